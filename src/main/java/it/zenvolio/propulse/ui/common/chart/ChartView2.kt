/*
 * Empty subclass that inherits all of LoaderViewModel's behaviour unchanged.
 */
package it.zenvolio.propulse.ui.common.chart

import it.zenvolio.propulse.core.viewmodel.LoaderViewModel

class ChartView2 : LoaderViewModel()

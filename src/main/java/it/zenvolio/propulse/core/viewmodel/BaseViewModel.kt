/*
 * Supplies ViewModelBase with a default SchedulerProviderImpl, so subclasses can be built without
 * passing a scheduler provider.
 */
package it.zenvolio.propulse.core.viewmodel

import app.base.SchedulerProviderImpl
import app.base.SchedulerProvider
import app.base.ui.viewmodel.ViewModelBase

abstract class BaseViewModel(schedulerProvider: SchedulerProvider = SchedulerProviderImpl()):ViewModelBase(schedulerProvider)

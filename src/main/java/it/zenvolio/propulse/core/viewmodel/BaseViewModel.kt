package it.zenvolio.propulse.core.viewmodel

import app.base.AppSchedulerProvider
import app.base.SchedulerProvider
import app.base.ui.viewmodel.ViewModelBase

/**
 * The default scheduler provider means subclasses need no scheduler argument.
 */
abstract class BaseViewModel(schedulerProvider: SchedulerProvider = AppSchedulerProvider()):ViewModelBase(schedulerProvider)

package it.zenvolio.propulse.injection

import dagger.Module

/**
 * The injectors of the activities and fragments, each under its class.
 */
@Module
abstract class ActivityBindingModule

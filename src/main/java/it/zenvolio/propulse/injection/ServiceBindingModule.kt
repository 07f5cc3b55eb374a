package it.zenvolio.propulse.injection

import dagger.Module

/**
 * The injectors of the services, each under its class.
 */
@Module
abstract class ServiceBindingModule

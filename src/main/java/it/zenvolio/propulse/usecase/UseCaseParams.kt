/*
 * Base type that each Params class of these use cases extends.
 */
package it.zenvolio.propulse.usecase

abstract class UseCaseParams

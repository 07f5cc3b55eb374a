/*
 * Empty parameter type for use cases that need no input.
 */
package it.zenvolio.propulse.usecase

class NoParams : UseCaseParams()

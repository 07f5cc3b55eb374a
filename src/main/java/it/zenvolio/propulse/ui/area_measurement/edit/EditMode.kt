/*
 * Tells the polygon editor where a new point goes, or selection.
 */
package it.zenvolio.propulse.ui.area_measurement.edit

enum class EditMode { ADD_PREVIOUS_POINT, ADD_NEXT_POINT, SELECT }

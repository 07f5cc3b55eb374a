/*
 * Pairs an EditGeofence response with its Assignment in one immutable value.
 */
package it.zenvolio.propulse.ui.creategeofencename

import it.zenvolio.propulse.entity.Assignment
import it.zenvolio.propulse.entity.EditGeofence

data class EditGeofenceModel(
    val editResponse: EditGeofence,
    val assignment: Assignment
)

/*
 * Mutable notification settings; every field has a default, so no-argument construction works.
 */
package it.zenvolio.propulse.entity

data class GeofenceNotification(
    var level2TimeoutMinutes: Int = 15,
    var priorityId: Int = 1,
    var level1GroupId: String? = null,
    var level2GroupId: String? = null,
    var level3GroupId: String? = null,
    var level3TimeoutMinutes: Int = 30
)

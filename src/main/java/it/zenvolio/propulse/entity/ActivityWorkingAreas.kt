/*
 * Pairs an optional unit and period report with working-area details, empty by default.
 */
package it.zenvolio.propulse.entity

class ActivityWorkingAreas(
    val unit: String? = null,
    val period: ActivityPeriodReport? = null,
    val areas: List<WorkingAreaDetail> = listOf()
)

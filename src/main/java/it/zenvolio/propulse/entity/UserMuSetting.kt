package it.zenvolio.propulse.entity

/**
 * Only muTypeCode may be null; the other three fields are always present.
 */
data class UserMuSetting(
    val muId: Int,
    val muLabel: String,
    val muTypeId: Int,
    val muTypeCode: String? // Can be null if not set
)

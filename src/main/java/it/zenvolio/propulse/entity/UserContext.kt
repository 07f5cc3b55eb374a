/*
 * Bundles a user's id, name, optional feature list, currency and language codes with a list of
 * ContextUserMuSetting values.
 */
package it.zenvolio.propulse.entity

data class UserContext(
    var userId: String = "",
    var name: String,
    var features: List<String>?,
    var mu: List<ContextUserMuSetting>,
    var currency: String,
    var currencyCode: String,
    var languageId: String,
    var languageCode: String,
    var languageCodeISO2c: String
)

/*
 * Stores string-to-string entries in a mutable HashMap under the l10n field.
 */
package it.zenvolio.propulse.entity

import java.util.HashMap

data class Translation(
    val l10n: HashMap<String, String>
)

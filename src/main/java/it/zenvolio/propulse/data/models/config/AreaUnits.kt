/*
 * Holds a shared map from area codes to labels; keys are lowercased on write and read, so lookup
 * ignores case.
 */
package it.zenvolio.propulse.data.models.config

import java.util.Locale

object AreaUnits {

    private val items: HashMap<String, String> = HashMap()

    fun addItem(areaCode: String, areaLabel: String) {
        items[areaCode.lowercase(Locale.getDefault())] = areaLabel
    }

    fun clear() {
        items.clear()
    }

    fun getAreaUnit(areaCode: String): String {
        // Unknown codes come back as given.
        return items[areaCode.lowercase(Locale.getDefault())] ?: areaCode
    }

}

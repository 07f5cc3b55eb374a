/*
 * Reads a boolean from JSON that may be either a number or a boolean literal.
 */
package it.zenvolio.propulse.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BooleanDeserializer : JsonDeserializer<Boolean> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Boolean? {
        var outValue: Boolean? = null
        try {
            // An int 1 gives true and 0 gives false, while any other number, for example 2, gives
            // null. A value like "true" makes getAsInt throw NumberFormatException, which falls
            // back to asBoolean.
            outValue = when (json.getAsInt()) {
                1 -> true
                0 -> false
                else -> null
            }
        } catch (e: NumberFormatException) {
            outValue = json.asBoolean
        }
        return outValue
    }

}

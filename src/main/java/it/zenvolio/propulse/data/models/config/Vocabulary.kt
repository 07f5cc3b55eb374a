/*
 * Resolves translation keys to text: labels added at runtime come first, then labels read from two
 * bundled JSON assets, then the key itself. Placeholders are filled in order and escaped newlines
 * are expanded. Both maps live in a shared object, and clear empties only the runtime map.
 */
package it.zenvolio.propulse.data.models.config

import android.content.Context
import com.google.gson.Gson
import it.zenvolio.propulse.entity.Translation

object Vocabulary {

    private val items: HashMap<String, String> = HashMap()

    private val fallbackItems: HashMap<String, String> = HashMap()
    private var FALLBACK_FILE_NAME = "vocabulary.json"
    private var FALLBACK_EXTRA_FILE_NAME = "vocabulary_extra.json"
    private fun getFallbackLabel(context: Context, key: String): String {
        if (fallbackItems.containsKey(key)) return fallbackItems[key]!!
        // On a miss, the whole fallback is reread from assets, so each unknown key costs two file
        // reads.
        readFallbackVocabulary(context)
        return fallbackItems[key] ?: key
    }

    private fun readFallbackVocabulary(context: Context) {
        var jsonString = context.assets.open(FALLBACK_EXTRA_FILE_NAME).bufferedReader().use {
            it.readText()
        }

        val entities = Gson().fromJson(jsonString, Translation::class.java)

        for (entry in entities.l10n) {
            fallbackItems[entry.key] = entry.value
        }

        // This file is read second, so its entries overwrite duplicates from the extra file.
        jsonString = context.assets.open(FALLBACK_FILE_NAME).bufferedReader().use {
            it.readText()
        }

        val entities2 = Gson().fromJson(jsonString, Translation::class.java)

        for (entry in entities2.l10n) {
            fallbackItems[entry.key] = entry.value
        }
    }

    fun addItem(labelId: String, item: String) {
        items[labelId] = item
    }

    fun clear() {
        items.clear()
    }


    fun getTranslation(context: Context, key: String, vararg values: String): String {
        var text = items[key] ?: getFallbackLabel(context, key)
        // each value fills the next "%@" placeholder in order
        for (value in values) {
            text = text.replaceFirst("%@", value)
        }
        // Turns literal backslash-n sequences into real line breaks.
        return text.replace("\\n", "\n")
    }

    /**
     * The string resource's value is used as the lookup key, not as the final text.
     */
    fun getTranslation(context: Context, resourceKey: Int, vararg values: String): String {
        val resource = context.resources.getString(resourceKey)
        return getTranslation(context, resource, *values)
    }
}

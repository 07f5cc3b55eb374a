/*
 * Renders custom list_item tags, which Html.fromHtml passes to this handler, as tab-indented
 * bullets or numbered items, depending on whether the last ul or ol tag seen was ol.
 */
package it.zenvolio.propulse.extensions

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class ListTagHandler : Html.TagHandler {

    private var listType: String? = null
    private var firstItem = true
    private var itemCounter = 1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, reader: XMLReader?) {
        if (tag == "ul") {
            listType = "ul"
        } else if (tag == "ol") {
            listType = "ol"
        }

        // Only opening tags write text; every item after the first starts with a newline, and
        // firstItem and itemCounter persist for the handler's lifetime.
        if (tag == "list_item") {
            if (listType == "ol") {
                if (firstItem) {
                    if (opening) {
                        output.append("\t$itemCounter. ")
                        itemCounter++
                        firstItem = false
                    }
                } else {
                    if (opening) {
                        output.append("\n\t$itemCounter. ")
                        itemCounter++
                    }
                }
            } else if (opening) {
                if (firstItem) {
                    output.append("\t\u2022 ")
                    firstItem = false
                } else {
                    output.append("\n\t\u2022 ")
                }
            }
        }
    }
}

/*
 * Markup tokens paired with their literal strings. HREF_HTML is a format pattern whose first
 * argument is the link target and second is the link text.
 */
package it.zenvolio.propulse.extensions

enum class MarkupTag(val markup: String) {
    BOLD("**"),
    BOLD_HTML_OPEN("<b>"),
    BOLD_HTML_CLOSE("</b>"),
    ITALIC("_"),
    ITALIC_HTML_OPEN("<i>"),
    ITALIC_HTML_CLOSE("</i>"),
    CLICKABLE_TEXT_OPEN("["),
    CLICKABLE_TEXT_CLOSE("]"),
    HYPERTEXT_OPEN("("),
    HYPERTEXT_CLOSE(")"),
    HREF_HTML("<a href=\"%1\$s\">%2\$s</a>"),
    WHITESPACE("\n"),
    WHITESPACE_HTML("<br>"),
    LIST_ITEM_OPEN("<li>"),
    LIST_ITEM_CLOSE("</li>"),
    NEW_LIST_ITEM("<list_item>"),
    NEW_LIST_ITEM_CLOSE("</list_item>")
}

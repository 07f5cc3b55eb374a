/*
 * handleMarkup rewrites custom MarkupTag markers in a string into HTML and parses the result into
 * the TextView, using ListTagHandler for list items; the other helpers capitalize a first letter
 * and produce hex SHA-256 and MD5 digests.
 */
package it.zenvolio.propulse.extensions

import android.os.Build
import android.text.Html
import android.util.Patterns
import android.widget.TextView
import java.math.BigInteger
import java.security.MessageDigest

/**
 * The receiver must be non-empty, since substring(0, 1) throws on an empty string.
 */
fun String.firstLetterUpper(): String {
    return "${this.substring(0, 1).toUpperCase()}${this.substring(1)}"
}

fun TextView.handleMarkup(inputText: String) {
    var html = inputText

    // Bold
    inputText.split(MarkupTag.BOLD.markup).forEach {
        // Splitting on the marker yields the pieces around it, so a piece enclosed by markers on
        // both sides is replaced as one pair; matches are searched in html, which already holds
        // the earlier replacements.
        html = html.replace(
            "${MarkupTag.BOLD.markup}$it${MarkupTag.BOLD.markup}",
            "${MarkupTag.BOLD_HTML_OPEN.markup}$it${MarkupTag.BOLD_HTML_CLOSE.markup}"
        )
    }

    // Italic
    inputText.split(MarkupTag.ITALIC.markup).forEach {
        html = html.replace(
            "${MarkupTag.ITALIC.markup}$it${MarkupTag.ITALIC.markup}",
            "${MarkupTag.ITALIC_HTML_OPEN.markup}$it${MarkupTag.ITALIC_HTML_CLOSE.markup}"
        )
    }

    // Clickable URLs
    inputText.split(*arrayOf(
        MarkupTag.CLICKABLE_TEXT_OPEN.markup,
        MarkupTag.HYPERTEXT_CLOSE.markup
    )).forEach {
        // Each chunk is expected to hold the label, then HYPERTEXT_OPEN, then the url; a chunk
        // without HYPERTEXT_OPEN gets an empty url and fails the WEB_URL check.
        val url = it.substringAfter(MarkupTag.HYPERTEXT_OPEN.markup, "")
        // The label drops its last character; the url is everything after HYPERTEXT_OPEN.
        val label = it.substringBefore(MarkupTag.HYPERTEXT_OPEN.markup, "").dropLast(1)

        if (Patterns.WEB_URL.matcher(url).matches()) {
            val completeUrlMarkup = "${MarkupTag.CLICKABLE_TEXT_OPEN.markup}$it${MarkupTag.HYPERTEXT_CLOSE.markup}"
            val replacement = String.format(MarkupTag.HREF_HTML.markup, url, label)

            html = html.replace(completeUrlMarkup, replacement)
        }
    }

    // Whitespace
    html = html
        .replace(MarkupTag.WHITESPACE.markup, MarkupTag.WHITESPACE_HTML.markup)
        .replace(MarkupTag.WHITESPACE_HTML.markup + "\\-", MarkupTag.WHITESPACE_HTML.markup + "-")

    // === Lists ===
    inputText.split(*arrayOf(
        MarkupTag.LIST_ITEM_OPEN.markup,
        MarkupTag.LIST_ITEM_CLOSE.markup
    )).forEach {
        html = html.replace(
            MarkupTag.LIST_ITEM_OPEN.markup + it + MarkupTag.LIST_ITEM_CLOSE.markup,
            MarkupTag.NEW_LIST_ITEM.markup + it + MarkupTag.NEW_LIST_ITEM_CLOSE.markup
        )
    }

    // Only API 24 and up use the overload that accepts ListTagHandler.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, ListTagHandler())
        } else {
            Html.fromHtml(html)
        }
        
}

/**
 * Creates an SHA-256 hex digest of the string.
 * @return a [String] SHA-256 hex digest
 */
fun String.hash256(): String {
    val bytes = this.toString().toByteArray()
    val digest: ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
    var result = ""

    for (i in digest.indices) {
        // Formatter adds 256 to negative bytes, so each byte yields exactly two digits, 64 in all.
        result += String.format("%02x", digest[i])
    }

    return result
}

/**
 * BigInteger(1, ...) reads the digest as positive, and padStart restores the leading zeros that
 * toString(16) drops, keeping 32 hex characters.
 */
fun String.md5(): String {
    return MessageDigest
        .getInstance("MD5")
        .digest(this.toByteArray())
        .let { BigInteger(1, it).toString(16).padStart(32, '0') }
}

/*
 * Joins the date and time patterns with a space; a null receiver uses defaults, giving "MM/dd/yyyy
 * HH:mm:ss".
 */
package it.zenvolio.propulse.entity

fun UserSettings?.getDateFormatter() = with(this ?: UserSettings()) {
    "$javaDateFormat $javaTimeFormat"
}

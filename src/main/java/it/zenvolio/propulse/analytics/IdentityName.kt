/*
 * Passes the given string through unchanged, because invoke delegates to identity.
 */
package it.zenvolio.propulse.analytics

object IdentityName : (String) -> (String) {
    override fun invoke(it: String): String {
        return identity(it)

    }
    fun identity(it: String): String {
        return it
    }
}

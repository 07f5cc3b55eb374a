/*
 * Holds a tenant string, and createEmpty builds an instance whose tenant is an empty string.
 */
package it.zenvolio.propulse.entity

data class TenantInfo(val tenant: String) {
    companion object {
        fun createEmpty() = TenantInfo("")
    }
}

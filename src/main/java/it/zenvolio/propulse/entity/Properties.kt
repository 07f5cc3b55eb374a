/*
 * Holds per-item properties such as asset, cluster and zoom data; the raw type string stays
 * private and is exposed verbatim by typeString or parsed into Type by getType.
 */
package it.zenvolio.propulse.entity

data class Properties(
    val unitId: String? = "",
    val assetId: String? = "",
    val assetName: String? = "",
    val color: String? = "",
    val image: String? = "",
    val decoration: String? = "",
    private val type: String? = "",
    val cluster: Boolean,
    val cluster_id: Long,
    val count: Int,
    val zoomTo: Int,
    val children: List<Equipment>? = listOf()
){
    val typeString: String? get() = type

    fun getType(): Type {
        // Case is ignored, so "group" gives GROUP; null or any unlisted string gives UNKNOWN.
        return when(type?.uppercase()){
            "MARKER"  -> Type.MARKER
            "GROUP"   -> Type.GROUP
            "CLUSTER" -> Type.CLUSTER
            else      -> Type.UNKNOWN
        }
    }
    enum class Type{ MARKER, CLUSTER, GROUP, UNKNOWN }
}

/*
 * Decides whether a login's ACL list includes the area-add permission entry.
 */
package it.zenvolio.propulse.ui.home.daily.workingarea

import it.zenvolio.propulse.entity.Login

internal object AddAreaPermissionFilter {
    fun hasAreaAddAcl(login: Login): Boolean = login.acl.contains("AM_AREA_ADD")
}

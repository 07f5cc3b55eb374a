/*
 * Reduces the web, mail and push flags of many units to one triple. A channel stays true unless
 * some unit has it explicitly false. A null flag counts as enabled, and an empty list yields
 * (true, true, true).
 */
package it.zenvolio.propulse.ui.home.user.notifications

import it.zenvolio.propulse.entity.NotificationsUnit

fun combine(units: List<NotificationsUnit>): Triple<Boolean, Boolean, Boolean> {
    return combineStates(units)
}

private fun combineStates(units: List<NotificationsUnit>): Triple<Boolean, Boolean, Boolean> {
    var web = true
    var mail = true
    var push = true
    for (u in units) {
        if (u.webEnabled == false) { web = false }
        if (u.mailEnabled == false) { mail = false }
        if (u.pushEnabled == false) { push = false }
        // Stops scanning once all three channels are false, since no later unit can change the
        // result.
        if (!web && !mail && !push) { return Triple(false, false, false) }
    }
    return Triple(web, mail, push)
}

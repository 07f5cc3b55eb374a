/*
 * Combines one emitted User and one access token into a Pair holding the user's id first and the
 * token second.
 */
package it.zenvolio.propulse.alarmsettings

import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.entity.User

object AlarmTypeStateUserTokenZipper : BiFunction<User, String, Pair<String, String>> {
    override fun apply(user: User, token: String): Pair<String, String> {
        return Pair(user.userId, token)
    }
}

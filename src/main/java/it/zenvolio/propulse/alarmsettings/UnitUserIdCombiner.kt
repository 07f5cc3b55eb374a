package it.zenvolio.propulse.alarmsettings

import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.entity.User

// Pairs the user's id with the access token.
object UnitUserIdCombiner : BiFunction<User, String, Pair<String,String>> {
    /**
     * Keeps only userId from the user; first is the id, second the token.
     */
    override fun apply(t1: User, t2: String): Pair<String, String> = Pair(t1.userId,t2)
}

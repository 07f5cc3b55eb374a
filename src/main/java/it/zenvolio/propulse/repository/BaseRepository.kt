package it.zenvolio.propulse.repository

import io.reactivex.Observable

/**
 * Gives subclasses shared in-flight requests, keyed by tag. Each repository instance keeps its own
 * map.
 */
abstract class BaseRepository {

    private val className = this::class.java.simpleName
    /**
     * Holds each request until it terminates. Every access holds the map's lock.
     */
    private val pendingRequests = HashMap<String, Observable<Any>>()

    // shares one cached request per tag until it terminates
    protected fun <E> executeOrRestore(tag: String, upstream: Observable<E>): Observable<E> {

        // Only the first call for a tag builds the request. Later calls for that tag reuse it
        // until it completes or errors.
        val request = synchronized(pendingRequests) {
            if (!pendingRequests.containsKey(tag)) {
                println("$className, $tag now is pending.")
                pendingRequests[tag] = upstream
                    .map { it ?: false }
                    .cache()
                    .doOnTerminate {
                        synchronized(pendingRequests) { pendingRequests.remove(tag) }
                    }
            } else {
                println("$className, $tag is pending, then we'll be restored.")
            }
            pendingRequests[tag]!!
        }

        // Null items became false above. The cast back to E is unchecked, so a mismatched type
        // fails later, where the value is used.
        return request.map {
            return@map it as E
        }

    }

}

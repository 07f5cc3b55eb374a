/*
 * Adds three fixed-name mobile-client headers to every request passing through this OkHttp
 * interceptor, one carrying the push token read from the session store, then forwards the rebuilt
 * request down the chain.
 */
package it.zenvolio.propulse.network

import it.zenvolio.propulse.api.SessionStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthHeaderInterceptor(private val preferencesDataSource: SessionStore) : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()

        // Request customization: add request headers
        val requestBuilder: Request.Builder = original.newBuilder()

        requestBuilder.addHeader("x-mobile-application", "com.example.fleet")
        requestBuilder.addHeader("x-mobile-push-platform", "FCM")
        // Blocks the network thread until the token source emits; if the source completes without
        // a value, blockingFirst throws.
        requestBuilder.addHeader("x-mobile-client-id", preferencesDataSource.getFirebaseToken().blockingFirst())


        val request: Request = requestBuilder.method(original.method(), original.body()).build()

        return chain.proceed(request)
    }

}

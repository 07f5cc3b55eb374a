/*
 * Translates a failed request into the app's own exception types for use with onErrorResumeNext.
 * It logs the stack trace and then picks a type. HTTP errors become an ApiException chosen by
 * status code and carry the server's message. Timeouts and other I/O failures become
 * BusinessException variants, and anything else becomes a generic BusinessException. The result is
 * always an Observable that only emits that error.
 */
package it.zenvolio.propulse.data

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import it.zenvolio.propulse.exception.ApiException
import it.zenvolio.propulse.exception.BusinessException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Decide the correct error to return after Retrofit handles the request,
 * first by catching errors already as [HttpException], then Network errors.
 * Finally fallback to a generic error type.
 */
internal object ErrorMapper : Function<Throwable, ObservableSource<Nothing>> {
    override fun apply(t: Throwable): ObservableSource<Nothing> {
        t.printStackTrace()
        // SocketTimeoutException is a subclass of IOException, so its branch must stay above the
        // IOException branch or timeouts would be reported as network errors.
        return when(t){
            is HttpException ->{
                val message = t.message
                // The error body can only be read once as a string, so it is read here and reused
                // for the JSON parse.
                val responseBody = t.response()?.errorBody()?.string()
                // Reads the "message" field of a JSON error body. A null, non-JSON or
                // message-less body falls back to the exception message, so the status code
                // is still mapped below.
                val serverMessage = try {
                    val jsonObject = JSONObject(responseBody ?: "")
                    jsonObject.getString("message")
                } catch (e: JSONException) {
                    message ?: ""
                }
                // Only the five listed codes get dedicated types, and every other status falls to
                // GenericException. For example, a 404 whose body is {"message":"gone"} becomes
                // NotFoundObjectException(404, "gone"), while a 500 with a plain-text body becomes
                // GenericException(500, exception message).
                when (t.code()) {
                    422 -> Observable.error(
                        ApiException.InvalidSocialLoginException(
                            t.code(),
                            serverMessage
                        )
                    )
                    403 -> Observable.error(
                        ApiException.NoAuthUpdateException(
                            t.code(),
                            serverMessage
                        )
                    )
                    401 -> Observable.error(
                        ApiException.NoAuthAccessException(
                            t.code(),
                            serverMessage
                        )
                    )
                    404 -> Observable.error(
                        ApiException.NotFoundObjectException(
                            t.code(),
                            serverMessage
                        )
                    )
                    400 -> Observable.error(
                        ApiException.InvalidPayloadException(
                            t.code(),
                            serverMessage
                        )
                    )
                    else -> Observable.error(
                        ApiException.GenericException(
                            t.code(),
                            serverMessage
                        )
                    )
                }
            }
            is SocketTimeoutException -> Observable.error(BusinessException.timeout(t))
            is IOException -> Observable.error(BusinessException.network(t))
            is UnknownHostException -> Observable.error(BusinessException.network(t))
            else -> Observable.error(BusinessException.generic(t))
        }
    }
}

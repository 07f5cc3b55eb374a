/*
 * Vibrates the device once for millis milliseconds, defaulting to 50, using VibrationEffect on API
 * 26 and above.
 */
package it.zenvolio.propulse.extensions

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

fun Context.vibrate(millis: Long = 50) {
    val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    // The one-shot effect uses the device's default strength, and any exception on this path
    // propagates to the caller.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        try {
            // Deprecated call, only reached below API 26.
            v.vibrate(millis)
        } catch (e: Exception) {
            // Failures to vibrate are ignored.
        }
    }
}

package it.zenvolio.propulse.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import org.joda.time.Instant
import org.joda.time.MutableDateTime

/**
 * Zero millis is the "unset" marker written by init(), so an instant exactly at the epoch also
 * reads as unchanged.
 */
fun MutableDateTime.changed(): Boolean = millis != 0L

/**
 * The result truncates toward zero. At density 2.75, 10 px gives 3 dp and 100 dp gives 275 px.
 */
fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun MutableDateTime.init(): MutableDateTime {
    this.millis = 0L
    return this
}

fun MutableDateTime.now(): MutableDateTime {
    setMillis(Instant.now())
    return this
}

/**
 * Tints the drawable with the provided [color]
 * @receiver a [Drawable]
 * @param color an [Int] color value
 */
fun Drawable.tint(@ColorInt color: Int): Drawable =
    DrawableCompat.wrap(this).mutate().apply {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(this, color)
    }

/**
 * Converts the [View] to [Bitmap]
 * @receiver a [View]
 * @return a [Bitmap] object with the drawn view
 */
fun View.toBitmap(): Bitmap {
    // This overwrites any existing layout params. UNSPECIFIED measuring lets the view take its
    // natural size. A zero measured width or height makes createBitmap throw.
    this.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    )
    this.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
    val bitmap = Bitmap.createBitmap(
        this.measuredWidth,
        this.measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    this.draw(canvas)
    return bitmap
}

/**
 * Processes a string representing the HEX code
 * for a color, and generates a color code to use for drawing.
 *
 * @receiver a string representing a HEX color
 * @return the color code String, prefixed with a '#', or a default gray code if no [this] string is provided.
 */
fun String?.toHexColor(): String = if (isNullOrEmpty()) "#A8A8A8" else "#$this"

/**
 * Processes a string representing the graphic code of
 * a drawable, and generates a resource ID to use it.
 *
 * @receiver a drawable graphic code string
 * @return the resource ID, or the default at [defaultResId]
 */
fun String?.getDrawableResourceId(context: Context, @DrawableRes defaultResId: Int): Int {
    if (isNullOrEmpty()) return defaultResId

    // Hyphens are converted because resource names use underscores, so "ic-truck" looks up
    // "ic_truck". getIdentifier returns 0 when nothing matches.
    val id = context.resources.getIdentifier(this!!.replace("-", "_"), "drawable",
        context.packageName)

    return if (id > 0) id else defaultResId
}

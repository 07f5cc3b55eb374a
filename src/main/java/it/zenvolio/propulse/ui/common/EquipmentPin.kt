/*
 * Draws a symmetric pin shape in a fixed 50dp box. A single cubic curve runs from the top centre
 * down the left side to the bottom centre. The canvas is then mirrored about the centre to draw
 * the right half from the same path. Each half is filled before it is stroked, so the outline sits
 * on top. The outline colour can be set from outside, while the fill colour is read from resources
 * on each draw.
 */
package it.zenvolio.propulse.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.topcontierra.kis.R
import it.zenvolio.propulse.extensions.dpToPx

class EquipmentPin @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val pinPath = Path()
    /**
     * Coordinates come from this fixed box, not from the measured view size, so the pin does not
     * scale with layout.
     */
    private val bounds = RectF(0F, 0F, 50.dpToPx().toFloat(), 50.dpToPx().toFloat())
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val strokeWidth = 2.dpToPx().toFloat()

    private val width = bounds.width()
    private val height = bounds.height()

    private val centerX = width / 2.0F
    private val centerY = height / 2.0F

    /**
     * Inset by the full stroke width so the outline stays inside the top edge.
     */
    private val topPoint = PointF(centerX, strokeWidth)
    private val controlPoint1 = PointF(strokeWidth, strokeWidth)
    private val controlPoint2 = PointF(0F, centerY)
    /**
     * Inset by half the stroke, which is centred on the path, so the tip is not clipped at the
     * bottom.
     */
    private val bottomPoint = PointF(centerX, height - (strokeWidth / 2f))

    private var strokeColor = ContextCompat.getColor(context, R.color.grey)

    override fun onDraw(canvas: Canvas) {
        strokePaint.color = strokeColor
        fillPaint.color =
            ContextCompat.getColor(context, R.color.pin_background_color)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        canvas.save()
        pinPath.reset()
        pinPath.moveTo(topPoint.x, topPoint.y)
        pinPath.cubicTo(
            controlPoint1.x,
            controlPoint1.y,
            controlPoint2.x,
            controlPoint2.y,
            bottomPoint.x,
            bottomPoint.y
        )
        canvas.drawPath(pinPath, fillPaint)
        canvas.drawPath(pinPath, strokePaint)
        // Flips horizontally about centerX; restore() below removes the flip before later drawing.
        canvas.scale(-1.0F, 1.0F, centerX, centerY)
        canvas.drawPath(pinPath, fillPaint)
        canvas.drawPath(pinPath, strokePaint)
        canvas.restore()
    }

    /**
     * Only stores the colour; it is used at the next draw, which this method does not request.
     */
    fun setStroke(strokeColor: Int) {
        this.strokeColor = strokeColor
    }
}

package it.zenvolio.propulse.ui.home.report.engine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.EngineSlotType
import it.zenvolio.propulse.core.model.EngineSlotParsed
import org.joda.time.LocalTime

/**
 * View that draws a single horizontal bar chart with engine status (On / Off)
 */
class EngineItemView : View {

    var onGreen: Int = 0xFF00FF00.toInt()
    var offGrey: Int = 0xFFCCCCCC.toInt()
    var noDataGrey: Int = 0xFF444444.toInt()
    private var rangeStart = LocalTime(0L)
    private var rangeEnd = LocalTime(0L)
    private var slots = listOf<EngineSlotParsed>()
    val paint = Paint()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadColors(context)
    }

    fun loadColors(context: Context) {
        onGreen = ContextCompat.getColor(context, R.color.engine_on)
        offGrey = ContextCompat.getColor(context, R.color.engine_off)
        noDataGrey = ContextCompat.getColor(context, R.color.engine_no_data)
    }

    fun setData(rangeStart: LocalTime, rangeEnd: LocalTime, slots: List<EngineSlotParsed>) {
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
        this.slots = slots
    }

    /**
     * Drawing order matters: first the whole area is painted as no data, then the known slots are
     * painted over it. Any gaps or UNKNOWN slots stay in the no data color.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas?.let {
            //No data is assumed on the complete range
            it.drawColor(noDataGrey)

            val width = it.width
            val height = it.height

            if (width > 0 && height > 0) {
                //transform time to seconds
                val totalTime = (rangeEnd.millisOfDay - rangeStart.millisOfDay) / 1000

                if (totalTime > 0) {
                    slots.forEach { slot ->
                        if (slot.type != EngineSlotType.UNKNOWN) {
                            //same as before, transform time to seconds
                            val startTime: Int = slot.start.millisOfDay / 1000
                            var endTime: Int = slot.end.millisOfDay / 1000
                            //an end at midnight extends the slot to the end of the range
                            if (endTime <= 0) {
                                // endTime is set to the range end time, in seconds of the day.
                                endTime = rangeEnd.millisOfDay / 1000
                            }

                            val deltaTime = endTime - startTime

                            if (deltaTime > 0) {
                                //Get the position that this "slot" will occupy scaled to the total range
                                val rangeStartTime: Int = rangeStart.millisOfDay / 1000
                                val startX: Float = ((startTime - rangeStartTime).toFloat() * width.toFloat()) / totalTime.toFloat()
                                val endX: Float = ((endTime - rangeStartTime).toFloat() * width.toFloat()) / totalTime.toFloat()

                                paint.color = when (slot.type) {
                                    EngineSlotType.ON -> onGreen
                                    else -> offGrey
                                }

                                //draw it
                                it.drawRect(startX, 0.toFloat(), endX, height.toFloat(), paint)
                            }
                        }
                    }
                }
            }
        }
    }
}

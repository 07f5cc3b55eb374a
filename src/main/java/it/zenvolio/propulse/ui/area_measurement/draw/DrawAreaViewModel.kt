/*
 * Builds a polygon from map taps and keeps its area, converted into an area unit, up to date for
 * the view. Each tap goes through onMapTapped and addPoint into pointsRelay. The init pipeline
 * then publishes the points, the enough-points flag and a loading state, and after a quiet second
 * recalculates the area. getAreaUnit reuses the unit of the last areaResult, so later results keep
 * that unit. Taps only count after startDrawing. Separate loaders fetch the date format, a day's
 * history report and the equipment list.
 */
package it.zenvolio.propulse.ui.area_measurement.draw

import androidx.lifecycle.MutableLiveData
import app.ui.resource.LoaderState
import app.ui.resource.Resource
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.core.model.HistoryItemUiModel
import it.zenvolio.propulse.core.model.calculateArea
import it.zenvolio.propulse.core.model.toGeofenceShape
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.DrawShapeMaxPointsReached
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.extensions.toGeofenceLatLng
import it.zenvolio.propulse.usecase.CheckGeofenceShape
import it.zenvolio.propulse.usecase.ConvertAreaUseCase
import it.zenvolio.propulse.usecase.EquipmentListUseCase
import it.zenvolio.propulse.usecase.GetAreaUnit
import it.zenvolio.propulse.usecase.GetUserSettings
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.ReportHistoryUseCase
import java.util.concurrent.TimeUnit
import lib.map.shape.ShapeLimits
import org.joda.time.DateTime
import javax.inject.Inject

class DrawAreaViewModel @Inject constructor(
        private val convertAreaUseCase: ConvertAreaUseCase,
        private val getHistoryReportUseCase: ReportHistoryUseCase,
        private val getSelectedItemUseCase: EquipmentListUseCase,
        private val getUserSettingsUseCase: GetUserSettings,
        private val getUserDefaultAreaUnitUseCase: GetAreaUnit,
        private val getAreaShapeValidationUseCase: CheckGeofenceShape
) : BaseViewModel() {

    /**
     * This gates onMapTapped. startDrawing sets it, and undoLastPoint clears it when there is no
     * point left to remove.
     */
    val drawingEnabled = MutableLiveData<Boolean>(false)

    val polygonPoints = Resource<List<GeofenceLatLng>>()
    val areaResult = Resource<EditableMeasurementArea>()
    val validatedAreaResult = Resource<EditableMeasurementArea>()

    val hasEnoughPoints = Resource<Boolean>().apply { setSuccess(false) } // at least 3

    val pointRelay = BehaviorRelay.create<LatLng>()

    val closedRelay = BehaviorRelay.create<Boolean>()
    /**
     * This starts with an empty list, so its value is set from construction on. Every change
     * publishes a fresh copy instead of mutating the held list.
     */
    val pointsRelay = BehaviorRelay.createDefault<MutableList<GeofenceLatLng>>(mutableListOf())

    val historyReport = Resource<Pair<BoundingBox, List<HistoryItemUiModel>>>()

    val equipmentInfo = Resource<List<EquipmentInfo>>()
    val dateFormat = Resource<String>()


    init {


        // The doOnNext steps run on every emission. Debounce then waits until no new list arrives
        // for one second, so a burst of taps causes a single recalculation.
        val activeAreaObservable = pointsRelay
                .doOnNext {
                    polygonPoints.setSuccess(it)
                    hasEnoughPoints.setSuccess(it.size > 2)
                    areaResult.setLoading(LoaderState.SHOW)
                }
                .debounce(1, TimeUnit.SECONDS)
                .doOnNext { recalculateArea() }

        subscribe(activeAreaObservable)
    }

    private fun recalculateArea() {
        // The list is copied so that appending the closing vertex below never touches the list
        // held by the relay.
        val points = pointsRelay.value?.toMutableList() ?: mutableListOf()

        // With fewer than three vertices there is no polygon, so the result is an empty point list
        // with a null conversion and a null unit.
        if (points.size < 3) {
            areaResult.setSuccess(EditableMeasurementArea(mutableListOf(), null, null))
            return
        }

        // Complete polygon
        points.add(points[0])

        // With switchMap, a new unit emission drops any conversion still running for the previous
        // unit.
        val area = getAreaUnit()
                .switchMap { areaUnit ->
                    convertAreaUseCase.execute(ConvertAreaUseCase.Params(AreaConvert(points.calculateArea()), areaUnit.code))
                            .map { EditableMeasurementArea(points, it, areaUnit) }
                }

        subscribe(area, areaResult)
    }


    private fun addPoint(lng: LatLng) {
        val points = pointsRelay.value?.toMutableList() ?: mutableListOf()

        points.add(lng.toGeofenceLatLng())

        pointsRelay.accept(points)
    }

    private fun getAreaUnit(): Observable<AreaUnit> {
                // defer reads areaResult at subscription time, not when this method is called. The
                // unit therefore reflects the latest result when the chain starts, and the user
                // default is fetched only while no result has a unit yet.
                return Observable.defer {

                    val currentAreaUnit = areaResult.value?.areaUnit
                    timber.log.Timber.d("currentAreaUnit in draw $currentAreaUnit")

                    if (currentAreaUnit != null) Observable.just(currentAreaUnit)
                    else getUserDefaultAreaUnitUseCase.buildUseCaseObservable(NoParams())
                }
    }


    fun onMapTapped(latLng: LatLng) {

        if (drawingEnabled.value == true) {
            // At the ShapeLimits maximum the tap is ignored and polygonPoints fails with
            // DrawShapeMaxPointsReached. The point list keeps its last value.
            if (pointsRelay.value!!.size < ShapeLimits.maxPoints()) addPoint(latLng)
            else polygonPoints.setFailure(DrawShapeMaxPointsReached)
        }
    }


    /**
     * This works on a closed copy of the points like recalculateArea does. It emits only once both
     * the conversion and the shape check have produced a value, pairing the converted area with
     * the validity flag.
     */
    fun validateAndConvertArea() {
        val points = pointsRelay.value?.toMutableList() ?: mutableListOf()
        if (points.size < 3) return
        points.add(points[0])

        val validationObservable = getAreaUnit().switchMap { areaUnit ->
            Observable.combineLatest(
                    convertAreaUseCase.execute(ConvertAreaUseCase.Params(AreaConvert(points.calculateArea()), areaUnit.code)),
                    getAreaShapeValidationUseCase.buildUseCaseObservable(CheckGeofenceShape.Params(points.toGeofenceShape())),
                    BiFunction { converted: AreaConvert, isValid: Boolean ->
                        EditableMeasurementArea(points, converted, areaUnit, isValid)
                    }
            )
        }

        subscribe(validationObservable, validatedAreaResult)
    }


    fun startDrawing() {
        drawingEnabled.value = true
    }

    fun undoLastPoint() {
        val points = pointsRelay.value?.toMutableList() ?: mutableListOf()

        // Undo on an empty polygon ends drawing mode instead of removing a point.
        if (points.isEmpty()) {
            drawingEnabled.value = false
            return
        }
        points.removeAt(points.lastIndex)
        pointsRelay.accept(points)
    }

    fun loadDateFormat() {
        val dateSource = getUserSettingsUseCase
                .execute(NoParams())
                .map { it.javaDateFormat }
        subscribe(dateSource, dateFormat)
    }

    fun loadHistoryReport(selectedDate: DateTime) {

        // This queries one calendar day in the date's own zone. A time of 14:30 gives the span
        // from midnight of that day to midnight of the next, in epoch milliseconds.
        val historyObservable = getHistoryReportUseCase
                .execute(ReportHistoryUseCase.Params(
                        selectedDate.withTimeAtStartOfDay().millis,
                        selectedDate.plusDays(1).withTimeAtStartOfDay().millis
                ))
                .map { reportEntry ->
                    val historyItems = reportEntry.second
                            .map { historyItem ->
                                historyItem.toUiModel()
                            }
                    // The bounding box is passed through unchanged, and only the history items are
                    // turned into UI models.
                    Pair(reportEntry.first, historyItems)
                }
        subscribe(historyObservable, historyReport)
    }

    fun loadSelectedItem() {
        val selectedItemObservable = getSelectedItemUseCase.execute(NoParams())
        subscribe(selectedItemObservable, equipmentInfo)
    }


}

/*
 * Keeps an editable polygon as a closed ring of points, with the first vertex repeated at the end,
 * in one relay that every edit reads, copies, changes and pushes back. Each push publishes the
 * points at once, enables the info dialog past two points and shows a loader. After one quiet
 * second the area is recomputed in the user's unit. The editing methods treat the first point as
 * the selected vertex: rotateToMarker moves a vertex there, and adds and removals work around it.
 * validateShape converts the area and checks the shape together into editAreaResult.
 */
package it.zenvolio.propulse.ui.area_measurement.edit

import app.ui.resource.LoaderState
import app.ui.resource.Resource
import com.androidmapsextensions.Marker
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxrelay2.BehaviorRelay
import lib.map.shape.ShapeLimits
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.core.model.calculateArea
import it.zenvolio.propulse.core.model.toGeofenceShape
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.entity.AreaConvert
import it.zenvolio.propulse.entity.AreaUnit
import it.zenvolio.propulse.entity.DrawShapeMaxPointsReached
import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.entity.Geometry
import it.zenvolio.propulse.extensions.toGeofenceLatLng
import it.zenvolio.propulse.extensions.toLatLng
import it.zenvolio.propulse.usecase.CheckGeofenceShape
import it.zenvolio.propulse.usecase.ConvertAreaUseCase
import it.zenvolio.propulse.usecase.GetAreaUnit
import it.zenvolio.propulse.usecase.HasAreaMeasurements
import it.zenvolio.propulse.usecase.NoParams
import it.zenvolio.propulse.usecase.SetAreaMeasurement
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PolygonEditViewModel @Inject constructor(
  private val convertAreaUseCase: ConvertAreaUseCase,
  private val editAreaCanShowInfoDialogUseCase: HasAreaMeasurements,
  private val editAreaSetCanShowInfoDialogUseCase: SetAreaMeasurement,
  private val getUserDefaultAreaUnitUseCase: GetAreaUnit,
  private val getAreaShapeValidationUseCase: CheckGeofenceShape
) : BaseViewModel() {

  /**
   * Carries the converted area with its unit, and getAreaUnit reuses its last areaUnit for later
   * conversions.
   */
  val areaUnitResult = Resource<EditableMeasurementArea>()
  val polygonPoints = Resource<List<GeofenceLatLng>>()
  val editAreaResult = Resource<EditableMeasurementArea>()
  /**
   * Holds the ring with the first point repeated last; reads fall back to an empty list before the
   * first push.
   */
  private val currentPolygon = BehaviorRelay.create<List<GeofenceLatLng>>()
  /**
   * Starts false so observers see a value before any polygon exists.
   */
  val canShowInfoDialog = Resource<Boolean>().apply { setSuccess(false) }
  val infoDialogState = Resource<Boolean>()

  init {
    // A burst of edits, such as three changes within one second, triggers a single area
    // calculation after the last one, while the points and the loader update on each edit.
    subscribe(
      currentPolygon
        .doOnNext {
          polygonPoints.setSuccess(it)
          // More than two entries enables it; a closed ring of two vertices, [A,B,A], already
          // counts as three.
          canShowInfoDialog.setSuccess(it.size > 2)
          // The loader stays until the debounced calculateArea publishes a result.
          areaUnitResult.setLoading(LoaderState.SHOW)
        }
        .debounce(1, TimeUnit.SECONDS)
        .doOnNext { calculateArea() }
    )
  }

  fun checkInfoDialog() {
    subscribe(editAreaCanShowInfoDialogUseCase.execute(NoParams())
      , infoDialogState)
  }

  fun loadGeometry(geometry: Geometry) {
    // Fails with a NullPointerException unless coordinates is an ArrayList; only the first ring,
    // array[0], is read.
    val array = (geometry.coordinates as? ArrayList<*>)!!
    val list = (array[0] as? ArrayList<*>)?.map {
      val numericArray = it as ArrayList<*>
      // Positions are stored longitude first, so [12.5, 41.9] becomes LatLng(41.9, 12.5).
      LatLng(
        (numericArray[1] as Number).toDouble(),
        (numericArray[0] as Number).toDouble()
      )
    }
    // Appends to the current points instead of replacing them; a null ring adds nothing but still
    // republishes.
    val points = currentPolygon.value.orEmpty().toMutableList()
    list?.forEach {
      points.add(it.toGeofenceLatLng())
    }
    currentPolygon.accept(points)
  }

  /**
   * Expects a closed ring where the first point, the selected vertex, equals the last. It drops
   * both ends and reuses the new last vertex as the start, then closes the ring by appending it
   * again; e.g. [A,B,C,D,A] becomes [D,B,C,D]. Throws on an empty list.
   */
  fun removeSelectedVertex() {
    val points = currentPolygon.value.orEmpty().toMutableList()
    points.removeAt(points.lastIndex)
    points.removeAt(0)
    points.add(0, points[points.lastIndex])
    currentPolygon.accept(points)
  }

  fun setCanShowInfoDialog(canShow: Boolean) {
    // Subscribed without a target Resource, so the outcome is not published.
    subscribe(editAreaSetCanShowInfoDialogUseCase.execute(canShow))
  }

  /**
   * Any mode other than ADD_PREVIOUS_POINT, SELECT included, adds the point after the selected
   * vertex.
   */
  fun addPoint(point: LatLng, editMode: EditMode) =
    if (editMode == EditMode.ADD_PREVIOUS_POINT) addPreviousPoint(point) else addNextPoint(point)

  private fun addNextPoint(point: LatLng) {
    val points = currentPolygon.value.orEmpty().toMutableList()
    // The count includes the closing duplicate, and the check runs before the change.
    if (points.size > ShapeLimits.maxPoints()) {
      polygonPoints.setFailure(DrawShapeMaxPointsReached)
      return
    }
    // Needs a non-empty list; [A,B,C,A] plus P becomes [P,B,C,A,P], so P lies between A and B and
    // becomes the selected first vertex.
    points.removeAt(0)
    points.add(0, point.toGeofenceLatLng())
    points.add(point.toGeofenceLatLng())
    currentPolygon.accept(points)
  }

  private fun addPreviousPoint(point: LatLng) {
    val points = currentPolygon.value.orEmpty().toMutableList()
    if (points.size > ShapeLimits.maxPoints()) {
      polygonPoints.setFailure(DrawShapeMaxPointsReached)
      return
    }
    // For example, [A,B,C,A] plus P becomes [P,A,B,C,P]: P lies between C and A and becomes the
    // selected first vertex.
    points.removeAt(points.lastIndex) // REMOVING END
    points.add(point.toGeofenceLatLng())
    points.add(0, point.toGeofenceLatLng())
    currentPolygon.accept(points)
  }

  /**
   * Rotates the closed polygon so that it starts and ends at the vertex of the given marker.
   */
  fun rotateToMarker(marker: Marker) {
    val points = currentPolygon.value.orEmpty().toMutableList()
    // Matches by exact LatLng equality with the marker position; with no match the index is -1 and
    // subList throws.
    val index = points.indexOfFirst {
      it.toLatLng() == marker.position
    }
    val beforeMarker = points.subList(0, index)
    // Leaves out the closing duplicate. The sublists are views of points, so addAll on fromMarker
    // inserts into the backing list while beforeMarker is still a view over it.
    val fromMarker = points.subList(index, points.size - 1)
    // For example, [A,B,C,D,A] with the marker on C: fromMarker [C,D] gains [A,B], then the
    // closing C, giving [C,D,A,B,C].
    fromMarker.addAll(beforeMarker)
    fromMarker.add(fromMarker[0])
    currentPolygon.accept(fromMarker)
  }

  private fun calculateArea() {
    val points = currentPolygon.value.orEmpty().toMutableList()
    // A closed triangle needs four entries; below that an empty model with no area or unit is
    // published, which also clears the unit that getAreaUnit would reuse.
    if (points.size < 4) {
      areaUnitResult.setSuccess(EditableMeasurementArea(ArrayList<GeofenceLatLng>(), null, null))
      return
    }
    // The points were copied into a new list above, so later edits do not change this calculation.
    subscribe(getAreaUnit()
      .switchMap { unit ->
        convertAreaUseCase.execute(
          ConvertAreaUseCase.Params(
            AreaConvert(points.calculateArea()),
            unit.code
          )
        ).map { EditableMeasurementArea(points, it, unit) }
      }
      , areaUnitResult)
  }

  fun validateShape() {
    val points = currentPolygon.value.orEmpty().toMutableList()
    // With fewer than four entries nothing is published, so editAreaResult is left untouched.
    if (points.size < 4) {
      return
    }
    // combineLatest emits only once both the converted area and the validity flag have arrived,
    // and again whenever either re-emits.
    subscribe(getAreaUnit()
      .switchMap { unit ->
        Observable.combineLatest(
          convertAreaUseCase.execute(
            ConvertAreaUseCase.Params(
              AreaConvert(points.calculateArea()),
              unit.code
            )
          ),
          getAreaShapeValidationUseCase.buildUseCaseObservable(
            CheckGeofenceShape.Params(
              points.toGeofenceShape()
            )
          ),
          BiFunction<AreaConvert, Boolean, EditableMeasurementArea> { areaConvert, isValid ->
            EditableMeasurementArea(points, areaConvert, unit, isValid)
          }
        )
      }
      , editAreaResult)
  }

  private fun getAreaUnit(): Observable<AreaUnit> =
    Observable.defer<AreaUnit> {
      // Uses the areaUnit of the latest areaUnitResult value when present; otherwise it falls back
      // to the user's default unit.
      areaUnitResult.value?.areaUnit.apply { Timber.d("currentAreaUnit in draw $this") }
        ?.let { Observable.just(it) }
        ?: getUserDefaultAreaUnitUseCase.buildUseCaseObservable(NoParams())
    }
}

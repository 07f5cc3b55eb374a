/*
 * Holds the state for drawing a geofence on a map and turns it into save and validation requests.
 * The view first puts a shape type into selectedShape. It then forwards each map tap to
 * onMapClick, which either moves a circle center or appends polygon vertices to the
 * EditableGeofenceShape kept in currentShape. Once the shape is drawn, saveGeofence or
 * saveNewGeofence converts it into a GeofenceShape and publishes the use case outcome to
 * saveResult. validateShape publishes to validationResult.
 */
package it.zenvolio.propulse.ui.creategeofence

import it.zenvolio.propulse.extensions.pxToDp
import config.brand.areaShapeValidation
import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import app.ui.resource.Resource
import config.brand.BrandUtils
import config.brand.Feature
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.GeofencePolygon
import it.zenvolio.propulse.entity.GeofenceShape
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.entity.Geometry
import it.zenvolio.propulse.extensions.toGeofenceLatLng
import it.zenvolio.propulse.core.viewmodel.BaseViewModel
import it.zenvolio.propulse.core.model.EditableGeofenceShape
import it.zenvolio.propulse.usecase.CheckGeofenceShape
import it.zenvolio.propulse.usecase.GeofenceDetailUseCase
import kotlin.math.pow
import kotlin.math.sqrt
import javax.inject.Inject

class CreateGeofenceViewModel @Inject constructor(
    private val saveGeofenceUseCase: GeofenceDetailUseCase,
    private val areaShapeValidationUseCase:CheckGeofenceShape):BaseViewModel(){



    val saveResult = Resource<GeofenceDetail>()
    val validationResult = Resource<Boolean>()
    val selectedShape = MutableLiveData<GeofenceShapeType?>()
    val currentShape = MutableLiveData<EditableGeofenceShape?>()

    /**
     * Assigning null, rather than leaving the LiveData unset, gives observers an initial null
     * emission.
     */
    init {
        selectedShape.value = null
        currentShape.value = null
    }

    /**
     * Screen position of the first polygon tap, used to detect the tap that closes the polygon;
     * reset clears it.
     */
    private var lastPoint:Point? = null
    fun reset(){
        selectedShape.value = null
        currentShape.value = null
        lastPoint = null
    }

    /**
     * Needs selectedShape to be non-null when no shape exists yet, and onMapClick calls this only
     * for CIRCLE. Once the shape is finished, taps no longer move the center.
     */
    private fun setCircleCenter(newCenter: LatLng) {
        val shape = currentShape.value ?: EditableGeofenceShape(shapeType = selectedShape.value!!)

        if (shape.isFinished)
            return

        shape.circleLongitude = newCenter.longitude
        shape.circleLatitude = newCenter.latitude
        currentShape.value = shape
    }

    /**
     * Does nothing until a center tap has created the shape, or once the shape is finished.
     */
    fun setCircleRadius(newRadius:Double){
        val shape = currentShape.value ?: return

        if(shape.isFinished)
            return
        shape.circleRadius = newRadius
        currentShape.value = shape
    }

    private fun addPolygonPoint(geofence: LatLng, toScreenLocation: Point) {
        // Only a freshly created shape records lastPoint, so lastPoint holds the screen location
        // of the first vertex.
        val shape = currentShape.value ?: EditableGeofenceShape(selectedShape.value!!).apply {
            lastPoint = toScreenLocation
        }

        if(shape.isFinished)
            return

        // The first three vertices are accepted without a distance check, so a polygon has at
        // least three points before it can close.
        if(shape.polygon.size < 3){
            shape.polygon.add( geofence.toGeofenceLatLng())
        }
        else if(lastPoint!=null){
            val isDistanceRespected = lastPoint!!.run{
                // Pixel distance from the first tap, converted with pxToDp. For example, a tap at
                // (30,40) px with the first tap at (0,0) is 50 px before conversion, and the
                // converted value is compared with 24.
                val x = sqrt((toScreenLocation.x-x).toDouble().pow(2.0)+(toScreenLocation.y-y).toDouble().pow(2.0)).toInt().pxToDp()
                x >= 24
            }

            // A tap close to the first point, or reaching the point limit, closes the polygon
            if(isDistanceRespected && shape.polygon.size < 29)
                shape.polygon.add(geofence.toGeofenceLatLng())
            else{
                // Closing repeats the first vertex as the last, so the ring ends where it starts,
                // and marks the shape finished to block further edits.
                shape.polygon.add(shape.polygon[0])
                shape.isFinished = true
            }

        }
        else
            shape.polygon.add(geofence.toGeofenceLatLng())

        // Reassigning the same mutated object notifies observers, which in-place edits alone would
        // not do.
        currentShape.value = shape

    }
    /**
     * Taps are ignored until a shape type has been selected.
     */
    fun onMapClick(geofence: LatLng, toScreenLocation: Point){
        when(selectedShape.value){
            GeofenceShapeType.CIRCLE -> setCircleCenter(geofence)
            GeofenceShapeType.POLYGON -> addPolygonPoint(geofence,toScreenLocation)
            else -> {}
        }


    }

    /**
     * Builds coordinates in longitude, latitude order: a circle becomes a Point with [lon, lat],
     * and a polygon becomes a single ring of [lon, lat] pairs.
     */
    fun saveGeofence(geofenceDetail:GeofenceDetail){

        val shape = currentShape.value?:return
        val finalGeofence = GeofenceShape(
            shapeType = shape.shapeType.type.toUpperCase(),
            geometry = Geometry(type = "", coordinates = Any())
        )

        when (shape.shapeType) {
            GeofenceShapeType.CIRCLE -> {
                finalGeofence.geometry = Geometry(coordinates = listOf(shape.circleLongitude,shape.circleLatitude),type = "Point")
                finalGeofence.circleRadius = shape.circleRadius
                finalGeofence.shapeType = GeofenceShapeType.CIRCLE.name
            }
            GeofenceShapeType.POLYGON -> {
                // The clear below removes the innermost placeholder element, leaving geo[0] as the
                // empty ring that the loop fills.
                finalGeofence.geometry = Geometry(coordinates = mutableListOf(mutableListOf(mutableListOf(Double))),type = "Polygon")
                val geo= finalGeofence.geometry!!.coordinates as MutableList<MutableList<MutableList<Double>>>
                geo[0].clear()
                shape.polygon.forEach { latLng ->
                    val list = mutableListOf<Double>()
                    list.add(latLng.longitude)
                    list.add(latLng.latitude)
                    val geo1= finalGeofence.geometry!!.coordinates as MutableList<MutableList<MutableList<Double>>>
                    geo1[0].add(list)
                    // The shape type is overwritten with the enum name only when a vertex is
                    // visited; an empty polygon keeps the uppercased type string from the
                    // constructor.
                    finalGeofence.shapeType = GeofenceShapeType.POLYGON.name
                }
            }
        }

        geofenceDetail.shape = finalGeofence
        val parms = GeofenceDetailUseCase.Params(geofenceDetail)
        subscribe(saveGeofenceUseCase.execute(parms),saveResult)
    }

    /**
     * Unlike saveGeofence, stores the circle center in separate latitude and longitude fields and
     * the polygon in a GeofencePolygon, then wraps the shape in a new GeofenceDetail built from
     * the arguments.
     */
    fun saveNewGeofence(fenceId: String, name: String, isSimulated: Boolean, isAvailable: Boolean){
        val shape = currentShape.value?:return
        val finalGeofence = GeofenceShape(shapeType = shape.shapeType.type.toUpperCase())
        when (shape.shapeType) {
            GeofenceShapeType.CIRCLE -> {
                finalGeofence.circleLatitude = shape.circleLatitude
                finalGeofence.circleLongitude = shape.circleLongitude
                finalGeofence.circleRadius = shape.circleRadius
            }
            GeofenceShapeType.POLYGON -> {
                finalGeofence.polygon = GeofencePolygon(type = shape.shapeType.type, coordinates = mutableListOf(mutableListOf()))
                shape.polygon.forEach { latLng ->
                    val list = mutableListOf<Double>()
                    list.add(latLng.longitude)
                    list.add(latLng.latitude)
                    (finalGeofence.polygon!!.coordinates[0] as MutableList<List<Double>>).add(list)
                }
            }
        }

        val detail = GeofenceDetail(name = name,
            fenceId = fenceId,
            outside = isAvailable,
            inside = isSimulated,
            shape = finalGeofence)
        val params = GeofenceDetailUseCase.Params(detail)
        subscribe(saveGeofenceUseCase.execute(params),saveResult)
    }

    /**
     * When the areaShapeValidation feature is off, the shape is treated as valid by emitting true
     * through the same subscribe path, so observers of validationResult handle both cases alike.
     */
    fun validateShape(shape: GeofenceShape) {
        if (BrandUtils.isEnabled(Feature.areaShapeValidation())){
            val params = CheckGeofenceShape.Params(shape)
            subscribe(areaShapeValidationUseCase.execute(params),validationResult)
        }
        else{
            val resultObservable = Observable.just(true)
            subscribe(resultObservable,validationResult)
        }

    }
}

/*
 * Lets the user draw a geofence, either a circle or a polygon, on a map that also shows equipment
 * markers, and then passes the shape to a naming screen. Each camera move sends the visible bounds
 * and a clamped zoom to MapViewModel, and the equipment list it returns is turned into markers on
 * a background thread. Map and marker taps go to CreateGeofenceViewModel, and each emission of its
 * current shape redraws the circle, polyline or polygon; a finished polygon is sent for
 * validation, and the result shows either the confirm bar or a toast. The selected shape type
 * switches the visible panels and locks map gestures while drawing, and one-shot flags suppress a
 * reset, a seek bar event or a camera reload after specific programmatic actions.
 */
package it.zenvolio.propulse.ui.creategeofence

import it.zenvolio.propulse.extensions.toBitmap
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders.of
import com.androidmapsextensions.Circle
import com.androidmapsextensions.CircleOptions
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.Marker
import com.androidmapsextensions.MarkerOptions
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.Polygon
import com.androidmapsextensions.PolygonOptions
import com.androidmapsextensions.Polyline
import com.androidmapsextensions.PolylineOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.ui.IconGenerator
import com.topcontierra.kis.R
import app.ui.observe.observeResource
import app.view.clicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.zenvolio.propulse.core.model.EditableGeofenceShape
import it.zenvolio.propulse.core.model.PropertiesUiModel.UnitKind
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.extensions.toLatLng
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import it.zenvolio.propulse.ui.common.EquipmentPin
import it.zenvolio.propulse.ui.common.VocabularyTextView
import it.zenvolio.propulse.ui.home.map.MapViewModel
import kotlinx.android.synthetic.main.activity_create_geofence.*
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Hosts a MapView it creates itself and wires it to two view models: MapViewModel for equipment
 * and the initial bounds, and CreateGeofenceViewModel for the shape being drawn. The map is only
 * available after onMapReady, so every use of googleMap outside the listeners registered there
 * goes through a null check or runs after that point.
 */
class CreateGeofenceActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    private lateinit var createViewModel: CreateGeofenceViewModel
    private lateinit var mapViewModel: MapViewModel
    private lateinit var mapView: MapView
    private lateinit var equipments: List<EquipmentUiModel>

    /**
     * Null until onMapReady assigns it; resetCreation and the camera handlers use safe calls so
     * they do nothing before then.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Overlay handles for the shape being drawn; resetCreation nulls them so the next shape
     * emission draws new overlays instead of updating old ones.
     */
    private var polyline: Polyline? = null
    private var polygon: Polygon? = null
    private var circle: Circle? = null
    private var markersDisposable: Disposable? = null
    /**
     * One-shot flag set when the location permission is denied; the next resetCreation consumes it
     * and keeps the map contents and loaded equipment instead of clearing and reloading them.
     */
    private var skipNextReset = false
    /**
     * One-shot flag that makes the next onProgressChanged call do nothing, so resetting the seek
     * bar to zero does not push a radius back into the view model.
     */
    private var ignoreSeekBar = false
    /**
     * Set by markEquipmentsLoaded and cleared by a full reset; showEquipmentMarkers hides the
     * progress bar and re-enables the shape buttons only while it is true.
     */
    private var equipmentsLoaded = false
    /**
     * One-shot flag that makes the next onCameraChange call skip the equipment reload, used when
     * the camera is moved to a new circle centre.
     */
    private var skipCameraChange = false

    /**
     * Markers currently on the map for equipment; showEquipmentMarkers swaps in a new list and
     * removes the previous markers once the new ones are added.
     */
    private var markers: MutableList<Marker> = mutableListOf()

    private val locationPermissionRequestCode = 335
    /**
     * Request code for the naming screen; onActivityResult finishes this activity when that screen
     * returns RESULT_OK.
     */
    private val shapeRequestCode = 3353

    private var mapType = GoogleMap.MAP_TYPE_NORMAL
    /**
     * Despite its name, disableGesturesAndMeasure stores the ground distance in meters from the
     * centre of the visible region to its east edge here; 20.0 is used until the first
     * measurement.
     */
    private var metersPerPixel = 20.0

    private fun enableMapGestures() {
        googleMap?.uiSettings?.isZoomGesturesEnabled = true
        googleMap?.uiSettings?.isScrollGesturesEnabled = true
        googleMap?.uiSettings?.isRotateGesturesEnabled = true
        googleMap?.uiSettings?.isTiltGesturesEnabled = true
    }

    /**
     * Returns the screen to the shape chooser with gestures enabled and the view model reset.
     * Unless skipNextReset is set, it also clears every map overlay and calls onCameraChange so
     * equipment for the current view is loaded again. If skipNextReset is set, the flag is
     * consumed and the map keeps its contents, although the shape handles are still dropped.
     */
    private fun resetCreation() {
        enableMapGestures()

        if (skipNextReset) {
            skipNextReset = false
        } else {
            equipmentsLoaded = false
            googleMap?.clear()
            onCameraChange(googleMap?.cameraPosition)
        }

        createViewModel.reset()

        circle = null
        polygon = null
        polyline = null
        // Sets the seek bar to zero; the cancel-shape button sets ignoreSeekBar first, so the
        // resulting progress callback is swallowed.
        seekbar.progress = 0
        radius.text = getString(R.string.radius_distance, "0")
    }

    /**
     * Coordinates are read longitude first and latitude second, so index 1 becomes the latitude.
     * The title is the asset id for single markers and the cluster id otherwise, and
     * findEquipmentById matches taps against these titles. This runs on an io thread from
     * showEquipmentMarkers.
     */
    private fun buildMarkerOptions(equipment: EquipmentUiModel): MarkerOptions {
        return MarkerOptions().position(LatLng(equipment.geometry.coordinates[1], equipment.geometry.coordinates[0])).apply {
            if (equipment.properties.type == UnitKind.MARKER) {
                title(equipment.properties.assetId)
            } else {
                title(equipment.properties.clusterId.toString())
            }

            // Any failure while building the icon, such as an unparsable colour in
            // createMarkerIcon, leaves the marker with its default icon instead of dropping it.
            try {
                icon(createMarkerIcon(equipment))
            } catch (e: Exception) {
                // Retain default icon
            }
        }
    }

    private fun setShapeButtonsEnabled(enabled: Boolean) {
        btn_create_polygon.isEnabled = enabled
        btn_create_circle.isEnabled = enabled
    }

    /**
     * Looks up views by fixed numeric ids within the MapView. A failed lookup, for example a null
     * view whose parent is read, throws, and the exception is swallowed so the map controls stay
     * as they were.
     */
    private fun hideLocationButton() {
        try {
            // This hides the Find My Location button.
            val btnLocation = mapView.findViewById<View>("1".toInt())
                    .parent as View
            val locationImage = btnLocation.findViewById<View>("2".toInt())
            locationImage.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    /**
     * Called 3000 ms after the location permission is granted, and sets the flag that later lets
     * showEquipmentMarkers re-enable the shape buttons on its own.
     */
    private fun markEquipmentsLoaded() {
        geofence_progress_bar.visibility = View.GONE
        setShapeButtonsEnabled(true)
        equipmentsLoaded = true
    }

    /**
     * The MapView is added to the map_view container and must receive onCreate with the saved
     * state before the async map request; the lifecycle overrides below forward the remaining
     * callbacks to it.
     */
    private fun initMapView(savedInstanceState: Bundle?) {
        mapView = MapView(this)
        mapView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        map_view.addView(mapView)
        mapView.onCreate(savedInstanceState)
        mapView.getExtendedMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(gMap: GoogleMap) {
                this@CreateGeofenceActivity.onMapReady(gMap)
            }
        })
    }

    /**
     * Renders a layout to a bitmap for each equipment kind and returns null for any other kind.
     * For a single marker, the drawable named by the equipment image is used, or icon_wolf_general
     * if none is found. It is scaled to half the screen density, so a 100 px bitmap at density 3.0
     * becomes 150 px, then tinted black with MULTIPLY and given a pin stroke from the hex colour.
     */
    private fun createMarkerIcon(equipment: EquipmentUiModel): BitmapDescriptor? = when {
        equipment.properties.type == UnitKind.MARKER -> {
            val iconView = LayoutInflater.from(this).inflate(R.layout.view_item_marker, null) as FrameLayout

            val imageResource = equipment.properties.image.getDrawableResourceId(this,
                    R.drawable.icon_wolf_general)
            val iconBitmap = BitmapFactory.decodeResource(resources, imageResource)
            val scale = resources.displayMetrics.density
            val iconWidth = (iconBitmap.width * scale * 0.5f).toInt()
            val iconHeight = (iconBitmap.height * scale * 0.5f).toInt()
            val scaledIcon = Bitmap.createScaledBitmap(iconBitmap, iconWidth, iconHeight, true)

            iconView.findViewById<ImageView>(R.id.image).setImageBitmap(scaledIcon)
            iconView.findViewById<ImageView>(R.id.image).setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY)

            // The colour is stored without the leading hash. Color.parseColor throws on malformed
            // input, and buildMarkerOptions catches that.
            iconView.findViewById<EquipmentPin>(R.id.equipment_pin).setStroke(Color.parseColor("#" + equipment.properties.color))

            val bitmap = iconView.toBitmap()

            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
        // Clusters and groups share one layout that shows only the item count.
        equipment.properties.type == UnitKind.CLUSTER || equipment.properties.type == UnitKind.GROUP -> {
            val clusterIconView = LayoutInflater.from(this).inflate(R.layout.view_item_cluster, null) as FrameLayout
            clusterIconView.findViewById<VocabularyTextView>(R.id.amu_text).text = equipment.properties.count.toString()

            val clusterBitmap = clusterIconView.toBitmap()
            val clusterIcon = BitmapDescriptorFactory.fromBitmap(clusterBitmap)

            clusterIcon
        }

        else -> null
    }

    /**
     * Turns off every gesture so the view cannot change while a shape is drawn, then records the
     * ground distance from the visible centre to the east edge at the centre latitude. For
     * example, a view 4 km wide stores about 2000. The seek bar multiplies this value by its
     * progress, so a zoom change afterwards would change the scale.
     */
    private fun disableGesturesAndMeasure() {
        googleMap?.uiSettings?.isZoomGesturesEnabled = false
        googleMap?.uiSettings?.isScrollGesturesEnabled = false
        googleMap?.uiSettings?.isRotateGesturesEnabled = false
        googleMap?.uiSettings?.isTiltGesturesEnabled = false

        val latlngBounds = googleMap?.projection?.visibleRegion?.latLngBounds

        if(latlngBounds != null) {
            // Location.distanceBetween writes its result in meters into the first slot of this
            // array.
            val points = floatArrayOf(0.0f)
            val center = latlngBounds.center
            val right = LatLng(latlngBounds.center.latitude, latlngBounds.northeast.longitude)

            Location.distanceBetween(
                    right.latitude,
                    right.longitude,
                    center.latitude,
                    center.longitude,
                    points)

            metersPerPixel = points[0].toDouble()
        }
    }

    /**
     * Gives the active map type a black button background and bold label, and the other two a
     * white background and a normal label. Label colours are always black. For a map type other
     * than these three, nothing changes.
     */
    private fun updateMapTypeButtons() {
        when (mapType) {
            GoogleMap.MAP_TYPE_NORMAL -> {
                btn_map_standard.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
                tv_map_standard.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_standard.setTypeface(null, Typeface.BOLD)

                btn_map_satellite.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                tv_map_satellite.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_satellite.setTypeface(null, Typeface.NORMAL)

                btn_map_rilievi.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                tv_map_rilievi.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_rilievi.setTypeface(null, Typeface.NORMAL)
            }
            GoogleMap.MAP_TYPE_SATELLITE -> {
                btn_map_satellite.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
                tv_map_satellite.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_satellite.setTypeface(null, Typeface.BOLD)

                btn_map_standard.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                tv_map_standard.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_standard.setTypeface(null, Typeface.NORMAL)

                btn_map_rilievi.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                tv_map_rilievi.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_rilievi.setTypeface(null, Typeface.NORMAL)
            }
            GoogleMap.MAP_TYPE_TERRAIN -> {
                btn_map_rilievi.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
                tv_map_rilievi.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_rilievi.setTypeface(null, Typeface.BOLD)

                btn_map_satellite.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                tv_map_satellite.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_satellite.setTypeface(null, Typeface.NORMAL)

                btn_map_standard.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                tv_map_standard.setTextColor(ContextCompat.getColor(this, R.color.black))

                tv_map_standard.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    /**
     * Registers all drawing controls once from onCreate. The shape buttons only set selectedShape,
     * and the observer at the end switches panels and gestures in response, so any other code that
     * sets selectedShape gets the same panel changes.
     */
    private fun setupShapeButtons() {
        btn_cancel_shape.isEnabled = true
        btn_cancel_polygon.isEnabled = true
        btn_cancel_circle.isEnabled = true

        btn_create_circle.clicks {
            createViewModel.selectedShape.value = GeofenceShapeType.CIRCLE
        }

        btn_create_polygon.clicks {
            createViewModel.selectedShape.value = GeofenceShapeType.POLYGON
        }

        btn_cancel_circle.clicks {
            resetCreation()
        }

        btn_cancel_polygon.clicks {
            resetCreation()
        }

        // The flag is set before the reset so that setting the progress to zero inside
        // resetCreation is not treated as a user-chosen radius.
        btn_cancel_shape.clicks {
            ignoreSeekBar = true
            resetCreation()
        }

        btn_confirm_shape.clicks {
            // The cast requires a current shape; the activity closes when the naming screen
            // returns RESULT_OK.
            navigator.openCreateGeofenceNameForResult(this, createViewModel.currentShape.value as EditableGeofenceShape, shapeRequestCode)
        }

        close.clicks {
            onBackPressed()
        }

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, p2: Boolean) {
                if (ignoreSeekBar) {
                    ignoreSeekBar = false
                } else {
                    // Progress scales the measured half-width of the view and divides by 1000.
                    // With metersPerPixel 2000, progress 50 gives 100, while progress 2 gives 4
                    // and is raised to the 10 floor.
                    var radius = progress * metersPerPixel / 1000

                    // Set a minimum radius
                    if (radius < 10) {
                        radius = 10.0
                    }

                    createViewModel.setCircleRadius(radius)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        // A null shape means no drawing is in progress, so the chooser returns and gestures are
        // enabled again. Either shape type locks gestures and measures the view before any tap is
        // handled.
        createViewModel.selectedShape.observe(this, Observer { selectedShape ->
            if (selectedShape == null) {
                showShapeChooser()
                enableMapGestures()
            } else {
                when (selectedShape) {
                    GeofenceShapeType.CIRCLE -> {
                        showButtonChooser()
                        disableGesturesAndMeasure()
                    }
                    GeofenceShapeType.POLYGON -> {
                        showPolygonHint()
                        disableGesturesAndMeasure()
                    }
                }
            }
        })
    }

    /**
     * Sets the button styling to match the initial map type; the three type buttons then apply the
     * new type to the map and restyle the buttons.
     */
    private fun setupMapTypeButtons() {
        updateMapTypeButtons()

        button_select_map_type.clicks {
            container_map_type.visibility = View.VISIBLE
        }

        btn_close_map_type.clicks {
            container_map_type.visibility = View.GONE
        }

        btn_map_satellite.clicks {
            mapType = GoogleMap.MAP_TYPE_SATELLITE
            googleMap!!.mapType = mapType
            updateMapTypeButtons()
        }

        btn_map_standard.clicks {
            mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap!!.mapType = mapType
            updateMapTypeButtons()
        }

        btn_map_rilievi.clicks {
            mapType = GoogleMap.MAP_TYPE_TERRAIN
            googleMap!!.mapType = mapType
            updateMapTypeButtons()
        }
    }

    /**
     * Each show method sets a fixed visibility for the panels it touches, and together they act as
     * the screen states. This one leaves ll_button_chooser as it was.
     */
    private fun showShapeChooser() {
        create_geofence_toolbar.visibility = View.VISIBLE
        ll_chose_shape.visibility = View.VISIBLE
        ll_circle_hint.visibility = View.GONE
        ll_polygon_hint.visibility = View.GONE
        ll_confirm_shape.visibility = View.GONE
        ll_circle_radius.visibility = View.GONE
    }

    private fun showButtonChooser() {
        create_geofence_toolbar.visibility = View.GONE
        ll_chose_shape.visibility = View.GONE
        ll_circle_hint.visibility = View.VISIBLE
        ll_polygon_hint.visibility = View.GONE
        ll_circle_radius.visibility = View.GONE
        ll_confirm_shape.visibility = View.GONE
        ll_button_chooser.visibility = View.VISIBLE
    }

    /**
     * Leaves ll_circle_radius unchanged, so a circle keeps its radius row visible while the
     * confirm bar is shown, and a polygon keeps it hidden.
     */
    private fun showConfirmShape() {
        create_geofence_toolbar.visibility = View.GONE
        ll_chose_shape.visibility = View.GONE
        ll_circle_hint.visibility = View.GONE
        ll_polygon_hint.visibility = View.GONE
        ll_confirm_shape.visibility = View.VISIBLE
        ll_button_chooser.visibility = View.GONE
    }

    /**
     * Shows the radius row and the confirm bar together, so a circle can be confirmed once its
     * centre is placed, without a separate validation step.
     */
    private fun showCircleRadius() {
        create_geofence_toolbar.visibility = View.GONE
        ll_chose_shape.visibility = View.GONE
        ll_circle_hint.visibility = View.GONE
        ll_polygon_hint.visibility = View.GONE
        ll_circle_radius.visibility = View.VISIBLE
        ll_confirm_shape.visibility = View.VISIBLE
        ll_button_chooser.visibility = View.GONE

    }

    private fun showPolygonHint() {
        create_geofence_toolbar.visibility = View.GONE
        ll_chose_shape.visibility = View.GONE
        ll_circle_hint.visibility = View.GONE
        ll_polygon_hint.visibility = View.VISIBLE
        ll_circle_radius.visibility = View.GONE
        ll_confirm_shape.visibility = View.GONE
        ll_button_chooser.visibility = View.VISIBLE
    }

    /**
     * Linear scan that returns the first entry matching a marker title. A single marker matches on
     * its asset id, while any entry, whatever its kind, matches when its cluster id as text equals
     * the title. With no match it logs the title and returns null.
     */
    fun findEquipmentById(assetId: String, equipment: List<EquipmentUiModel>): EquipmentUiModel? {
        for (index in equipment.indices) {
            if ((equipment[index].properties.type == UnitKind.MARKER && equipment[index].properties.assetId == assetId) || equipment[index].properties.clusterId.toString() == assetId) {
                return equipment[index]
            }
        }
        Log.e("GetUnitById", assetId)
        return null

    }

    /**
     * Only a successful result from the naming screen closes this activity; a cancelled result
     * keeps the drawing in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == shapeRequestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Reloads equipment for the visible area unless skipCameraChange is set, which is consumed
     * instead. The zoom is truncated to an integer, defaults to 2 when no position is given, and
     * is clamped to the range 1 to 18, so 19.7 becomes 18. Without a map, every bound falls back
     * to 0.0.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {
        if (skipCameraChange) {
            skipCameraChange = false
        } else {
            var camZoom = if (cameraPosition != null) cameraPosition.zoom.toInt() else 2

            // zoom hack
            if (camZoom > 18) {
                camZoom = 18
            } else if (camZoom < 1) {
                camZoom = 1
            }

            val southWestLat = googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.latitude ?: 0.0
            val northEastLat = googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.latitude ?: 0.0
            val southWestLng = googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.longitude ?: 0.0
            val northEastLng = googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.longitude ?: 0.0

            val bb = BoundingBox(southWestLat, northEastLat, southWestLng, northEastLng)

            mapViewModel.loadEquipments(bb, camZoom)
        }
    }

    /**
     * Creates both view models before the map and the buttons are set up, because the button
     * handlers and observers registered here use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_geofence)

        createViewModel = of(this, viewModelFactory).get(CreateGeofenceViewModel::class.java)
        mapViewModel = of(this, viewModelFactory).get(MapViewModel::class.java)

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        initMapView(savedInstanceState)

        setupShapeButtons()
        setupMapTypeButtons()

        // topLeftCorners and bottomRightCorners are read as longitude, then latitude. For example,
        // top-left [9.0, 46.0] and bottom-right [10.0, 45.0] give south-west (45.0, 9.0) and
        // north-east (46.0, 10.0). The camera is fitted with no padding, and nothing happens if
        // the map has not been assigned yet.
        observeResource(mapViewModel.initialBoundingBox, { boundingBox ->
            Log.e("BoundingBox", boundingBox.toString())

            if (!boundingBox.topLeftCorners.isEmpty() && !boundingBox.bottomRightCorners.isEmpty()) {
                val southwestPoint = LatLng(
                    boundingBox.bottomRightCorners[1],
                    boundingBox.topLeftCorners[0]
                )
                val northeastPoint = LatLng(
                    boundingBox.topLeftCorners[1],
                    boundingBox.bottomRightCorners[0]
                )
                val bounds = LatLngBounds(southwestPoint, northeastPoint)

                googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
            }
        })

        // The list is kept for marker-tap lookups. An empty list leaves the markers already on the
        // map untouched.
        observeResource(mapViewModel.equipments, { equipments ->
            this.equipments = equipments

            if (!equipments.isEmpty()) {
                showEquipmentMarkers(equipments)
            }
        })

        // Emitted after validateShape is called for a finished polygon; an invalid shape keeps the
        // current drawing on screen and shows only a toast.
        observeResource(createViewModel.validationResult, {
            if (it) {
                showConfirmShape()
            } else {
                Toast.makeText(this, translate(getString(R.string.voc_app_mobile_am_validation_area_shape_notValid)), Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Sets up the map once it exists: tap listeners forward positions to the drawing view model,
     * an observer redraws the shape on each emission, and the camera listener feeds equipment
     * reloads. The initial bounds request is issued before googleMap is assigned.
     */
    override fun onMapReady(map: GoogleMap) {
        mapViewModel.loadInitialBoundingBox()

        googleMap = map
        googleMap?.clear()
        googleMap?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // Tapping a marker still counts as a map tap at the marker's position, so marker
                // positions can be used as shape points. The equipment lookup and cluster zoom
                // happen only while nothing is drawn yet, and a tap on the polyline's first point
                // is forwarded without either check.
                if (polyline == null || marker.position != polyline!!.points[0]) {
                    createViewModel.onMapClick(marker.position, googleMap?.projection!!.toScreenLocation(marker.position))

                    if (polyline == null && circle == null) {
                        val markerType = findEquipmentById(marker.title ?: "", equipments)
                        if (markerType != null) {
                            Log.e("MarkerType", markerType.properties.type.toString())
                            when (markerType.properties.type) {
                                UnitKind.CLUSTER -> {
                                    this@CreateGeofenceActivity.animateCameraTo(marker.position, markerType.properties.zoomTo.toFloat())
                                }
                                else -> {}
                            }
                        }
                    }
                } else {
                    createViewModel.onMapClick(marker.position, googleMap?.projection!!.toScreenLocation(marker.position))
                }
                // Returning true consumes the tap, so the map does not show the marker's info
                // window or move the camera by itself.
                return true
            }
        })
        googleMap?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(position: LatLng) {
                createViewModel.onMapClick(position, googleMap?.projection!!.toScreenLocation(position))
            }
        })

        // Every emission first removes the polyline and polygon and then redraws from the full
        // point list, while a circle is created once and afterwards only resized. Vertex markers
        // are added but never removed here, and they only go away when the map is cleared.
        createViewModel.currentShape.observe(this, Observer {
            polyline?.remove()
            polygon?.remove()

            it?.let {
                when (it.shapeType) {
                    GeofenceShapeType.CIRCLE -> {
                        showCircleRadius()

                        // The first circle emission draws a circle with a 10 m radius and a centre
                        // marker, then pans to the centre. skipCameraChange stops that pan from
                        // reloading equipment.
                        if (circle == null) {
                            val circleOptions = CircleOptions()
                            radius.text = "10 m"
                            circleOptions.radius(10.0)
                            circleOptions.center(LatLng(it.circleLatitude, it.circleLongitude))
                            circleOptions.fillColor(ContextCompat.getColor(this, R.color.colorGeofenceFill))
                            circleOptions.strokeColor(ContextCompat.getColor(this, R.color.colorGeofenceStroke))

                            circle = googleMap!!.addCircle(circleOptions)

                            googleMap?.addMarker(MarkerOptions()
                                    .position(LatLng(it.circleLatitude, it.circleLongitude))
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_geofence)))

                            skipCameraChange = true
                            googleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(it.circleLatitude, it.circleLongitude)))
                        } else {
                            // The radius is kept at 10 or more. Values above 1000 are divided by
                            // 1000 and shown with one decimal rounded down, so 1575 becomes 1.5 in
                            // radius_distance. Smaller values are shown as whole meters rounded
                            // down, so 999.9 becomes 999 in radius_distance_meter.
                            val radiusMeters = Math.max(10.0, it.circleRadius)
                            circle!!.radius = radiusMeters

                            val df = DecimalFormat("##.#")
                            df.roundingMode = RoundingMode.DOWN

                            if (radiusMeters > 1000) {
                                val result = df.format(radiusMeters / 1000)
                                radius.text = getString(R.string.radius_distance, result)
                            } else {
                                val df1 = DecimalFormat("##")
                                df1.roundingMode = RoundingMode.DOWN

                                val result = df1.format(radiusMeters)
                                radius.text = getString(R.string.radius_distance_meter, result)
                            }
                        }
                    }
                    GeofenceShapeType.POLYGON -> {
                        // A finished polygon is drawn filled and then sent for validation, whose
                        // result arrives through validationResult.
                        if (it.isFinished) {
                            val polygonOptions = PolygonOptions()
                            polygonOptions.fillColor(ContextCompat.getColor(this, R.color.colorGeofenceFill))
                            polygonOptions.strokeColor(ContextCompat.getColor(this, R.color.colorGeofenceStroke))

                            for (point in it.polygon) {
                                polygonOptions.add(point.toLatLng())
                            }

                            polygon = googleMap!!.addPolygon(polygonOptions)

                            val shape = it.toGeofenceShape()

                            createViewModel.validateShape(shape)
                        } else {
                            // Draw polyline
                            val polylineOptions = PolylineOptions()
                            polylineOptions.color(ContextCompat.getColor(this, R.color.colorGeofenceStroke))
                            polylineOptions.jointType(JointType.ROUND)
                            polylineOptions.startCap(RoundCap())

                            for (point in it.polygon) {
                                polylineOptions.add(point.toLatLng())
                            }

                            // Marks the newest vertex; the point list must hold at least one point
                            // here.
                            googleMap!!.addMarker(MarkerOptions()
                                    .position(it.polygon[it.polygon.size - 1].toLatLng())
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_geofence)))
                            polyline = googleMap!!.addPolyline(polylineOptions)
                        }
                    }
                }
            }
        })

        // Location permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap!!.isMyLocationEnabled = true

            hideLocationButton()
        }

        // Every camera move, including programmatic ones, goes through onCameraChange and so can
        // trigger an equipment reload.
        googleMap?.setOnCameraChangeListener { onCameraChange(it) }

    }

    /**
     * Looks up the equipment for the tapped marker's title and animates into clusters at their
     * zoomTo level, keeping the current position. It returns true in every case.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val markerType = findEquipmentById(marker.title ?: "", equipments)
        if (markerType != null) {
            Log.e("MarkerType", markerType.properties.type.toString())
            when (markerType.properties.type) {
                UnitKind.CLUSTER -> {
                    animateCameraTo(marker.position, markerType.properties.zoomTo.toFloat())
                }
                else -> {}
            }
        }
        return true

    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * When the permission is granted, the shape buttons are locked behind the progress bar for
     * 3000 ms and then marked as loaded. When it is denied, only skipNextReset is set, so the next
     * reset keeps the map contents.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == locationPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googleMap?.isMyLocationEnabled = true

                geofence_progress_bar.visibility = View.VISIBLE
                setShapeButtonsEnabled(false)
                Handler().postDelayed({ markEquipmentsLoaded() }, 3000)
            } else {
                skipNextReset = true
            }
        }
    }

    /**
     * The MapView is resumed before the activity's own resume. A reset runs only when no shape is
     * selected, so returning from the naming screen keeps a drawing that is still in progress.
     */
    override fun onResume() {
        mapView.onResume()
        super.onResume()
        if (createViewModel.selectedShape.value == null) {
            resetCreation()
        }
    }

    /**
     * Builds the marker options on an io thread and adds the markers on the main thread. The
     * markers from the previous load are removed only after the new ones are added, so the map
     * never shows a gap. A new load is not started while an earlier subscription is still active.
     */
    fun showEquipmentMarkers(equipments: List<EquipmentUiModel>) {
        val iconFactory = IconGenerator(this)
        val builder = LatLngBounds.Builder()

        val oldMarkers = markers
        markers = mutableListOf()

        // Skip while a previous marker load is still running
        markersDisposable?.apply { if (!isDisposed) return }
        markersDisposable = Observable.fromIterable(equipments)
            .map { buildMarkerOptions(it) }
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { markers ->
                markers.forEach { markerOptions ->
                    builder.include(markerOptions.position)
                    if (googleMap != null) {
                        this@CreateGeofenceActivity.markers.add(googleMap!!.addMarker(markerOptions))
                    }
                }
                // The shape buttons are re-enabled here only after markEquipmentsLoaded has run at
                // least once since the last full reset.
                if (equipmentsLoaded) {
                    geofence_progress_bar.visibility = View.GONE
                    setShapeButtonsEnabled(true)
                }
                oldMarkers.forEach { it.remove() }
            }
    }

    /**
     * Animates to the given point over 200 ms, keeping the current zoom unless one is passed.
     * onFinished runs only when the animation completes, not when it is cancelled.
     */
    private fun animateCameraTo(coordinates: LatLng,
                                zoom: Float = googleMap!!.cameraPosition!!.zoom,
                                onFinished: () -> Unit = {}) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, zoom), 200, object : GoogleMap.CancelableCallback {
            override fun onCancel() {
            }

            override fun onFinish() {
                onFinished()
            }
        })
    }

    companion object {
        /**
         * Builds the explicit intent used to open this screen; it carries no extras.
         */
        fun createIntent(context: Context) = Intent(context, CreateGeofenceActivity::class.java)
    }

}

/*
 * Lets the user reshape the polygon of a measured area on a satellite map and returns the edited
 * area to the calling screen. The area arrives as an intent extra. Once the map is ready, its
 * geometry is handed to PolygonEditViewModel, and every polygonPoints emission redraws the whole
 * shape. Map taps add a point only while an add mode is active. Marker taps go to the view model's
 * rotateToMarker, and the buttons switch mode, remove the selected vertex, show help or ask the
 * view model to validate. A valid editAreaResult is returned with RESULT_OK, while an invalid one
 * only shows a toast. The embedded MapView must receive the activity's lifecycle calls.
 */
package it.zenvolio.propulse.ui.area_measurement.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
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
import com.topcontierra.kis.R
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.DrawShapeMaxPointsReached
import it.zenvolio.propulse.entity.GeofenceLatLng
import it.zenvolio.propulse.extensions.toBitmap
import it.zenvolio.propulse.extensions.formatArea
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.toLatLng
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.calendar.dialog.EditAreaInfoDialog
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.map.MapViewModel
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import kotlinx.android.synthetic.main.activity_edit_area.*
import lib.map.shape.ShapeLimits
import app.ui.observe.observe
import app.ui.observe.observeResource
import app.ui.resource.LoaderState
import app.view.clicks
import app.view.shortToast
import java.util.EmptyStackException
import java.util.Stack

class EditAreaActivity : ToolbarActivity(), OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener, EditAreaInfoDialog.OnConfirmListener {

    /**
     * Read lazily from the "area" extra. The safe cast gives null when the extra is missing or has
     * another type.
     */
    private val area: AreaDetailUiModel? by lazy {
        intent.getSerializableExtra("area") as? AreaDetailUiModel
    }

    companion object {
        /**
         * Stores the area under the same "area" key that the area property reads back.
         */
        fun createIntent(context: Context, area: AreaDetailUiModel) =
                Intent(context, EditAreaActivity::class.java).apply {
                    putExtra("area", area)
                }
    }

    // region VARIABLES
    private lateinit var mMapView: MapView
    private var googleMap: GoogleMap? = null
    private var boundaryLine: Polyline? = null
    private var shapePolygon: Polygon? = null
    private var infoDialog: EditAreaInfoDialog? = null

    /**
     * Holds markers in the order drawShape pushed them, so the top is the most recently drawn
     * marker, normally the focused last point.
     */
    private var markerStack: Stack<Marker> = Stack()

    /**
     * Starts in SELECT, where a map tap adds nothing and only keeps the mode at SELECT.
     */
    private var mode = EditMode.SELECT
    /**
     * True only until the first polygonPoints emission, so the camera fits the initial shape once
     * and later edits leave the view where the user put it.
     */
    private var shouldFitBounds = true
    // endregion


    // region VIEW MODEL
    private val mapViewModel: MapViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[MapViewModel::class.java]
    }

    private val editAreaViewModel: PolygonEditViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[PolygonEditViewModel::class.java]
    }
    // endregion

    // region LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen layout is inflated into the base activity's content_frame; the synthetic view
        // references below resolve only after this call.
        content_frame.addView(LayoutInflater.from(this).inflate(R.layout.activity_edit_area, null, false))

        setToolbarTitle("${translate(getString(R.string.voc_app_mobile_am_optionEdit))} ${area?.name}")
        setupToolbar()
        setupMap(savedInstanceState)

        editAreaViewModel.run {
            // Every emission clears and redraws the full shape. DrawShapeMaxPointsReached gets its
            // own translated toast, and any other error shows its toString.
            observe(polygonPoints, { shape: List<GeofenceLatLng> ->
                drawShape(shape, shouldFitBounds)
                shouldFitBounds = false
            }, { throwable ->
                when (throwable) {
                    DrawShapeMaxPointsReached -> shortToast(translate(getString(R.string.voc_app_mobile_am_area_maxPoints)))
                    else -> shortToast(throwable.toString())
                }
            })
            // A valid area closes the screen with a result. An invalid one shows the generic shape
            // message, or the max-points message when the polygon has more than
            // ShapeLimits.MAX_GEOFENCE_POINTS vertices.
            observeResource(
                editAreaResult,
                { area ->
                    if (area.valid) {
                        finishWithArea(area)
                    } else {
                        var msg = getString(R.string.voc_app_mobile_am_validation_area_shape_notValid)

                        if (area.polygon.size > ShapeLimits.MAX_GEOFENCE_POINTS) {
                            msg = getString(R.string.voc_app_mobile_am_area_maxPoints)
                        }

                        shortToast(translate(msg))
                    }
                },
                { throwable ->
                    timber.log.Timber.e(throwable)
                    // Prefers the throwable's own message and falls back to the generic
                    // invalid-shape text when it has none.
                    val msg =
                        throwable.message ?: getString(R.string.voc_app_mobile_am_validation_area_shape_notValid)
                    handleError(throwable, navigator, translate(msg))
                },
                { updateLoader(it) }
            )

            // Opened with the default argument, so this automatic dialog keeps its "don't show
            // again" option.
            observe(infoDialogState, { if (it) showInfo() })

            // Shows the formatted area when a converted value exists. Otherwise, and while
            // loading, it shows the calculation placeholder. areaUnit is assumed non-null whenever
            // areaConvert is set.
            observe(areaUnitResult, { areaUnitModel ->
                if (areaUnitModel.areaConvert != null) {
                    tv_calculated_area.text = formatArea(areaUnitModel.areaConvert!!.number, areaUnitModel.areaUnit!!)
                } else {
                    tv_calculated_area.text = getString(R.string.voc_app_mobile_am_drawCalculation)
                }
            }, onLoading = { loaderState ->
                if (loaderState == LoaderState.SHOW) {
                    tv_calculated_area.text = getString(R.string.voc_app_mobile_am_drawCalculation)
                }
            })

            // Called after all observers are registered, so the infoDialogState it produces is
            // observed.
            checkInfoDialog()
        }


        btn_add_point_previous.setOnClickListener {
            // Pressing the active add button again returns to SELECT, and pressing the other one
            // switches directly between add modes.
            setMode(if (mode == EditMode.ADD_PREVIOUS_POINT) EditMode.SELECT else EditMode.ADD_PREVIOUS_POINT)
        }
        btn_add_point_next.setOnClickListener {
            setMode(if (mode == EditMode.ADD_NEXT_POINT) EditMode.SELECT else EditMode.ADD_NEXT_POINT)
        }
        // Leaves any add mode before removing, so the next map tap does not add a point.
        btn_remove_point.setOnClickListener {
            setMode(EditMode.SELECT)
            editAreaViewModel.removeSelectedVertex()
        }
        btn_save.clicks {
            editAreaViewModel.validateShape()
        }
        btn_info.clicks {
            // The manual help view is not cancelable and hides the "don't show again" choice.
            showInfo(false)
        }


    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
        // Re-runs the camera handler with the current position once a map exists.
        googleMap?.let { onCameraChange(it.cameraPosition) }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }
    // endregion

    // region SETUP
    private fun setupMap(savedInstanceState: Bundle?) {
        // The MapView is created in code to fill the map_view container. Its onCreate must receive
        // the saved state before the map is requested asynchronously.
        mMapView = MapView(this)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        mMapView.layoutParams = params
        map_view.addView(mMapView)
        mMapView.onCreate(savedInstanceState)
        mMapView.getExtendedMapAsync { googleMap: GoogleMap ->
            onMapReady(googleMap)
        }
    }

    private fun createInfoDialog(): EditAreaInfoDialog {
        return EditAreaInfoDialog.newInstance().also { it.setOnConfirmListener(this) }
    }
    // endregion

    // region BASE METHODS

    override fun onConfirm(dontShowAgain: Boolean) {
        // The view model stores permission to show the dialog, which is the inverse of the user's
        // "don't show again" choice.
        editAreaViewModel.setCanShowInfoDialog(dontShowAgain.not())
    }

    /**
     * Loads the bounding box and the area's geometry before configuring the map. The not-null
     * assertions throw if the area, its shape or its geometry is missing.
     */
    override fun onMapReady(google: GoogleMap?) {
        mapViewModel.loadInitialBoundingBox()
        editAreaViewModel.loadGeometry(area!!.shape!!.geometry!!)

        googleMap = google?.apply {
            clear()

            setMapType(GoogleMap.MAP_TYPE_SATELLITE)

            // A tap adds a point only in an add mode, and every tap then resets to SELECT, so each
            // new point needs its button pressed again.
            setOnMapClickListener {
                if (mode != EditMode.SELECT) {
                    editAreaViewModel.addPoint(it, mode)
                }
                setMode(EditMode.SELECT)
            }
            // Returning true consumes the click, so the map's default marker behaviour (info
            // window, camera move) does not run.
            setOnMarkerClickListener { marker: Marker ->
                editAreaViewModel.rotateToMarker(marker)
                true
            }
            setOnCameraChangeListener { position -> onCameraChange(position) }
            uiSettings?.apply {
                isZoomGesturesEnabled = true
                isScrollGesturesEnabled = true
                // Rotation and tilt are turned off while zoom and scroll stay enabled.
                isRotateGesturesEnabled = false
                isTiltGesturesEnabled = false
            }
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
        // Falls back to zoom 2 when there is no position. Each edge of the BoundingBox falls back
        // to 0.0 when the visible region is unavailable.
        val zoom = position?.zoom?.toInt() ?: 2
        if (zoom >= 19) {
        }
        BoundingBox(googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.latitude ?: 0.0,
                googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.latitude ?: 0.0,
                googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.longitude ?: 0.0,
                googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.longitude ?: 0.0)

    }
    // endregion

    private fun boundsOf(points: List<LatLng>): LatLngBounds {
        // Builds the smallest bounds that contain every point. The Maps builder throws if no point
        // was included.
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        return builder.build()
    }

    /**
     * Rebuilds everything on each call. It removes the stored overlays and clears the map, then
     * adds a filled polygon, an outline, two highlighted edges and one marker per vertex.
     */
    private fun drawShape(polygon: List<GeofenceLatLng>, fitBounds: Boolean) {
        boundaryLine?.remove()
        shapePolygon?.remove()
        googleMap?.clear()

        // draw polygon
        val polygonOptions = PolygonOptions()
        polygonOptions.fillColor(ContextCompat.getColor(this, R.color.colorGeofenceFill))
        polygonOptions.strokeColor(ContextCompat.getColor(this, R.color.colorGeofenceStroke))
        polygon.forEach { polygonOptions.add(it.toLatLng()) }

        // draw stroke of polygon
        val polylineOptions = PolylineOptions()
        polylineOptions.color(ContextCompat.getColor(this, R.color.colorGeofenceStroke))
        polylineOptions.jointType(JointType.ROUND)
        polylineOptions.startCap(RoundCap())
        // The outline sits at z-index 1 and the two highlighted edges at 2, so the edges draw on
        // top of it.
        polylineOptions.zIndex(1.0f)
        polygon.forEach { polylineOptions.add(it.toLatLng()) }

        // last point, shown with the focused marker
        val last = polygon[polygon.size - 1]
        val lastLatLng = last.toLatLng()

        // drawPolychromaticLine
        val polylineOptionsRed = PolylineOptions()
        polylineOptionsRed.color(ContextCompat.getColor(this, R.color.fuel_color))
        polylineOptionsRed.add(polygon [polygon.size - 1].toLatLng())
        polylineOptionsRed.add(polygon [polygon.size - 2].toLatLng())
        polylineOptionsRed.zIndex(2.0f)

        // drawPolychromaticLine
        val polylineOptionsGreen = PolylineOptions()
        polylineOptionsGreen.color(ContextCompat.getColor(this, R.color.ame_default_cluster_circle_color_medium))
        polylineOptionsGreen.add(polygon [0].toLatLng())
        polylineOptionsGreen.add(polygon [1].toLatLng())
        polylineOptionsGreen.zIndex(2.0f)

        if (polygon.isNotEmpty()) {
            polygon.forEach {
                // Every vertex gets a plain marker except those at the last point's position;
                // duplicates of that position are skipped as well.
                if (it.toLatLng() != lastLatLng)
                googleMap!!.addMarker(
                    MarkerOptions()
                        .position(it.toLatLng())
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_geofence))
                ).also { marker -> markerStack.push(marker) }

            }
            // The focused marker for the last point is added unless the top of the stack is
            // already at that position.
            if (lastMarker()?.position != lastLatLng) {
                val lastMarker = googleMap!!.addMarker(
                        MarkerOptions()
                                .position(lastLatLng)
                                .anchor(0.5f, 0.5f)
                                .icon(createFocusedMarkerIcon())
                )
                markerStack.push(lastMarker)
            }

            // Only the polygon and outline are kept for removal on the next draw; the two
            // highlight lines are removed by googleMap.clear().
            shapePolygon = googleMap!!.addPolygon(polygonOptions)
            boundaryLine = googleMap!!.addPolyline(polylineOptions)
            googleMap!!.addPolyline(polylineOptionsRed)
            googleMap!!.addPolyline(polylineOptionsGreen)

            // center map
            if (fitBounds) {
                val bounds = boundsOf(polygonOptions.points)
                // Fits the camera to the polygon with 200 pixels of padding.
                googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
            }
        }

        // Removal is enabled only above four points: with 4 points it is disabled, with 5 it is
        // enabled.
        btn_remove_point.also { it.isEnabled = polygon.size > 4 }
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack, so that case is turned into null.
     */
    private fun lastMarker(): Marker? {
        return try {
            markerStack.peek()
        } catch (e: EmptyStackException) {
            null
        }
    }

    private fun createFocusedMarkerIcon(): BitmapDescriptor {
        // The focused marker layout is rendered to a bitmap. Its root must be a FrameLayout or the
        // cast fails.
        val focusedMarker = LayoutInflater.from(this).inflate(R.layout.focused_marker, null)
        val bitmap = (focusedMarker as FrameLayout).toBitmap()
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun setMode(drawMode: EditMode) {
        // Button backgrounds are refreshed on every mode change so they always reflect the current
        // mode.
        mode = drawMode
        updateModeButtons()
    }


    // region HELPER METHODS
    private fun finishWithArea(area: EditableMeasurementArea) {
        // The edited EditableMeasurementArea goes back under the same "area" key used for the
        // input.
        Intent().also {
            it.putExtra("area", area)
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }
    // endregion

    // region DIALOG METHODS
    private fun showInfo(showDontShowAgain: Boolean = true) {
        // A new dialog is created on each call, and the latest one is kept in infoDialog.
        createInfoDialog().also {
            infoDialog = it
            if (!showDontShowAgain) {
                it.isCancelable = false
                it.hideDontShowAgain()
            }
            it.show(supportFragmentManager, "EditAreaInfoDialog")
        }
    }
    // endregion

    // region BUTTON STATES
    private fun updateModeButtons() {
        val drawable = GradientDrawable()
        drawable.setStroke(2, Color.BLACK)
        drawable.cornerRadius = 8f

        // Each add mode gives its own button the bordered selected background and the other button
        // the unselected one; SELECT leaves both unselected.
        when (mode) {
            EditMode.ADD_PREVIOUS_POINT -> {
                btn_add_point_previous.background = ContextCompat.getDrawable(this, R.drawable.blue_selected_border_background)
                btn_add_point_next.background =ContextCompat.getDrawable(this, R.drawable.yellow_unselected_background)
            }
            EditMode.ADD_NEXT_POINT -> {
                btn_add_point_previous.background =ContextCompat.getDrawable(this, R.drawable.blue_unselected_background)
                btn_add_point_next.background = ContextCompat.getDrawable(this, R.drawable.yellow_selected_border_background)
            }
            EditMode.SELECT -> {
                btn_add_point_previous.background =ContextCompat.getDrawable(this, R.drawable.blue_unselected_background)
                btn_add_point_next.background = ContextCompat.getDrawable(this, R.drawable.yellow_unselected_background)

            }
        }
    }
    // endregion

}

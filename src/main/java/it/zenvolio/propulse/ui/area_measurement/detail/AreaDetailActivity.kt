/*
 * Shows one measured area: it loads the area by the id in the launching intent, fills a sliding
 * bottom panel with its name, size and note, and draws its outline on a satellite map as a polygon
 * with a marker at each vertex. Detail emissions from AreaDetailViewModel arrive through
 * observeResource, and each one updates the panel, the title and the map. The map is created
 * asynchronously, so drawGeofence stores the latest detail in lastAreaDetail and onMapReady
 * redraws it. Data and map can therefore arrive in either order. The embedded MapView gets its
 * lifecycle calls forwarded by hand from the activity's callbacks.
 */
package it.zenvolio.propulse.ui.area_measurement.detail

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.MarkerOptions
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.Polygon
import com.androidmapsextensions.PolygonOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.jakewharton.rxrelay2.BehaviorRelay
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.topcontierra.kis.R as KisR
import config.brand.Feature
import it.zenvolio.propulse.R
import it.zenvolio.propulse.core.model.AreaDetailUiModel
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.extensions.dpToPx
import it.zenvolio.propulse.extensions.formatArea
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.map.MapViewModel
import kotlinx.android.synthetic.main.fragment_map_area_detail.*

class AreaDetailActivity : ToolbarActivity(), OnMapReadyCallback, GoogleMap.OnCameraChangeListener {

    // Created in initMapView during onCreate. The onPause, onResume, onLowMemory and onDestroy
    // forwards rely on onCreate having run first.
    private lateinit var mapView: MapView
    // Stays null until onMapReady. drawGeofence uses that null to skip drawing and defer to the
    // replay in onMapReady.
    private var googleMap: GoogleMap? = null

    // Null when the intent carries no area id, which is the case if the activity was not started
    // through createIntent. No detail is then requested in onCreate.
    private val mAreaId by lazy {
        intent.getStringExtra(EXTRA_AREA_ID)
    }
    private val mapViewModel: MapViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(MapViewModel::class.java)
    }

    private val areaDetailViewModel: AreaDetailViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(AreaDetailViewModel::class.java)
    }

    private val mapCenterRelay = BehaviorRelay.createDefault(LatLng(0.0, 0.0))

    // Map polygons added by drawGeofence. They are removed from the map at the start of every
    // redraw.
    private val polygons: MutableList<Polygon> = mutableListOf()
    private val polygonOptions: MutableList<PolygonOptions> = mutableListOf()
    // Latest detail handed to drawGeofence. It is recorded even when the map is not ready, so
    // onMapReady can draw it later.
    private var lastAreaDetail: AreaDetailUiModel? = null


    companion object Launcher {
        private const val EXTRA_AREA_ID = "areaId"

        /**
         * Puts the area id under EXTRA_AREA_ID, the key mAreaId reads back.
         */
        fun createIntent(context: Context, areaId: String): Intent {
            return Intent(context, AreaDetailActivity::class.java).apply {
                putExtra(EXTRA_AREA_ID, areaId)
            }
        }
    }

    // Gives the fraction of the panel height at which the anchored panel stops, so that the header
    // plus 35dp stays visible. For example, a 100px header, 35dp = 105px at density 3 and an
    // 1800px layout give 205 / 1800 ≈ 0.114. Both heights are zero before layout.
    private fun computeAnchorPoint(): Float {
        return (35.dpToPx() + equipmentHeader.height).toFloat() / sliding_layout.height
    }

    // The MapView is built in code and added to the placeholder frame. Its onCreate must run
    // before getExtendedMapAsync, which later calls back onMapReady on this activity.
    private fun initMapView(savedInstanceState: Bundle?) {
        mapView = MapView(this)
        mapView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        findViewById<FrameLayout>(R.id.mapView).addView(mapView)
        mapView.onCreate(savedInstanceState)
        mapView.getExtendedMapAsync(this)
    }

    @SuppressLint("ResourceAsColor")
    private fun showEquipmentInfo(equipment: AreaDetailUiModel) {
        image.setImageResource(KisR.drawable.area_measurement_outline)
        var frameLayout = findViewById<FrameLayout>(R.id.marker_background)
        var drawable = ContextCompat.getDrawable(
            frameLayout.context,
            KisR.drawable.bkg_circle_white_stroke_grey
        ) as GradientDrawable
        drawable.setStroke(3.dpToPx(), KisR.color.colorPrimary)
        findViewById<FrameLayout>(R.id.marker_background).background = drawable
        tvEquipmentName.text = equipment.name
        tvEquipmentModelName.visibility = View.GONE

        // Posting defers the work until after the next layout pass. Without it, computeAnchorPoint
        // would divide by a zero sliding_layout height.
        sliding_layout.post {
            sliding_layout.anchorPoint = computeAnchorPoint()
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
        }
        sliding_layout.setTouchEnabled(true)
        tvDriveToText.visibility = View.GONE
        tvMeasureText.visibility = View.GONE


        // Clears rows from any earlier emission so that repeated updates do not stack duplicate
        // rows.
        llEquipmentInfoList.removeAllViews()


        // The size row depends on the name being non-empty. It reads areaUnit with !!, so a null
        // unit throws here.
        if (equipment.name.isNotEmpty()) {
            var information =
                LayoutInflater.from(this).inflate(KisR.layout.view_equipment_info_item, null)
            information.findViewById<TextView>(KisR.id.tvEquipmentInfoLabel).text =
                translate(getString(KisR.string.voc_app_mobile_am_labelAreaSize))
            information.findViewById<TextView>(KisR.id.tvEquipmentInfoValue).text =
                formatArea(equipment.size, equipment.areaUnit!!)
            llEquipmentInfoList.addView(information)
        }


        // The note row is added only for a note that is neither null nor empty.
        if (equipment.note.isNullOrEmpty().not()) {
            var information =
                LayoutInflater.from(this).inflate(KisR.layout.view_equipment_info_item, null)
            information.findViewById<TextView>(KisR.id.tvEquipmentInfoLabel).text =
                translate(getString(KisR.string.voc_app_mobile_am_labelAreaNote))
            information.findViewById<TextView>(KisR.id.tvEquipmentInfoValue).text = equipment.note
            llEquipmentInfoList.addView(information)
        }

    }

    private fun drawGeofence(equipment: AreaDetailUiModel) {
        // Recorded before the map check so that a call arriving ahead of onMapReady is not lost.
        lastAreaDetail = equipment
        polygons.forEach {
            it.remove()
        }
        // If the map is not ready yet, the method returns here, so nothing is drawn until
        // onMapReady redraws the last detail. Polygons are removed before clear() so that the
        // polygons list and the map stay in step.
        googleMap?.clear() ?: return

        val boundsBuilder = LatLngBounds.Builder()
        var hasBounds = false
        // Only polygon shapes are drawn; the type is compared ignoring case. A null shape or shape
        // type does not match, so nothing is drawn and the camera stays put.
        if (equipment.shape?.shapeType.equals(GeofenceShapeType.POLYGON.type, ignoreCase = true)) {

            val polygonOptions = PolygonOptions()
                .strokeColor(ContextCompat.getColor(this, KisR.color.colorGeofenceFill))
                .fillColor(ContextCompat.getColor(this, KisR.color.colorGeofenceFill))
                .clickable(true)

            // The coordinate source depends on the brand feature. Both sources give rings of
            // [longitude, latitude] points, and only the first ring is used. For example, [12.5,
            // 41.9] becomes LatLng(41.9, 12.5).
            val coordinates = if (Feature.current() == Feature.BLEND_PLUS) {
                equipment.shape?.polygon?.coordinates
            } else {
                equipment.shape?.geometry?.coordinates as MutableList<List<List<Number>>>?
            }

            // A vertex marker is placed for every point, even when there are too few points for a
            // polygon. The maximum zIndex keeps the markers above the fill, and the 0.5 anchor
            // centres each icon on its point.
            coordinates?.first()?.forEach { point: List<Number> ->
                val markerOptions = MarkerOptions()
                    .position(LatLng(point[1].toDouble(), point[0].toDouble()))
                    .zIndex(Float.MAX_VALUE)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory
                            .fromResource(KisR.drawable.ic_point_geofence)
                    )

                googleMap?.addMarker(markerOptions)
            }

            coordinates?.first()?.let {
                // A polygon needs at least three vertices. With two or fewer, only the markers
                // appear and hasBounds stays false.
                if (it.size > 2) {
                    hasBounds = true
                    it.forEach { point: List<Number> ->
                        polygonOptions
                            .add(LatLng(point[1].toDouble(), point[0].toDouble()))
                        boundsBuilder
                            .include(LatLng(point[1].toDouble(), point[0].toDouble()))
                    }

                    // googleMap is non-null at this point, because drawGeofence returned earlier
                    // when the map was missing.
                    googleMap!!.addPolygon(polygonOptions).let {
                        polygons.add(it)
                    }
                    this.polygonOptions.add(polygonOptions)
                }
            }

        }

        // When a shape exists but isn't a polygon, or has under three points, the builder is still
        // empty here, so the camera is left as it is. LatLngBounds.Builder.build() throws
        // IllegalStateException when no point has been included.
        if (!hasBounds) return

        // Fits the camera to the polygon's vertices with 120dp of padding on each side.
        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                120.dpToPx()
            )
        )
    }

    // The layout is inflated into the base activity's content_frame first, because initMapView
    // looks up R.id.mapView and the synthetic view references come from that inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LayoutInflater.from(this).inflate(KisR.layout.fragment_map_area_detail, null, false)
            .also {
                findViewById<FrameLayout>(R.id.content_frame).addView(it)
            }

        setupToolbar()
        initMapView(savedInstanceState)
        observeResource(
            this,
            areaDetailViewModel.getDetailState(),
            { equipmentDetailUiModel ->
                showEquipmentInfo(equipmentDetailUiModel)
                drawGeofence(equipmentDetailUiModel)

                val title = getString(KisR.string.voc_app_mobile_am_viewTitle)
                // Translates the title template and replaces its %@ placeholder with the area
                // name.
                setTitle2(translate(title).replace("%@", equipmentDetailUiModel.name))

            },
            { },
            {
                // The third callback passes loading state to the base activity's loader.
                updateLoader(it)
            }

        )

        // Detail is requested only when an area id was supplied.
        mAreaId?.let {
            areaDetailViewModel.loadAreaDetail(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    // Sets up the map once: satellite view, custom style, and no location button, toolbar, zoom,
    // compass or rotation. Tapping the polygon anchors the panel unless it is already fully
    // expanded.
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap?.run {
            clear()
            mapType = GoogleMap.MAP_TYPE_SATELLITE
            uiSettings?.run {
                isMyLocationButtonEnabled = false
                isMapToolbarEnabled = false
                isZoomControlsEnabled = false
                isCompassEnabled = false
                isRotateGesturesEnabled = false
            }
            uiSettings

            setMapStyle(MapStyleOptions.loadRawResourceStyle(this@AreaDetailActivity, KisR.raw.map_style))

            // The my-location layer is turned on only when both fine and coarse location
            // permissions are already granted. This method never requests them.
            if (ContextCompat.checkSelfPermission(
                    this@AreaDetailActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this@AreaDetailActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                isMyLocationEnabled = true
            }

            setOnCameraChangeListener(this@AreaDetailActivity)

            setOnPolygonClickListener {
                if (sliding_layout.panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                }
            }
        }
        // Draws any detail that arrived before the map was ready.
        lastAreaDetail?.let { drawGeofence(it) }
    }


    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()

        // Runs only once the map exists, and passes its current camera position to onCameraChange.
        googleMap?.run {
            onCameraChange(cameraPosition)
        }
    }

    override fun onCameraChange(position: CameraPosition?) {

    }

}

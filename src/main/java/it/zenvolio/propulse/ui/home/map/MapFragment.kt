/*
 * Shows equipment and geofences on a map, with a sliding panel that details one chosen item. Every
 * camera change calls updateVisibleBounds, which asks MapViewModel for the equipment in view; the
 * answer comes back through observeResource, and addEquipmentMarkers redraws the markers.
 * Depending on its kind, a marker tap zooms in, opens a group list for a result, or loads
 * equipment info that showEquipmentInfo renders into the panel. Geofences are reloaded on each
 * resume and drawn by redrawGeofences, whose camera behaviour depends on the pending flags set by
 * onActivityResult and the arguments.
 */
package it.zenvolio.propulse.ui.home.map

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.androidmapsextensions.Circle
import com.androidmapsextensions.CircleOptions
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.Marker
import com.androidmapsextensions.MarkerOptions
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.Polygon
import com.androidmapsextensions.PolygonOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.LatLngBounds.Builder
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.ui.IconGenerator
import com.jakewharton.rxrelay2.BehaviorRelay
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.topcontierra.kis.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import config.brand.Feature
import config.brand.skipsLocationPermissionRequest
import config.brand.tintsMarkerIcons
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.core.model.PropertiesUiModel
import it.zenvolio.propulse.core.model.toEntity
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.GeofenceDetail
import it.zenvolio.propulse.entity.GeofenceShapeType
import it.zenvolio.propulse.entity.getDateFormatter
import it.zenvolio.propulse.extensions.isEnabledForAreaMeasurementButton
import it.zenvolio.propulse.extensions.isEnabledForMeasureButtonInEquipmentDetail
import it.zenvolio.propulse.extensions.dpToPx
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.getDrawableResourceId
import it.zenvolio.propulse.extensions.toBitmap
import it.zenvolio.propulse.ui.common.EquipmentPin
import it.zenvolio.propulse.ui.common.VocabularyTextView
import it.zenvolio.propulse.ui.geofence.GeofenceViewModel
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.HomeFragment
import app.ui.observe.observeResource
import app.view.clicks
import kotlinx.android.synthetic.main.fragment_map.*
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.cos

class MapFragment : BaseFragment(),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener, HomeFragment.OnBackPressedHandler,
    HomeFragment.Refreshable {

    companion object {

        /**
         * These request codes must stay distinct from each other and from the private ones below,
         * because onActivityResult tells results apart only by code.
         */
        var equipmentRequestCode = 8000
        var geofenceRequestCode = 7000

        /**
         * Sets arguments on the given fragment instead of creating a new one. onViewCreated reads
         * the id and location back, and a non-empty id together with a location makes onMapReady
         * zoom to that equipment and open its details.
         */
        fun newInstance(fragment: MapFragment, equipmentId: String, lng: LatLng?): MapFragment {
            val bundle = Bundle().apply {
                putString(HomeActivity.EXTRA_EQUIPMENT_ID, equipmentId)
                putParcelable(HomeActivity.EXTRA_EQUIPMENT_LOCATION, lng)
            }
            return fragment.apply {
                arguments = bundle
            }
        }
    }

    private val permissionRequestCode = 3358
    private val measureRequestCode = 1200
    private val addIncomeRequestCode = 1210
    /**
     * Both view models are created in onViewCreated. Anything that reaches them must run after
     * that, including startLocationTracking through requestMapPermission.
     */
    private lateinit var mapViewModel: MapViewModel
    private lateinit var geofenceViewModel: GeofenceViewModel
    private lateinit var mMapView: MapView
    /**
     * Set in the equipments observer before addEquipmentMarkers runs, so every marker on the map
     * has its data here when onMarkerClick looks it up.
     */
    private lateinit var mEquipments: List<EquipmentUiModel>
    private var mGoogleMap: GoogleMap? = null
    /**
     * Filled from the fragment arguments; empty means there is no equipment to open on start.
     */
    private var selectedEquipmentId: String = ""
    private var initialLocation: LatLng? = null
    private var selectedEquipment: EquipmentUiModel? = null
    /**
     * equipmentResultPending, hasEquipmentArgument and geofenceResultPending decide, in that
     * priority, what the next redrawGeofences does with the camera. It clears the first two
     * without moving the camera.
     */
    private var equipmentResultPending: Boolean = false
    private var hasEquipmentArgument: Boolean = false
    private var geofenceResultPending: Boolean = false
    /**
     * Starts at (0, 0). It then holds the newest device position, first from the last network fix
     * and then from GPS updates.
     */
    private val locationRelay: BehaviorRelay<LatLng> =
        BehaviorRelay.createDefault(LatLng(0.toDouble(), 0.toDouble()))
    /**
     * Receives the bounds builder of each finished marker batch.
     */
    private val boundsRelay: BehaviorRelay<Builder> = BehaviorRelay.create()
    /**
     * polygons and circles hold the shapes drawn on the map so redrawGeofences can remove them.
     * The options lists record what was drawn and are emptied before each redraw.
     */
    private val polygons = mutableListOf<Polygon>()
    private val polygonOptionsList = mutableListOf<PolygonOptions>()
    private val circles = mutableListOf<Circle>()
    private val circleOptionsList = mutableListOf<CircleOptions>()
    private var markers = mutableListOf<Marker>()
    /**
     * Replaced with the user's setting when the login arrives; showEquipmentInfo formats every
     * timestamp with it.
     */
    private var dateFormatPattern = "MM/dd/yyyy HH:mm:ss"
    /**
     * Kept here rather than read from the map, so the chosen type is applied again in onMapReady.
     */
    private var mapType: Int = GoogleMap.MAP_TYPE_NORMAL
    /**
     * The running or last marker build. addEquipmentMarkers checks it so a second build does not
     * start while one is running.
     */
    private var markersSubscription: Disposable? = null
    private var locationListener: LocationListener? = null

    /**
     * The default zoom reads the current camera through !!, so calls that rely on it need a ready
     * map. onAnimationEnd runs only if the 200 ms animation finishes. If a gesture or another
     * camera move cancels it, onCancel does nothing, and the follow-up, such as loading equipment
     * info, never happens.
     */
    private fun animateCameraTo(
        latLng: LatLng,
        zoom: Float = mGoogleMap?.cameraPosition!!.zoom,
        onAnimationEnd: () -> Unit = {}
    ) {
        mGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(latLng, zoom),
            200,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    onAnimationEnd()
                }

                override fun onCancel() {}
            }
        )
    }

    /**
     * Turning touch off also marks the panel as closed. onBackPressed uses isTouchEnabled as the
     * panel-open flag, and showEquipmentInfo turns it back on.
     */
    private fun collapseSlidingPanel() {
        sliding_layout.isTouchEnabled = false
        sliding_layout.setPanelState(
            SlidingUpPanelLayout.PanelState.COLLAPSED
        )
    }

    /**
     * Coordinates come in [longitude, latitude] order, so index 1 becomes the latitude. The title
     * is displayText, which onMarkerClick later matches against asset and cluster ids.
     */
    private fun createMarker(equipmentUiModel: EquipmentUiModel): MarkerOptions {
        val markerOptions = MarkerOptions()
            .position(
                LatLng(
                    equipmentUiModel.geometry.coordinates[1],
                    equipmentUiModel.geometry.coordinates[0]
                )
            )

        markerOptions.title(equipmentUiModel.displayText)
        // An exception while building the icon, for example from an invalid colour string, is
        // dropped, and the marker keeps the map's default icon.
        try {
            val markerIcon = createMarkerIcon(equipmentUiModel)
            markerOptions.icon(markerIcon)
        } catch (ex: Exception) {
            //Do nothing
        }
        return markerOptions
    }

    /**
     * Both branches build the options with createMarker. With a non-empty image URL the work waits
     * until the Single is subscribed; otherwise createMarker runs as soon as this method is
     * called. Since addEquipmentMarkers calls this inside its flatMap on the io scheduler, both
     * paths run there.
     */
    private fun createMarkerSingle(equipment: EquipmentUiModel): Single<MarkerOptions> {
        val url = equipment.imageUrl
        return if (url?.isEmpty() == false) Single.create<MarkerOptions> { emitter ->
            emitter.onSuccess(
                createMarker(equipment)
            )
        }
        else Single.just(createMarker(equipment))
    }

    // Point on the circle's bounding square, north-east when plus is true, south-west otherwise
    private fun computeCircleEdge(circle: Circle, plus: Boolean): LatLng {
        // Worked numbers: a 1000 m circle centred at latitude 0 gets a latitude offset of
        // toDegrees(1000 / 6371000) ≈ 0.009° and the same longitude offset, since cos 0 = 1. At
        // latitude 60° the longitude offset doubles to about 0.018°, because cos 60° = 0.5.
        return if (plus) {
            LatLng(
                circle.center.latitude + Math.toDegrees(circle.radius / 6371000),
                circle.center.longitude + Math.toDegrees(
                    circle.radius / 6371000 / cos(
                        Math.toRadians(
                            circle.center.latitude
                        )
                    )
                )
            )
        } else {
            LatLng(
                circle.center.latitude - Math.toDegrees(circle.radius / 6371000),
                circle.center.longitude - Math.toDegrees(
                    circle.radius / 6371000 / cos(
                        Math.toRadians(
                            circle.center.latitude
                        )
                    )
                )
            )
        }
    }

    private fun startLocationTracking() {
        // If neither fine nor coarse location is granted, the method asks for permission (unless
        // the brand skips the request) and returns. onRequestPermissionsResult calls it again once
        // the permission is granted.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!skipsLocationPermissionRequest(Feature.current())) requestMapPermission()
            return
        }
        val locationManager =
            context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.let { it ->
            val lastKnownLocation: Location? = it.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            // The last network fix, if there is one, is published at once, so locationRelay need
            // not wait for the first GPS update.
            lastKnownLocation?.let {
                val location = LatLng(
                    it.latitude,
                    it.longitude
                )
                locationRelay.accept(location)
            }
        }

        // The previous listener is removed first, so repeated calls from onViewCreated and after a
        // permission grant do not stack listeners.
        locationManager?.let { it ->
            locationListener?.let { listener -> it.removeUpdates(listener) }
            // GPS updates arrive no more often than every 1000 ms and only after a move of at
            // least 500 m. The listener is kept so onDestroyView can unregister it.
            it.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                500f,
                object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        locationRelay.accept(LatLng(location.latitude, location.longitude))
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                    override fun onProviderEnabled(provider: String) {
                        Log.d(screenTag, "Location provider enabled")
                    }

                    override fun onProviderDisabled(provider: String) {
                        Log.w(screenTag, "Location provider disabled")
                    }
                }.also { listener -> locationListener = listener })
        }
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        // The map view is created in code and added to the mapView container, starting with
        // onCreate here. The fragment forwards onResume, onPause, onLowMemory and onDestroy to it.
        mMapView = MapView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        this.mMapView.layoutParams = params

        mapView.addView(this.mMapView)

        this.mMapView.onCreate(savedInstanceState)
        // The map arrives later in onMapReady. Until then mGoogleMap is null and the safe calls on
        // it do nothing.
        this.mMapView.getExtendedMapAsync(this)
    }

    /**
     * Returns null when there is no context or the type is not handled; the marker then gets no
     * custom icon.
     */
    private fun createMarkerIcon(equipment: EquipmentUiModel): BitmapDescriptor? {
        if (context == null) {
            return null
        }
        return when {
            equipment.properties.type == PropertiesUiModel.UnitKind.MARKER -> {
                val inflater = LayoutInflater
                    .from(requireContext())
                    .inflate(R.layout.view_item_marker, null)
                val markerLayout = inflater as FrameLayout
                val resources = resources
                val typeIcon = equipment.properties.image

                val resource = BitmapFactory.decodeResource(
                    resources,
                    typeIcon.getDrawableResourceId(requireContext(),
                        R.drawable.icon_wolf_general
                    )
                )

                // The bitmap is scaled by density × 0.5. For example, a 64 px resource at density
                // 3 becomes 96 px.
                val scale = resources.displayMetrics.density

                val bitmapResized =
                    Bitmap.createScaledBitmap(
                        resource,
                        (resource.width * scale * 0.5f).toInt(),
                        (resource.height * scale * 0.5f).toInt(),
                        true
                    )

                markerLayout.findViewById<ImageView>(R.id.image).setImageBitmap(bitmapResized)

                // Brands that tint marker icons multiply them with black.
                if (tintsMarkerIcons(Feature.current()))
                    markerLayout.findViewById<ImageView>(R.id.image).setColorFilter(
                        ContextCompat.getColor(context!!, R.color.black),
                        PorterDuff.Mode.MULTIPLY
                    )

                // properties.color must be a hex string without #. An invalid one makes parseColor
                // throw, and createMarker catches that.
                markerLayout.findViewById<EquipmentPin>(R.id.equipment_pin).setStroke(
                    Color.parseColor("#" + equipment.properties.color)
                )

                // The inflated layout, never attached to a window, is rendered to a bitmap for the
                // marker.
                val bmp = markerLayout.toBitmap()
                BitmapDescriptorFactory.fromBitmap(bmp)
            }
            // Clusters and groups share one bubble that shows properties.count.
            equipment.properties.type == PropertiesUiModel.UnitKind.CLUSTER ||
                    equipment.properties.type == PropertiesUiModel.UnitKind.GROUP -> {
                val inflater = LayoutInflater
                    .from(requireContext())
                    .inflate(R.layout.view_item_cluster, null)

                val mClusterView = inflater as FrameLayout
                val findViewById =
                    mClusterView.findViewById<VocabularyTextView>(R.id.amu_text)
                findViewById.text = equipment.properties.count.toString()

                val originalBitmap = mClusterView.toBitmap()
                BitmapDescriptorFactory.fromBitmap(originalBitmap)
            }
            else -> null
        }
    }

    private fun updateVisibleBounds(cameraPosition: CameraPosition?) {
        // The zoom is truncated and clamped to 1..18, and defaults to 2 when there is no camera.
        // For example, 19.6 becomes 18 and 0.4 becomes 1.
        val zoom = (cameraPosition?.zoom?.toInt() ?: 2).coerceIn(1, 18)

        // The bottom values come from the south-west corner and the top ones from the north-east
        // corner. Each falls back to 0.0 while the map or its projection is missing, which sends a
        // zero-sized box at the origin.
        val leftBottomLatitude =
            mGoogleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.latitude
                ?: 0.toDouble()
        val leftTopLatitude =
            mGoogleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.latitude
                ?: 0.toDouble()
        val leftBottomLongitude =
            mGoogleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.longitude
                ?: 0.toDouble()
        val leftTopLongitude =
            mGoogleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.longitude
                ?: 0.toDouble()

        val boundingBox = BoundingBox(
            leftBottomLatitude,
            leftTopLatitude,
            leftBottomLongitude,
            leftTopLongitude
        )

        // The resulting list comes back through mapViewModel.equipments, observed in
        // onViewCreated, which redraws the markers.
        mapViewModel.loadEquipments(boundingBox, zoom)
    }

    private fun launchGoogleMapsNavigation(destLatitude: Float, destLongitude: Float) {
        // The URI uses the google.navigation scheme, for example google.navigation:q=45.5,9.2, and
        // setPackage limits it to the Google Maps app. If that app is missing, startActivity
        // throws ActivityNotFoundException and a translated toast is shown.
        try {
            val gmmIntentUri =
                Uri.parse("google.navigation:q=$destLatitude,$destLongitude")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)

        } catch (e: ActivityNotFoundException) {
            Timber.e("Activity not found for Google Maps intent -> ${e.message}")
            Toast.makeText(
                activity, Vocabulary.getTranslation(
                    context!!,
                    getString(R.string.voc_app_mobile_errorGoogleMapsNotAvailable)
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun updateMapTypeButtons() {
        // The selected type gets a black button background and a bold label; the other two get
        // white and normal. A mapType outside these three leaves the buttons unchanged.
        when (mapType) {
            GoogleMap.MAP_TYPE_NORMAL -> {
                btn_map_standard.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_standard.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_standard.setTypeface(null, Typeface.BOLD)

                btn_map_satellite.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_map_satellite.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_satellite.setTypeface(null, Typeface.NORMAL)

                btn_map_rilievi.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_map_rilievi.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_rilievi.setTypeface(null, Typeface.NORMAL)
            }
            GoogleMap.MAP_TYPE_SATELLITE -> {
                btn_map_satellite.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_satellite.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_satellite.setTypeface(null, Typeface.BOLD)

                btn_map_standard.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_map_standard.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_standard.setTypeface(null, Typeface.NORMAL)

                btn_map_rilievi.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_map_rilievi.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_rilievi.setTypeface(null, Typeface.NORMAL)
            }
            GoogleMap.MAP_TYPE_TERRAIN -> {
                btn_map_rilievi.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_rilievi.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_rilievi.setTypeface(null, Typeface.BOLD)

                btn_map_satellite.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_map_satellite.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_satellite.setTypeface(null, Typeface.NORMAL)

                btn_map_standard.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tv_map_standard.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                tv_map_standard.setTypeface(null, Typeface.NORMAL)

            }
        }
    }

    private fun setupMapTypeSelector() {
        // Called from onMapReady, so the map exists by the time a type button sets
        // mGoogleMap.mapType.
        btn_select_map_type.visibility = View.VISIBLE

        updateMapTypeButtons()

        btn_select_map_type.clicks {
            container_map_type.visibility = View.VISIBLE
        }
        btn_close_map_type.clicks { container_map_type.visibility = View.GONE }

        btn_map_satellite.clicks {
            // The field is updated before the map, so updateMapTypeButtons and any later
            // onMapReady both see the new type.
            mapType = GoogleMap.MAP_TYPE_SATELLITE
            mGoogleMap?.mapType = mapType
            updateMapTypeButtons()
        }
        btn_map_standard.clicks {
            mapType = GoogleMap.MAP_TYPE_NORMAL
            mGoogleMap?.mapType = mapType
            updateMapTypeButtons()
        }
        btn_map_rilievi.clicks {
            mapType = GoogleMap.MAP_TYPE_TERRAIN
            mGoogleMap?.mapType = mapType
            updateMapTypeButtons()
        }
    }

    private fun showEquipmentInfo(equipment: EquipmentInfoUiModel) {
        // Publishing the item enables the measure button once the selectedItem observer below
        // fires.
        mapViewModel.setSelectedItem(listOf(equipment.toEntity()))
        image.setImageResource(
            equipment.iconName.getDrawableResourceId(image.context,
                R.drawable.icon_wolf_general
            )
        )
        // The drawable is cast to GradientDrawable and given a 3 dp stroke in the status colour.
        // Without a status colour, the stroke stays as the resource defines it.
        marker_background.background =
            (ContextCompat.getDrawable(
                marker_background.context,
                R.drawable.bkg_circle_white_stroke_grey
            ) as GradientDrawable).apply {
                val status = equipment.statusColor
                status?.let {
                    this.setStroke(3.dpToPx(), Color.parseColor("#$status"))
                }
            }
        tvEquipmentName.text = equipment.unitName
        // The model line is overwritten only when companyName is non-empty; otherwise it keeps its
        // previous text.
        equipment.companyName.takeIf { it.isNullOrEmpty() == false }?.apply {
            tvEquipmentModelName.text = equipment.companyName
        }
        sliding_layout.apply {
            // The anchor ratio comes from the panel's current heights. Setting isTouchEnabled to
            // true also marks the panel as open for onBackPressed.
            anchorPoint = getAnchorPointRatio()
            panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            isTouchEnabled = true
        }
        tvDriveToText.clicks {
            // For the two brands listed, navigation uses the lastPositionLatitude and
            // lastPositionLongitude fields. Other brands use lastPosition.coordinates in
            // [longitude, latitude] order. If neither is available, it navigates to 0,0.
            if (Feature.current() == Feature.BLEND_PLUS ||
                Feature.current() == Feature.BOMAG) {
                launchGoogleMapsNavigation(
                    equipment.lastPositionLatitude.toFloat(),
                    equipment.lastPositionLongitude.toFloat()
                )
            } else if (
                equipment.lastPosition?.coordinates != null &&
                equipment.lastPosition.coordinates.isNotEmpty()
            ) {
                launchGoogleMapsNavigation(
                    equipment.lastPosition.coordinates[1].toFloat(),
                    equipment.lastPosition.coordinates[0].toFloat()
                )
            } else {
                launchGoogleMapsNavigation(0f, 0f)
            }

            val label = "Map - Equipment icon balloon - Click on Drive to"
            analytics.trackEvent(
                "Map",
                linkedMapOf(
                    "TheEventAction" to "equipment icon",
                    "TheEventLabel" to label
                )
            )
        }
        // Stays disabled until mapViewModel.selectedItem succeeds.
        tvMeasureText.isEnabled = false

        // The measure button shows only when the login allows it; after that, areaAddPermission
        // can hide it again.
        observeResource(this, geofenceViewModel.login, onSuccess = { login ->
            if (login.isEnabledForMeasureButtonInEquipmentDetail()) {
                tvMeasureText.visibility = View.VISIBLE
                tvMeasureText.clicks {
                    navigator.openDrawAreaFromFragmentForResult(this, measureRequestCode, true)
                }
                observeResource(this, mapViewModel.selectedItem, onSuccess = {
                    tvMeasureText.isEnabled = true
                })
                observeResource(this, mapViewModel.areaAddPermission, onSuccess = {
                    if (it) tvMeasureText.visibility = View.VISIBLE
                    else tvMeasureText.visibility = View.GONE
                })
            } else {
                tvMeasureText.visibility = View.GONE
            }
        })


        // The rows are rebuilt from scratch for each equipment, and the order below is the order
        // on screen. Each optional text row is added only when its value is non-null and
        // non-empty.
        llEquipmentInfoList.removeAllViews()

        //brand name
        equipment.brandName?.takeIf { it.isEmpty() == false }?.apply {
            val equipmentInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_unitBrand)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.brandName
            llEquipmentInfoList.addView(equipmentInfoItem)
        }
        //model name
        equipment.modelName?.takeIf { it.isEmpty() == false }?.apply {
            val equipmentInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_unitModel)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.modelName
            llEquipmentInfoList.addView(equipmentInfoItem)
        }
        //engine hours
        equipment.engineHours?.takeIf { it.isEmpty() == false }?.apply {
            // Engine hours appear here for the two listed brands, and further down with another
            // label for all other brands. The two conditions exclude each other, so at most one
            // row is added.
            if (
                Feature.current() == Feature.BOMAG ||
                Feature.current() == Feature.BLEND_PLUS
            ) {
                val equipmentInfoItem: View =
                    LayoutInflater.from(context)
                        .inflate(R.layout.view_equipment_info_item, null)
                equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                    getString(R.string.voc_app_unitEngineHours)
                equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                    equipment.engineHours
                llEquipmentInfoList.addView(equipmentInfoItem)
            }
        }

        //Equipment fuel level
        if (
            Feature.current() == Feature.BOMAG ||
            Feature.current() == Feature.BLEND_PLUS
        ) {
            // Fuel level and GPS odometer rows are added for the two brands even when there is no
            // data. A missing fuel level shows "-".
            val fuelLevelItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            fuelLevelItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.equipment_fuel_level)
            fuelLevelItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.fuelLevel?.toString() ?: "-"
            llEquipmentInfoList.addView(fuelLevelItem)
        }

        //Equipment GPS odometer
        if (
            Feature.current() == Feature.BOMAG ||
            Feature.current() == Feature.BLEND_PLUS
        ) {
            val odometerItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            odometerItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.equipment_gps_odometer)
            odometerItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.odometer.toString()
            llEquipmentInfoList.addView(odometerItem)
        }

        //Equipment fleet list
        if (
            equipment.fleetList?.isNotEmpty() == true &&
            (
            Feature.current() == Feature.BOMAG ||
            Feature.current() == Feature.BLEND_PLUS
            )
        ) {
            val equipmentInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.equipment_fleet_list)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.fleetList
            llEquipmentInfoList.addView(equipmentInfoItem)
        }
        //type name
        equipment.typeName?.takeIf { it.isEmpty() == false }?.apply {
            val equipmentInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_unitType)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.typeName
            llEquipmentInfoList.addView(equipmentInfoItem)
        }
        //status name
        equipment.statusName?.takeIf { it.isEmpty() == false }?.apply {
            val equipmentInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_status)
            equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.statusName
            // statusColor, a hex string without #, also colours the value text.
            equipment.statusColor?.takeIf { it.isNotEmpty() }?.let { statusColor ->
                equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).setTextColor(
                    Color.parseColor("#" + statusColor)
                )
            }
            llEquipmentInfoList.addView(equipmentInfoItem)
        }

        //engine hours
        equipment.engineHours?.takeIf { it.isEmpty() == false }?.apply {
            if (
                Feature.current() != Feature.BOMAG &&
                Feature.current() != Feature.BLEND_PLUS
                ) {
                val equipmentInfoItem: View =
                    LayoutInflater.from(context)
                        .inflate(R.layout.view_equipment_info_item, null)
                equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                    getString(R.string.voc_app_datasource_engineHours)
                equipmentInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                    equipment.engineHours
                llEquipmentInfoList.addView(equipmentInfoItem)
            }
        }
        //speed
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_equipment_info_item, null)
            .apply {
                // The speed row is always added. A null speed shows the translated not-available
                // text.
                findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                    getString(R.string.voc_app_speed)
                findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                    equipment.speed?.takeIf { it.toString().isEmpty() == false }?.toString()
                    ?: getString(R.string.voc_app_mobile_notAvailable)
                llEquipmentInfoList.addView(this)
            }
        //heading
        val headingInfoItem: View =
            LayoutInflater.from(context)
                .inflate(R.layout.view_equipment_info_item, null)
        headingInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
            getString(R.string.voc_app_unitHeading)
        // Heading is always shown as its plain toString, with no fallback.
        headingInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
            equipment.heading.toString()
        llEquipmentInfoList.addView(headingInfoItem)
        //timestamp
        val sdf = SimpleDateFormat(dateFormatPattern, Locale.getDefault())

        // Both brand branches format the same timestamp with dateFormatPattern; only the label
        // differs.
        if (Feature.current() != Feature.BOMAG &&
            Feature.current() != Feature.BLEND_PLUS
        ) {
            val timestampInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            timestampInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_timestamp)
            timestampInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                sdf.format(Date(equipment.timestamp))
            llEquipmentInfoList.addView(timestampInfoItem)
        }
        if (
            Feature.current() == Feature.BOMAG ||
            Feature.current() == Feature.BLEND_PLUS
        ){
            val timestampInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            timestampInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_bomag_timestamp)
            timestampInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                sdf.format(Date(equipment.timestamp))
            llEquipmentInfoList.addView(timestampInfoItem)
        }
        //position details
        val positionInfoItem: View =
            LayoutInflater.from(context)
                .inflate(R.layout.view_equipment_info_item, null)
        positionInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
            getString(R.string.voc_app_positionDetails)

        // For the two brands, the value is latitude; longitude from the dedicated fields followed
        // by the last position time, e.g. "45.1; 9.2 <time>". Otherwise it shows the coordinates
        // in array order (index 0, then 1), or "0; 0" when there are none.
        positionInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
            if (
                Feature.current() == Feature.BLEND_PLUS ||
                Feature.current() == Feature.BOMAG
            ) {
                equipment.lastPositionLatitude.toString() +
                        "; " +
                        equipment.lastPositionLongitude +
                        " " +
                        sdf.format(Date(equipment.lastPositionTimestamp))
            } else if (
                equipment.lastPosition?.coordinates != null &&
                equipment.lastPosition.coordinates.isNotEmpty()
                ) {
                equipment.lastPosition.coordinates[0].toString() +
                        "; " +
                        equipment.lastPosition.coordinates[1].toString() +
                        " " +
                        sdf.format(Date(equipment.lastPositionTimestamp))
            } else "0; 0 ${sdf.format(Date(equipment.lastPositionTimestamp))}"
        llEquipmentInfoList.addView(positionInfoItem)

        //location
        if (
            Feature.current() == Feature.BLEND_PLUS ||
            Feature.current() == Feature.BOMAG
        ){
            // The address row is added only for the two brands. An empty address falls back to the
            // not-available text.
            val addressInfoItem: View =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_equipment_info_item, null)
            addressInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoLabel).text =
                getString(R.string.voc_app_location)

            addressInfoItem.findViewById<TextView>(R.id.tvEquipmentInfoValue).text =
                equipment.address?.takeIf { it.isEmpty() == false } ?: getString(R.string.voc_app_mobile_notAvailable)
            llEquipmentInfoList.addView(addressInfoItem)
        }
    }

    private fun redrawGeofences(list: List<GeofenceDetail>) {
        // First the tracked shapes are removed. Then clear() wipes everything else on the map,
        // markers included, so markers return only with the next equipment load.
        polygons.forEach {
            it.remove()
        }
        circles.forEach {
            it.remove()
        }
        mGoogleMap?.clear()

        val boundsBuilder = Builder()

        list.forEach {
            // Shape types are compared case-insensitively against GeofenceShapeType.
            if (
                it.shape.shapeType.toUpperCase() == GeofenceShapeType.POLYGON.type.toUpperCase()
            ) {
                val polygonOptions = PolygonOptions()
                polygonOptions.strokeColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorGeofenceFill
                    )
                )
                polygonOptions.fillColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorGeofenceFill
                    )
                )
                // For the two brands, the rings come from shape.polygon; otherwise from
                // shape.geometry. Only the first ring is drawn, and only when it has more than two
                // points. Each point is [longitude, latitude].
                val coords = if (
                    Feature.current() == Feature.BLEND_PLUS ||
                    Feature.current() == Feature.BOMAG
                ) it.shape.polygon.coordinates
                    else it.shape.geometry?.coordinates as MutableList<List<List<Double>>>?
                coords?.first()?.let { geofenceCoord ->
                    if (geofenceCoord.size > 2) {
                        geofenceCoord.forEach { c ->
                            polygonOptions.add(
                                LatLng(
                                    c[1],
                                    c[0]
                                )
                            )
                            boundsBuilder.include(
                                LatLng(
                                    c[1],
                                    c[0]
                                )
                            )
                        }
                        // If the map is not ready the polygon is not drawn, but its options are
                        // still recorded.
                        mGoogleMap?.let { map -> polygons.add(map.addPolygon(polygonOptions)) }
                        polygonOptionsList.add(polygonOptions)
                    }
                }
            } else if (
                it.shape.shapeType.toUpperCase() == GeofenceShapeType.CIRCLE.type.toUpperCase()
            ) {
                val circleOptions = CircleOptions()
                // A circle's geometry is a single [longitude, latitude] pair, and circleRadius is
                // in metres.
                val coordinates = it.shape.geometry!!.coordinates as MutableList<Double>
                circleOptions.center(
                    LatLng(
                        coordinates[1],
                        coordinates[0]
                    )
                )
                circleOptions.radius(it.shape.circleRadius!!)
                circleOptions.fillColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorGeofenceFill
                    )
                )
                circleOptions.strokeColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorGeofenceStroke
                    )
                )
                // Without a map, the loop skips to the next geofence, so this circle adds nothing
                // to the bounds.
                val circle = mGoogleMap?.addCircle(circleOptions) ?: return@forEach
                // The centre plus the north-east and south-west corners from computeCircleEdge
                // make the bounds enclose the whole circle.
                boundsBuilder.include(circleOptions.center)
                boundsBuilder.include(
                    computeCircleEdge(
                        circle,
                        true
                    )
                )
                boundsBuilder.include(
                    computeCircleEdge(
                        circle,
                        false
                    )
                )
                circles.add(circle)
                circleOptionsList.add(circleOptions)
            }
        }

        // build() throws when nothing was included, for example when the list is empty. The catch
        // then also skips the reset of geofenceResultPending, which stays set for the next redraw.
        try {
            // Only the first true flag applies. A returning equipment choice or an equipment
            // argument keeps the camera where it is and clears its flag. Only when neither is set
            // does a geofence choice fit the camera to all shapes with 120 dp padding.
            when {
                equipmentResultPending -> {
                    equipmentResultPending = false
                }
                hasEquipmentArgument -> {
                    hasEquipmentArgument = false
                }
                geofenceResultPending -> {
                    mGoogleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            boundsBuilder.build(),
                            120.dpToPx()
                        )
                    )
                }
            }
            geofenceResultPending = false
        } catch (e: Exception) { }
    }

    /**
     * Goes through the view model. Its mapPermissionRequested result is observed in onViewCreated
     * and, if permission was never asked, shows the system dialog after one second.
     */
    fun requestMapPermission() {
        mapViewModel.requestMapPermission()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_map, container, false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The flag stops the next geofence redraw, triggered from onResume, from moving the camera
        // away from the chosen equipment.
        if (requestCode == equipmentRequestCode && resultCode == Activity.RESULT_OK) {
            equipmentResultPending = true
            if (data != null) {
                // GroupEquipmentActivity puts the whole chosen EquipmentUiModel under this key.
                val equipment = data.getSerializableExtra("EXTRA_EQUIPMENT_ID") as EquipmentUiModel
                selectedEquipment = equipment
                val cameraLatitude = equipment.geometry.coordinates[1]
                val cameraLongitude = equipment.geometry.coordinates[0]

                // The camera keeps its current zoom, and equipment info loads only if the
                // animation finishes.
                animateCameraTo(
                    LatLng(
                        cameraLatitude,
                        cameraLongitude
                    )
                ) { mapViewModel.loadEquipmentInfo(selectedEquipment!!.properties.assetId.toString()) }
            }
        } else if (requestCode == geofenceRequestCode && resultCode == Activity.RESULT_OK) {
            // The geofence list's result only sets the flag. The redraw after the details reload
            // on resume then fits the camera to the shapes.
            geofenceResultPending = true
        } else if (requestCode == measureRequestCode) {
            print(data)
            if (data != null) {
                // addIncome is required as a Boolean. When it is true, areaId and income must be
                // present too, and the income screen opens under its own request code.
                val addIncome = data.getSerializableExtra("addIncome") as Boolean
                if (addIncome) {
                    val areaId = data.getSerializableExtra("areaId") as String
                    val incomeDetailUi = data.getSerializableExtra("income") as IncomeDetailUi
                    navigator.openIncomeFromFragmentForResult(this, addIncomeRequestCode, areaId, incomeDetailUi)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mMapView is lateinit and set in onViewCreated, so these forwards need the view to have
        // been created.
        this.mMapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        this.mMapView.onLowMemory()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        // clear() removes anything drawn before, and the stored mapType is applied to the new map.
        mGoogleMap?.clear()
        mGoogleMap?.mapType = mapType
        mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = false
        mGoogleMap?.uiSettings?.setMapToolbarEnabled(false)
        mGoogleMap?.uiSettings?.isZoomControlsEnabled = false
        mGoogleMap?.uiSettings?.isCompassEnabled = false
        mGoogleMap?.uiSettings?.isRotateGesturesEnabled = false
        mGoogleMap?.uiSettings
        mGoogleMap?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                activity,
                R.raw.map_style
            )
        )

        // The my-location layer is enabled only when both fine and coarse location are granted.
        // Otherwise onRequestPermissionsResult enables it later.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        )
            mGoogleMap?.isMyLocationEnabled = true

        // Every camera change reloads the equipment for the new visible box through
        // updateVisibleBounds.
        mGoogleMap?.setOnCameraChangeListener { cameraPosition ->
            updateVisibleBounds(
                cameraPosition
            )
        }
        // With an equipment id and a location from the arguments, the camera zooms to level 18
        // there and then opens the details. Otherwise the initial bounding box is loaded, and its
        // observer moves the camera.
        if (
            selectedEquipmentId.isNotEmpty() &&
            initialLocation != null
        ) {
            Log.e("Equip", "$selectedEquipmentId $initialLocation")
            animateCameraTo(initialLocation!!, 18.0f) {
                mapViewModel.loadEquipmentInfo(selectedEquipmentId)
            }
        } else {
            mapViewModel.loadInitialBoundingBox()
        }
        setupMapTypeSelector()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Marker titles are looked up in the latest equipment list. When nothing matches, the tap
        // is still consumed but has no effect.
        val findEquipmentByAssetId =
            findEquipmentByAssetId(marker.title ?: "", mEquipments)
        var analyticsEvent: Pair<String, String>? = null

        if (findEquipmentByAssetId != null) {
            Log.e("MarkerType", findEquipmentByAssetId.properties.type.toString())
            // MARKER opens details after the camera arrives. CLUSTER only zooms to its zoomTo
            // level. GROUP zooms and then opens the list of its equipment to pick one.
            when (findEquipmentByAssetId.properties.type) {
                PropertiesUiModel.UnitKind.MARKER -> {
                    animateCameraTo(marker.position) {
                        mapViewModel.loadEquipmentInfo(
                            try {
                                marker.title
                            } catch (ex: NullPointerException) {
                                Timber.e("Marker was null when clicking on it -> ${ex.message}")
                                ""
                            }
                        )
                    }
                    analyticsEvent =
                        Pair("equipment icon", "Map - Click on equipment icon")
                }

                PropertiesUiModel.UnitKind.CLUSTER -> {
                    // A cluster only zooms to its zoomTo level. The resulting camera change
                    // reloads the equipment at the finer zoom.
                    animateCameraTo(marker.position, findEquipmentByAssetId.properties.zoomTo.toFloat())
                    analyticsEvent = Pair("Cluster", "Map - Click on cluster")
                }

                PropertiesUiModel.UnitKind.GROUP -> {
                    animateCameraTo(
                        marker.position,
                        findEquipmentByAssetId.properties.zoomTo.toFloat()
                    ) {
                        // The group's children go to the group screen, and the pick comes back
                        // through onActivityResult with equipmentRequestCode.
                        navigator.openGroupEquipmentForResult(this, findEquipmentByAssetId.properties.children, equipmentRequestCode)
                    }
                    analyticsEvent = Pair("Group", "Map - Click on group")
                }

                else -> {
                }
            }

            analyticsEvent?.let {
                analytics.trackEvent(
                    "Map",
                    linkedMapOf(
                        "TheEventAction" to it.first,
                        "TheEventLabel" to it.second
                    )
                )
            }
        }
        // Returning true consumes the tap, so the map's default behaviour of centring on the
        // marker and opening its info window does not run.
        return true
    }

    override fun onPause() {
        super.onPause()
        this.mMapView.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked. A grant enables the my-location layer, starts
            // tracking and loads the initial bounding box.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                mGoogleMap?.isMyLocationEnabled = true
                startLocationTracking()
                mapViewModel.loadInitialBoundingBox()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        this.mMapView.onResume()

        // Geofences reload on every resume. This is also when flags set by onActivityResult, which
        // runs before onResume, take effect.
        geofenceViewModel.loadSelectedDetails()

        // Before onMapReady there is no map, and the first equipment load comes from its camera
        // changes instead.
        if (mGoogleMap != null) updateVisibleBounds(mGoogleMap?.cameraPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map view is set up first; the map itself is delivered later to onMapReady.
        initMapView(savedInstanceState)

        arguments?.let {
            selectedEquipmentId = it.getString(HomeActivity.EXTRA_EQUIPMENT_ID, "")
            // hasEquipmentArgument keeps the first geofence redraw from moving the camera off the
            // argument's equipment.
            hasEquipmentArgument = selectedEquipmentId.isNotEmpty()
            initialLocation = it.getParcelable(HomeActivity.EXTRA_EQUIPMENT_LOCATION)
        }

        fleet_iv.clicks {
            val label = "Map - Click on fleet icon"
            analytics.trackEvent(
                "Map",
                linkedMapOf(
                    "TheEventAction" to "Fleet icon",
                    "TheEventLabel" to label
                )
            )
            navigator.openFleetList(activity as Activity)
        }
        zoom_out_fleet.clicks {
            val label = "Map - Center fleets on map"
            analytics.trackEvent(
                "Map",
                linkedMapOf(
                    "TheEventAction" to "Center fleets on map",
                    "TheEventLabel" to label
                )
            )
            mapViewModel.loadInitialBoundingBox()
        }
        geofence_iv.clicks {
            navigator.openGeofenceListForResult(
                this,
                geofenceRequestCode
            )
        }
        // The view models must exist before startLocationTracking, which may call
        // requestMapPermission.
        mapViewModel = ViewModelProviders.of(this, viewModelFactory).get(MapViewModel::class.java)
        geofenceViewModel = ViewModelProviders.of(this, viewModelFactory).get(GeofenceViewModel::class.java)

        startLocationTracking()
        observeResource(this, mapViewModel.initialBoundingBox, onSuccess =
        {
            if (it.topLeftCorners.isNotEmpty() && it.bottomRightCorners.isNotEmpty()) {
                // Corners are [longitude, latitude] arrays. For example, topLeft [10, 50] and
                // bottomRight [12, 48] give south-west (48, 10) and north-east (50, 12).
                // Exceptions from the camera update, such as one made before the map is laid out,
                // are dropped.
                val latlngBounds = LatLngBounds(
                    LatLng(
                        it.bottomRightCorners[1],
                        it.topLeftCorners[0]
                    ),
                    LatLng(
                        it.topLeftCorners[1],
                        it.bottomRightCorners[0]
                    )
                )
                try {
                    mGoogleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            latlngBounds,
                            20
                        )
                    )
                } catch (e: Exception) {
                }
            }
        }, onError = {
            activity?.let { act -> act.handleError(it, navigator) }
        })
        // An empty list leaves the existing markers on the map, though mEquipments is still
        // replaced.
        observeResource(this, mapViewModel.equipments, onSuccess = { equipmentList ->
            mEquipments = equipmentList
            if (!equipmentList.isEmpty())
                addEquipmentMarkers(equipmentList)

        }, onError = {
            activity?.let { activity -> activity.handleError(it, navigator) }
        })
        observeResource(this, mapViewModel.equipmentInfo, onSuccess = {
            Log.e("EquipmentInfo", it.toString())
            showEquipmentInfo(it)
        }, onError = {
            activity?.let { activity ->
                activity.handleError(it, navigator)
            }
        }, onLoading = { updateLoader(it) })

        // The options lists are emptied before each redraw so they describe only the current
        // geofences.
        observeResource(this, geofenceViewModel.selectedDetails, onSuccess = {
            circleOptionsList.clear()
            polygonOptionsList.clear()
            redrawGeofences(it)
        }, onError = {
            activity?.let { activity -> activity.handleError(it, navigator) }
        })
        geofenceViewModel.loadLogin()
        // The login sets the date format and shows the area measurement button when allowed. It
        // also shows the geofence button unless an ACL exists that lacks ADM_GEOFENCE_VIEW.
        observeResource(this, geofenceViewModel.login, onSuccess = {
            if (it.isEnabledForAreaMeasurementButton()) {
                btn_area_measurement.visibility = View.VISIBLE
                btn_area_measurement.clicks {
                    navigator.openAreaList(this)
                }
            }
            dateFormatPattern = it.userSetting.getDateFormatter()
            if (it.acl == null) geofence_iv.visibility = View.VISIBLE
            else if (!it.acl!!.contains("ADM_GEOFENCE_VIEW"))
                geofence_iv.visibility = View.GONE
            else geofence_iv.visibility = View.VISIBLE
        })

        // If permission was never requested, the request is made after one second, and the flag is
        // stored so the dialog is shown only once.
        observeResource(this, mapViewModel.mapPermissionRequested, onSuccess = {
            if (!it) {
                disposables.add(
                    Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe {
                            val permissions = Array(2) { Manifest.permission.ACCESS_FINE_LOCATION }
                            requestPermissions(
                                permissions,
                                permissionRequestCode
                            )
                            mapViewModel.setMapPermissionRequested(true)
                        }
                )
            }
        })
        mapViewModel.checkAreaAddPermission()
    }

    override fun onBackPressed(): Boolean {
        // An enabled panel counts as open. Back then collapses it and scrolls its content to the
        // top instead of leaving the screen.
        if (sliding_layout.isTouchEnabled) {
            collapseSlidingPanel()
            slidingUpPanelContainerScrollable.scrollTo(0, 0)
            return true
        }
        return false
    }

    override fun refresh() {}

    /**
     * Example: if 35.dpToPx() is 70 px, a 130 px header in a 1000 px layout gives (70 + 130) /
     * 1000 = 0.2. If the layout has no height yet, the float division gives infinity.
     */
    fun getAnchorPointRatio(): Float {
        val headerOffset = 35.dpToPx()
        return (headerOffset + equipmentHeader.height
                ) / sliding_layout.height.toFloat()
    }

    fun findEquipmentByAssetId(
        assetId: String,
        equipment: List<EquipmentUiModel>
    ): EquipmentUiModel? {
        // The first item in list order wins: a MARKER whose assetId equals the title, or any item
        // whose clusterId string equals it. Returns null when nothing matches.
        for (i in equipment.indices) {
            if ((equipment.get(i).properties.type == PropertiesUiModel.UnitKind.MARKER &&
                        equipment.get(i).properties.assetId == assetId) ||
                equipment.get(i).properties.clusterId.toString() == assetId
            )
                return equipment[i]
        }
        return null
    }

    fun addEquipmentMarkers(equipment: List<EquipmentUiModel>) {
        IconGenerator(context)
        // Camera moves and map taps collapse the detail panel. These listeners and the marker
        // click handler are set again on every call.
        mGoogleMap?.setOnCameraMoveListener {
            collapseSlidingPanel()
        }
        mGoogleMap?.setOnMapClickListener {
            collapseSlidingPanel()
        }
        mGoogleMap?.setOnMarkerClickListener(this)
        try {
            // The new markers go into a fresh list, while the old ones stay visible until the new
            // batch is drawn.
            val oldMarkers = markers
            markers = mutableListOf()
            // A still running marker build is left to finish
            if (
                markersSubscription?.isDisposed != false)
                // A completed subscribe reports itself as disposed, so a new build starts only
                // when there is none yet or the last one has ended. While a build is running, this
                // call's list is not drawn, and the running build adds its markers to the fresh
                // list.
                markersSubscription =
                    Observable
                        .fromIterable(
                            equipment
                        )
                        .flatMap { equipment: EquipmentUiModel -> createMarkerSingle(equipment).toObservable() }
                        .toList()
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { markerOptions ->
                            val builder = Builder()
                            // toList hands the whole batch here at once on the main thread;
                            // flatMap may have changed the order of the options.
                            markerOptions.forEach { markerOption ->
                                builder.include(markerOption.position)
                                mGoogleMap?.let { gMap -> markers.add(gMap.addMarker(markerOption)) }
                            }
                            boundsRelay.accept(builder)
                            // Old markers are removed only after the new ones are added, so the
                            // map never shows an empty gap.
                            oldMarkers.forEach { marker -> marker.remove() }
                        }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the GPS updates registered by startLocationTracking when the view goes away.
        locationListener?.let { listener ->
            (context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.removeUpdates(listener)
        }
        locationListener = null
    }
}

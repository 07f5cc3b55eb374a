/*
 * Hosts a full-screen map on which the user outlines an area point by point, sees its computed
 * surface, and can open a recap screen for a validated shape. A second mode, chosen by an intent
 * extra, hides search and drawing and shows past measurement markers for one selected day, with
 * previous/next buttons and a date picker. The activity renders and forwards input, while
 * DrawAreaViewModel owns the points, area, validation, date format and history, pushing results
 * back through observed streams. Device location enters through pointRelay, and closedRelay arms a
 * single camera move to the next location.
 */
package it.zenvolio.propulse.ui.area_measurement.draw

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import app.ui.observe.observe
import app.ui.observe.observeResource
import app.ui.resource.LoaderState
import app.view.shortToast
import app.view.clicks

import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.Marker
import com.androidmapsextensions.MarkerOptions
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.Polygon
import com.androidmapsextensions.PolygonOptions
import com.androidmapsextensions.Polyline
import com.androidmapsextensions.PolylineOptions
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType.ROUND
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RoundCap
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

import com.topcontierra.kis.R

import lib.map.shape.ShapeLimits

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables

import it.zenvolio.propulse.calendar.picker.DatePickerDialog2
import it.zenvolio.propulse.core.model.EditableMeasurementArea
import it.zenvolio.propulse.core.model.HistoryItemUiModel
import it.zenvolio.propulse.core.model.toLatLng
import it.zenvolio.propulse.core.model.toUiModel
import it.zenvolio.propulse.data.models.response.IncomeDetailUi
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.DrawShapeMaxPointsReached
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.extensions.dpToPx
import it.zenvolio.propulse.extensions.formatArea
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.toBitmap
import it.zenvolio.propulse.extensions.toLatLng
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.map.MapViewModel

import kotlinx.android.synthetic.main.activity_toolbar.content_frame
import kotlinx.android.synthetic.main.fragment_draw_area.*

import java.text.SimpleDateFormat
import java.util.EmptyStackException
import java.util.Locale
import java.util.Stack

import org.joda.time.DateTime

import timber.log.Timber

/**
 * Map callbacks reach this activity once the extended MapView is ready, and date picks come back
 * through onDateSelected; googleMap stays null until onMapReady has run.
 */
class DrawAreaActivity : ToolbarActivity(), OnMapReadyCallback, GoogleMap.OnCameraChangeListener, DatePickerDialog2.OnDateSelectedListener {

    /**
     * Request code for the recap screen opened after a valid save; onActivityResult compares
     * against it before forwarding the result and finishing.
     */
    private val activityRequestCode: Int = 1001
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val locationPermissionRequestCode = 3369
    /**
     * Both view models are built lazily from the same factory, so they are created on first access
     * inside onCreate or the map callbacks, not when the activity object is constructed.
     */
    private val mapViewModel: MapViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[MapViewModel::class.java]
    }
    private val areaViewModel: DrawAreaViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[DrawAreaViewModel::class.java]
    }

    /**
     * Read once from the launch intent; when the extra is missing the activity starts in drawing
     * mode.
     */
    private val showHistory: Boolean by lazy {
        intent.getBooleanExtra(SHOW_HISTORY_EXTRA, false)
    }

    /**
     * Kept separately from the map so the chosen type survives until the map is ready and is
     * reapplied in onMapReady.
     */
    private var mapType = GoogleMap.MAP_TYPE_NORMAL
    /**
     * Holds one marker per drawn vertex, in drawing order, so undo can remove the most recent one.
     */
    private var markerStack = Stack<Marker>() //last is the top of the stack
    /**
     * Returns the top of the stack, or null when it is empty, because Stack.peek throws
     * EmptyStackException instead of returning null.
     */
    private val currentMarker: Marker?
        get() = try {
            markerStack.peek()
        } catch (e: EmptyStackException) {
            null
        }

    /**
     * Self reference used as the Context for permission checks and system service lookups.
     */
    private var activity: DrawAreaActivity? = this
    /**
     * Stays empty until the view model delivers a pattern; updateDateViews skips the day label
     * while it is empty.
     */
    private var dateFormatPattern = ""
    private var dateFormat2: SimpleDateFormat? = null
    /**
     * Keeps the pattern and its formatter in step; the formatter is built with the default locale.
     */
    private fun setDateFormatPattern(pattern: String) {
        dateFormatPattern = pattern
        dateFormat2 = SimpleDateFormat(pattern)
    }

    /**
     * Created only in history mode; it receives the selected date and the first equipment entry.
     */
    private var incomeDetail: IncomeDetailUi? = null
    private var autocompleteFragment: AutocompleteSupportFragment? = null
    /**
     * Assigned in setupMapView during onCreate, so every lifecycle forwarder below depends on
     * onCreate having run first.
     */
    private lateinit var mMapView: MapView
    private var googleMap: GoogleMap? = null
    private var locationListener: LocationListener? = null
    private var locationCameraDisposable: Disposable? = null
    private var polyline: Polyline? = null
    private var polygon: Polygon? = null
    private var engineFragment: DatePickerDialog2? = null
    /**
     * The initializer writes the backing field directly, so the setter (and updateDateViews) runs
     * only on later assignments, and those need incomeDetail to be set already.
     */
    private var selectedDate: DateTime = DateTime.now()
        set(value) {
            field = value
            updateDateViews()
        }

    /**
     * Called by the date picker; assigning selectedDate runs its setter, which refreshes the
     * label, the arrows and the history query.
     */
    override fun onDateSelected(time: DateTime) {
        if (time != null) {
            selectedDate = time
        }
    }

    /**
     * Adds the picker as a fragment over content_frame, passing the current selected date and the
     * present moment, and registers this activity as its listener.
     */
    private fun showEngineResult() {
        engineFragment = DatePickerDialog2.newInstance(selectedDate, DateTime.now()).apply {
            setOnDateSelectedListener(this@DrawAreaActivity)
        }

        supportFragmentManager.beginTransaction().apply {
            add(R.id.content_frame, engineFragment!!, "TAG_FRAGMENT_ENGINE_RESULT")
            commit()
        }
    }

    /**
     * A RESULT_OK from the recap screen is passed on unchanged to this activity's caller, and this
     * screen closes so the caller sees the result directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == activityRequestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * While the date picker is both added and visible, Back closes it instead of leaving the
     * screen.
     */
    override fun onBackPressed() {
        when {
            engineFragment != null -> if (engineFragment!!.isVisible && engineFragment!!.isAdded) engineFragment!!.dismiss() else super.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    /**
     * Highlights the current type first so the panel is correct before any tap; each type button
     * updates the field, the live map and the highlights in that order.
     */
    private fun setupMapTypeButtons() {
        updateMapTypeButtons()
        button_select_map_type.clicks {
            showMapTypeContainer()
        }
        // Closing the type panel uses the same state as ending a drawing: both panels hidden and
        // the draw button visible.
        btn_close_map_type.clicks {
            hidePolygonHint()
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
     * The three methods below set the same four views, keeping the type panel, the drawing hint
     * and the draw button mutually exclusive.
     */
    private fun showMapTypeContainer() {
        container_map_type.visibility = View.VISIBLE
        frame_polygon_hint.visibility = View.GONE
        ll_polygon_hint.visibility = View.GONE
        btn_draw.visibility = View.GONE
    }

    private fun showPolygonHint() {
        container_map_type.visibility = View.GONE
        frame_polygon_hint.visibility = View.VISIBLE
        ll_polygon_hint.visibility = View.VISIBLE
        btn_draw.visibility = View.GONE
    }

    private fun hidePolygonHint() {
        container_map_type.visibility = View.GONE
        frame_polygon_hint.visibility = View.GONE
        ll_polygon_hint.visibility = View.GONE
        btn_draw.visibility = View.VISIBLE
    }

    /**
     * The active type gets a black background and a bold label, and the other two get white
     * backgrounds and normal labels; label colours stay black. A map type outside these three
     * leaves the buttons unchanged.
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
     * Empty corner lists mean no box is available, so the camera is left where it is.
     */
    private fun fitBoundsTo(box: BoundingBox) {
        if(box.topLeftCorners.isNotEmpty() && box.bottomRightCorners.isNotEmpty()) {
            // Southwest is built from the bottom-right latitude and the top-left longitude,
            // northeast from the top-left latitude and the bottom-right longitude, so index 0 of
            // each corner is read as longitude and index 1 as latitude.
            val bounds = LatLngBounds(
                LatLng(box.bottomRightCorners[1].toDouble(), box.topLeftCorners[0].toDouble()),
                LatLng(box.topLeftCorners[1].toDouble(), box.bottomRightCorners[0].toDouble())
            )
            // The 100dp padding keeps edge markers away from the screen border.
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100.dpToPx()))
        }
    }

    /**
     * Requests the initial bounding box, then stores the map so the view model observers, map type
     * buttons and location code can reach it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mapViewModel.loadInitialBoundingBox()
        this.googleMap = googleMap
        // Clearing on ready drops any shapes or markers the map already shows, so the observers
        // below start from an empty map.
        googleMap.clear()

        this.googleMap?.mapType = mapType
        // Rotation and tilt are turned off so the map stays flat and north-up.
        this.googleMap?.uiSettings?.isRotateGesturesEnabled = false
        this.googleMap?.uiSettings?.isTiltGesturesEnabled = false
        updateLocationButton()
        // Only drawing mode asks for location and arms the camera to centre on the next known
        // position.
        if (!showHistory) this.enableMyLocationOn()
        // Each map tap becomes a candidate vertex; the view model decides whether it is accepted
        // and republishes the point list.
        this.googleMap?.setOnMapClickListener { latLng ->
            areaViewModel.onMapTapped(latLng)
        }
        this.googleMap?.setOnMarkerClickListener { marker ->
            val clicked: LatLng = marker.position
            areaViewModel.onMapTapped(clicked)
            true
        }
        // Camera moves are routed to onCameraChange.
        this.googleMap?.setOnCameraChangeListener { position -> onCameraChange(position) }
        this.googleMap?.setOnMarkerClickListener { true }
    }

    /**
     * Sends true on closedRelay so the combined stream in setupMapView moves the camera to the
     * next location it receives.
     */
    private fun enableMyLocationOn() {
        requestLocation()
        areaViewModel.closedRelay.accept(true)
    }

    /**
     * History mode hides the button entirely; drawing mode gives it a click handler that checks
     * GPS, then permissions, before centring.
     */
    private fun updateLocationButton() {
        btn_center_on_position.run {

            when {
                showHistory -> visibility = View.GONE
                else -> clicks {

                    // isGpsEnabled shows its own toast when the GPS provider is off; this branch
                    // then sends false so no pending recentre stays armed.
                    if (isGpsEnabled()) {
                        // Either fine or coarse permission is enough to turn on the my-location
                        // layer and recentre at once.
                        if (ContextCompat.checkSelfPermission(
                                activity!!,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(
                                activity!!,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                            googleMap?.isMyLocationEnabled = true
                            enableMyLocationOn()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // With both permissions denied, a false rationale flag leads to a
                            // toast asking the user to grant the permission; otherwise the system
                            // dialog is shown.
                            if (ContextCompat.checkSelfPermission(
                                    activity!!,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_DENIED &&
                                ContextCompat.checkSelfPermission(
                                    activity!!,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ) == PackageManager.PERMISSION_DENIED
                            ) if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) this@DrawAreaActivity.shortToast(
                                translate(getString(R.string.voc_app_mobile_am_draw_enablePermission)
                                )
                            ) else {
                                requestPermissions(
                                    Array(2) { Manifest.permission.ACCESS_FINE_LOCATION },
                                    locationPermissionRequestCode
                                )
                            } else {
                                requestPermissions(
                                    Array(2) { Manifest.permission.ACCESS_FINE_LOCATION },
                                    locationPermissionRequestCode
                                )
                            }
                        }
                    } else {
                        areaViewModel.closedRelay.accept(false)
                    }
                }
            }
        }
    }

    /**
     * Runs from the selectedDate setter: copies the date into incomeDetail, refreshes the label
     * when a pattern is known, and reloads the history for that day.
     */
    private fun updateDateViews() {
        incomeDetail!!.date = selectedDate
        if (dateFormatPattern.isNotEmpty()) summary_details_day_tv.text = dateFormat2?.format(selectedDate.toDate())
        areaViewModel.loadHistoryReport(selectedDate)

        // Next is hidden when one day later would be in the future; with selectedDate set to now,
        // tomorrow is after now, so the arrow is hidden.
        next_day_btn.visibility = if (selectedDate.plusDays(1).isAfterNow) View.INVISIBLE else View.VISIBLE
        // Previous is hidden once stepping back would pass midnight of the first day of the month
        // twelve months ago; on 15 March the limit is 1 March of the prior year, so the arrow
        // disappears when the selected day is that 1 March.
        previous_day_btn.visibility = if (
            selectedDate.minusDays(1).isBefore(
                DateTime().minusMonths(12).withDayOfMonth(1).withTimeAtStartOfDay()
            )
        ) View.INVISIBLE else View.VISIBLE
    }


    /**
     * Without either location permission it hands the request to mapViewModel and returns;
     * otherwise it shows the my-location dot, seeds a position and listens for updates.
     */
    private fun requestLocation() {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            mapViewModel.requestMapPermission()
            return
        }
        // The my-location layer stays on but its built-in button is hidden, since
        // btn_center_on_position does the centring.
        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        googleMap?.isMyLocationEnabled = true
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        manager?.let {
            // The last network fix, when present, is pushed right away so a recentre does not have
            // to wait for the first GPS update.
            val lastKnownLocation = it.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (lastKnownLocation != null) {
                val lastKnownLatLng = LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude)
                areaViewModel.pointRelay.accept(lastKnownLatLng)
            }
        }
        // Any earlier listener is removed before a new one is registered, so repeated calls keep
        // one active listener.
        locationListener?.let { manager?.removeUpdates(it) }
        // GPS updates arrive at most once per 1000 ms and only after a move of at least 500 m;
        // each fix is pushed to pointRelay.
        manager?.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 1000L,
            500.0f, object : LocationListener {
                override fun onProviderDisabled(provider: String) {
                }

                override fun onProviderEnabled(provider: String) {
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }

                override fun onLocationChanged(p0: Location) {
                    val newLatLng = LatLng(p0.latitude, p0.longitude)
                    areaViewModel.pointRelay.accept(newLatLng)
                }
            }.also { locationListener = it }
        )
    }

    /**
     * The MapView is created in code and added to the map_view container, then receives onCreate
     * with the saved state before the asynchronous map request.
     */
    private fun setupMapView(savedInst: Bundle?) {
        mMapView = MapView(this)
        mMapView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        map_view.addView(mMapView)
        mMapView.onCreate(savedInst)
        mMapView.getExtendedMapAsync { map -> this@DrawAreaActivity.onMapReady(map) }

        // Called before the map is ready, so the my-location calls act on a null map and only the
        // relay seeding and listener registration take effect.
        requestLocation()

        // combineLatest emits only after both relays have a value, then on every later value of
        // either one.
        @Suppress("RxSubscribeOnError")
        locationCameraDisposable = Observables.combineLatest(
            areaViewModel.pointRelay,
            areaViewModel.closedRelay
        ) { latLng: LatLng, closed: Boolean ->
            if (closed) {
                googleMap?.also {
                    it.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latLng,
                            18f
                        )
                    )
                }
                // Sending false right after the move disarms the stream; the resulting emission
                // does nothing, so later fixes do not move the camera until closedRelay gets true
                // again.
                areaViewModel.closedRelay.accept(false)
            }
        }.subscribe()
    }

    /**
     * Places is initialised once per process with the Maps key and US locale before the
     * autocomplete fragment is configured.
     */
    private fun setupPlaces() {
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, getString(R.string.maps_api_key), Locale.US)
        }
        autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as? AutocompleteSupportFragment
        autocompleteFragment?.run {
            // VIEWPORT is requested because the selection handler frames the camera on the place's
            // viewport.
            setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME, Place.Field.VIEWPORT))
            setOnPlaceSelectedListener(object : PlaceSelectionListener {
                override fun onPlaceSelected(place: Place) {
                    googleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(place.viewport, 0.dpToPx())
                    )
                }

                override fun onError(p0: Status) {
                    Timber.e("error $p0")
                }
            })
        }
    }

    /**
     * Returns whether the GPS provider is on and shows a toast when it is off.
     */
    private fun isGpsEnabled(): Boolean {
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return if (!manager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            shortToast(translate(getString(R.string.voc_app_mobile_am_draw_enablePosition)))
            false
        } else {
            true
        }
    }

    /**
     * Stops location updates, disposes the camera subscription and destroys the map view, so no
     * callback reaches this activity after it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationListener?.let { (getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.removeUpdates(it) }
        locationListener = null
        locationCameraDisposable?.dispose()
        mMapView.onDestroy()
    }

    /**
     * MapView requires its host to forward onPause, onResume, onLowMemory and onDestroy, which the
     * overrides here do.
     */
    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
        // On resume the current camera position is passed through onCameraChange once more, since
        // the camera may have changed while paused.
        googleMap?.let {
            onCameraChange(it.cameraPosition)
        }
    }

    /**
     * Only the first entry of grantResults is checked; on a grant it reloads the initial box,
     * restarts location and rewires the centre button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == locationPermissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mapViewModel.loadInitialBoundingBox()
            requestLocation()
            areaViewModel.closedRelay.accept(false)
            updateLocationButton()
            requestLocation()
            enableMyLocationOn()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    /**
     * Reads the visible region of the map, using 0.0 for any coordinate the map or projection
     * cannot provide.
     */
    override fun onCameraChange(position: CameraPosition?) {
        if ((position?.zoom?.toInt() ?: 2) > 18) {
        }
        BoundingBox(
            bb_lat_min = googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.latitude ?: 0.0,
            bb_lat_max = googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.latitude ?: 0.0,
            bb_lng_min = googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.longitude ?: 0.0,
            bb_lng_max = googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.longitude ?: 0.0
        )
    }

    /**
     * The layout is inflated into content_frame first because every synthetic view reference below
     * needs it attached.
     */
    override fun onCreate(savedInst: Bundle?) {
        super.onCreate(savedInst)
        content_frame.addView(LayoutInflater.from(this).inflate(R.layout.fragment_draw_area, null, false))
        // Set language vocabulary toolbar
        setTitle2(translate(getString(R.string.voc_app_mobile_am_titleToolbar)))

        setupToolbar()

        // The map view is set up before the map type buttons so the buttons are wired while the
        // map loads.
        setupMapView(savedInst)
        setupMapTypeButtons()

        // Save starts disabled; hasEnoughPoints enables it once the view model reports enough
        // vertices.
        btn_save.isEnabled = false
        setupPlaces()

        areaViewModel.run {
            // Drawing mode shows the hint and hides search and date selector; leaving it restores
            // the mode-dependent panels and resets the area label to the placeholder text.
            observe(drawingEnabled) { enabled ->
                if (enabled) {
                    showPolygonHint()
                    search_location.visibility = View.GONE
                    date_selector.visibility = View.GONE
                } else {
                    hidePolygonHint()
                    search_location.visibility = if(showHistory) View.GONE else View.VISIBLE
                    date_selector.visibility = if(showHistory) View.VISIBLE else View.GONE
                    tv_calculated_area.text = getString(R.string.voc_app_mobile_am_drawCalculation)
                }
            }
            // Once the date format arrives, the formatter is built and the day label rendered at
            // once, since no later date change may occur.
            observe(dateFormat, onSuccess = { dateFormat ->
                setDateFormatPattern(dateFormat)
                summary_details_day_tv.text = dateFormat2?.format(selectedDate.toDate())
            })
            // Each emission carries the full point list, so the old polygon and polyline are
            // removed and redrawn from scratch; an empty list removes the shapes and draws
            // nothing.
            observe(polygonPoints, { points ->
                polyline?.remove()
                polygon?.remove()

                val polygonOptions = PolygonOptions().apply {
                    fillColor(ContextCompat.getColor(this@DrawAreaActivity, R.color.colorGeofenceFill))
                    strokeColor(ContextCompat.getColor(this@DrawAreaActivity, R.color.colorGeofenceStroke))
                    for (point in points) {
                        add(point.toLatLng())
                    }
                }
                val polylineOptions = PolylineOptions().apply {
                    color(ContextCompat.getColor(this@DrawAreaActivity, R.color.colorGeofenceStroke))
                    jointType(ROUND)
                    startCap(RoundCap())
                    for (point in points) {
                        add(point.toLatLng())
                    }
                }
                if (points.isNotEmpty()) {
                    val lastHistoryItem = points[points.size - 1]
                    val markerPos = lastHistoryItem.toLatLng()
                    // A marker is added only when the last point differs from the top marker;
                    // after undo the new last point equals the new top marker, so no duplicate is
                    // created.
                    if (currentMarker?.position != markerPos) {
                        val m = googleMap!!.addMarker(
                            MarkerOptions().position(markerPos).anchor(0.5f, 0.5f)
                                .icon(fromResource(R.drawable.ic_point_geofence))
                        )
                        markerStack.push(m)
                    }
                    polygon = googleMap!!.addPolygon(polygonOptions)
                    polyline = googleMap!!.addPolyline(polylineOptions)
                }
            }, { error: Throwable ->
                when (error) {
                    // The point limit arrives as an error value, shown as a toast while the
                    // existing shape stays on screen.
                    DrawShapeMaxPointsReached -> {
                        this@DrawAreaActivity.shortToast(
                            translate(getString(R.string.voc_app_mobile_am_area_maxPoints))
                        )
                    }
                }
            })
            // Shows the converted area in its unit, or the placeholder text when no conversion is
            // present; while a new calculation loads the placeholder is shown again.
            observe(areaResult, { info: EditableMeasurementArea ->
                val convert = info.areaConvert
                if (convert != null) {
                    tv_calculated_area.text = formatArea(convert.number, info.areaUnit!!)
                } else {
                    tv_calculated_area.text = (
                        getString(
                            R.string.voc_app_mobile_am_drawCalculation
                        )
                        )
                }
            },
                {}
            ) { loaderState: LoaderState ->
                when (loaderState) {
                    LoaderState.SHOW -> {
                        tv_calculated_area.text = getString(R.string.voc_app_mobile_am_drawCalculation)
                    }
                    else -> {}
                }
            }

            // A valid shape opens the recap screen for a result; otherwise the toast depends on
            // whether the point count exceeds ShapeLimits.maxPoints or the shape itself is
            // invalid.
            observeResource(validatedAreaResult, { result: EditableMeasurementArea ->
                if (result.valid) {
                    navigator.openDrawAreaRecapForResult(this@DrawAreaActivity, activityRequestCode, result,incomeDetail)
                }else{
                    if (result.polygon.size >ShapeLimits.maxPoints()) {
                        this@DrawAreaActivity.shortToast(
                            translate(getString(R.string.voc_app_mobile_am_area_maxPoints))
                        )
                    }else{
                        this@DrawAreaActivity.shortToast(
                            translate(getString(R.string.voc_app_mobile_am_validation_area_shape_notValid))
                        )
                    }
                }
            }, { error: Throwable ->
                handleError(
                    error, navigator,
                    translate(error.message?: getString(R.string.voc_app_mobile_am_validation_area_shape_notValid))
                )
            }) { loaderState: LoaderState -> updateLoader(loaderState) }
            observe(hasEnoughPoints, onSuccess = { enabled ->
                btn_save.isEnabled = enabled
            })

            // The history result replaces everything on the map with one marker per item, then
            // frames the returned bounding box.
            observeResource(historyReport, { result: Pair<BoundingBox,List<HistoryItemUiModel>> ->
                googleMap?.clear()
                for ( measure in result.second) {
                    googleMap?.addMarker(createMarkerOptionsFor(measure))
                }
                fitBoundsTo(result.first)
            }, { error: Throwable -> println(error) }) {
                loaderState -> updateLoader(loaderState)
            }

            // Only the first equipment entry is kept, and the history is reloaded so it reflects
            // that equipment.
            observe(equipmentInfo, onSuccess = { equipment: List<EquipmentInfo> ->
                if (equipment.isNotEmpty()) {
                    incomeDetail?.let {
                        it.equipment = equipment.first().toUiModel()
                        loadHistoryReport(selectedDate)
                    }
                }
            })

            // Loads the selected item and the date format; both results arrive through the
            // observers registered above.
            loadSelectedItem()
            loadDateFormat()
        }

        btn_center_on_position.setColorFilter(ContextCompat.getColor(activity!!, R.color.black))
        btn_save.clicks {
            areaViewModel.validateAndConvertArea()
        }
        btn_draw.clicks {
            areaViewModel.startDrawing()
        }
        // Removes the most recent vertex marker; an empty stack throws, which is ignored, and the
        // view model undo still runs.
        btn_undo.setOnClickListener {
            try {
                val pop = markerStack.pop()
                pop?.remove()
            } catch (ignored: Exception) {
            }
            areaViewModel.undoLastPoint()
        }
        // Sets the initial panel visibility for the mode before the first drawingEnabled value
        // arrives.
        search_location.visibility = if(showHistory) View.GONE else View.VISIBLE
        date_selector.visibility = if(showHistory) View.VISIBLE else View.GONE

        if (showHistory) {
            // History mode needs incomeDetail before selectedDate is assigned, because the
            // selectedDate setter dereferences it.
            incomeDetail = IncomeDetailUi(
                    areaId = "",
                    date = DateTime.now()
            )

            areaViewModel.loadSelectedItem()


            // This assignment goes through the setter, so it triggers the first history load and
            // the arrow and label refresh.
            selectedDate = DateTime.now()

            // The arrows shift the date by one day, and each change runs the setter; the bounds
            // are enforced only by hiding the arrows.
            previous_day_btn.setOnClickListener {
                selectedDate = selectedDate.minusDays(1)
            }

            next_day_btn.setOnClickListener {
                selectedDate = selectedDate.plusDays(1)
            }

            summary_details_day_tv.clicks {
                showEngineResult()
            }
        }
    }

    /**
     * Builds a marker at the item's position; when the icon cannot be built the exception is
     * ignored and the default marker icon remains.
     */
    private fun createMarkerOptionsFor(historyItem: HistoryItemUiModel): MarkerOptions {
        val options = MarkerOptions()
            .position(historyItem.position.toLatLng())
        try {
            // A null statusColor falls back to the "aaaaaa" string, which goes through the same
            // hex parsing as any other value.
            options.icon(createMarkerIcon(historyItem.statusColor ?: "aaaaaa"))
        } catch (ignored: Exception) {
        }

        return options
    }

    /**
     * Inflates the pin layout, tints its solid image with the colour using SRC_IN so only the
     * opaque pixels take the colour, and renders the view to a bitmap icon; Color.parseColor
     * throws for a string it cannot parse.
     */
    private fun createMarkerIcon(colorStr: String): BitmapDescriptor {
        val flPin = LayoutInflater.from(this).inflate(R.layout.view_item_history_marker, null) as FrameLayout
        flPin.findViewById<ImageView>(R.id.solid)
            .setColorFilter(Color.parseColor("#$colorStr"), PorterDuff.Mode.SRC_IN)
        return BitmapDescriptorFactory.fromBitmap(flPin.toBitmap())
    }

    companion object {
        private const val SHOW_HISTORY_EXTRA = "SHOW_HISTORY_EXTRA"

        /**
         * Builds the launch intent; true opens the history view, false the drawing view.
         */
        fun createIntent(context: Context, showHistory: Boolean): Intent {
            return Intent(context, DrawAreaActivity::class.java).apply {
                putExtra(SHOW_HISTORY_EXTRA, showHistory)
            }
        }
    }
}

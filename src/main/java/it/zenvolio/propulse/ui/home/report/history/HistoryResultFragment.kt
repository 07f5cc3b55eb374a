/*
 * Shows a unit's position history for a date range on a map, paired with a horizontal card list
 * whose pages stay in step with the map's markers. When the view is created, the fragment builds a
 * MapView, then loads units; the first units result starts the history fetch. The history result
 * sets the shared fields items and boundingBox, which feed the adapter, the per-point markers, the
 * camera bounds and the optional route. Either the map becoming ready or the history arriving can
 * come first, so both paths add markers and focus the first point. A page change moves the camera
 * and the single focused marker to that item.
 */
package it.zenvolio.propulse.ui.home.report.history

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import app.ui.observe.observeResource
import app.view.clicks
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.Marker
import com.androidmapsextensions.MarkerOptions
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.Polyline
import com.androidmapsextensions.PolylineOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.SphericalUtil
import com.topcontierra.kis.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.model.EquipmentGeometryUiModel
import it.zenvolio.propulse.core.model.HistoryItemUiModel
import it.zenvolio.propulse.core.model.toLatLng
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.EquipmentInfo
import it.zenvolio.propulse.extensions.dpToPx
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.toBitmap
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.map.MapViewModel
import kotlinx.android.synthetic.main.fragment_history_result.*
import org.joda.time.DateTime

class HistoryResultFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Created in onViewCreated; it supplies the units and the history that drive the whole screen.
     */
    lateinit var historyViewModel: ResultViewModel

    /**
     * Holds the marker-building subscription from addMarkers; a new build starts only when this is
     * null or disposed.
     */
    private var disposable: Disposable? = null
    /**
     * Set from each history response and read by zoomToBoundingBox, which does nothing while it is
     * null.
     */
    private var boundingBox: BoundingBox? = null
    private var route: Polyline? = null
    /**
     * Only one focused marker exists at a time: page changes remove this one before
     * showFocusedMarker adds the next.
     */
    var selectedMarker: Marker? = null
        private set
    /**
     * Kept apart from the map so onMapReady can apply the last chosen type and
     * updateMapTypeButtons can highlight it.
     */
    private var mapType = GoogleMap.MAP_TYPE_NORMAL
    private var items = listOf<HistoryItemUiModel>()
    /**
     * Lets the page listener skip its first callback; see onPageSelected.
     */
    private var firstLoad = true
    private lateinit var adapter: HistoryAdapter
    private lateinit var mMapView: MapView
    /**
     * Arrow markers added by drawRoute, kept so toggleRoute can remove each one when the route is
     * hidden.
     */
    private val routeMarkers: MutableList<Marker> = mutableListOf()
    private var mGoogleMap: GoogleMap? = null

    private val isPlayServicesAvailable: Boolean
        get() {
            val googleAPI = GoogleApiAvailability.getInstance()
            // Compares the availability result with the success code; onViewCreated hides the
            // tracking, zoom and map-type buttons when this is false.
            return (googleAPI.isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.RESULT_SUCCESS.errorCode)
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_result, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The MapView is created in code, so each lifecycle event it needs has to be passed on by
        // hand, as here and in onPause, onResume and onDestroyView.
        mMapView.onLowMemory()
    }

    /**
     * Reached through the callback set in initMapView. The map is cleared and set up, then filled
     * only if the history has already arrived; otherwise populateAdapter adds the markers later.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mGoogleMap = googleMap
        googleMap.clear()
        googleMap.mapType = mapType

        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style))
        // Wired here rather than in onViewCreated, so the map-type buttons are set up only once a
        // map exists to change.
        setupMapTypeButtons()

        if (items.isNotEmpty()) {
            addMarkers(items)
            showFocusedMarker(items.first())
            zoomToBoundingBox()
        }
    }

    /**
     * Regular markers carry their list index as title (set in addMarkers), so a tap scrolls the
     * cards to that item. The focused marker has no title and is ignored. Returning true consumes
     * the tap, so the map's default camera move and info window do not happen.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (!marker?.title.isNullOrBlank()) {
            recycler.scrollToPosition(marker?.title?.toInt() ?: 0)
        }
        return true
    }

    /**
     * Builds camera bounds from the two corner arrays, which hold longitude at index 0 and
     * latitude at index 1. For example, topLeft [9.1, 45.5] and bottomRight [9.3, 45.4] give a
     * south-west corner of (45.4, 9.1) and a north-east corner of (45.5, 9.3).
     */
    private fun zoomToBoundingBox() {
        boundingBox?.let {
            // Animates only when both corner arrays have values and the stored latitude and
            // longitude limits pass these range checks; otherwise the camera stays where it is.
            if (it.topLeftCorners.isNotEmpty() && it.bottomRightCorners.isNotEmpty() && it.bb_lat_max <= 85 && it.bb_lat_min >= -85 && it.bb_lng_max <= 180 && it.bb_lat_min >= -180) {
                val south = LatLng(it.bottomRightCorners[1], it.topLeftCorners[0])
                val north = LatLng(it.topLeftCorners[1], it.bottomRightCorners[0])
                val bounds = LatLngBounds(south, north)
                // The camera is fitted to the bounds with 10 dp of padding; it does nothing while
                // the map is not ready yet.
                mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10.dpToPx()))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts hidden because the first page has no previous item.
        btn_previous_layout.visibility = View.GONE

        initMapView(savedInstanceState)

        if (!isPlayServicesAvailable) {
            btn_tracking.visibility = View.GONE
            btn_history_zoom.visibility = View.GONE
            btn_select_map_type.visibility = View.GONE
        }

        adapter = HistoryAdapter()
        val snapHelper = LinearSnapHelper()
        recycler.adapter = adapter

        // The listener keeps the map and the previous and next buttons in step with the card the
        // snap helper settles on.
        attach(
                recycler,
                snapHelper, MapViewModel.ScrollMode.NOTIFY_ON_SCROLL,
                object : MapViewModel.PageListener {
                    override fun onPageSelected(currentIndex: Int) {

                        // The first callback is skipped, so the initial page does not zoom to 18
                        // or replace the focused marker that populateAdapter already showed.
                        if (firstLoad) {
                            firstLoad = false
                            return
                        }

                        recycler.smoothScrollToPosition(currentIndex)

                        // Zoom 18 centres closely on the selected point; items and the adapter are
                        // filled together in populateAdapter, so the index is valid for both.
                        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(items[currentIndex].position.toLatLng(), 18f))

                        selectedMarker?.remove()
                        showFocusedMarker(items[currentIndex])

                        // Previous and next become INVISIBLE rather than GONE at the ends, so the
                        // layout keeps its space. With 3 items, index 0 hides previous and index 2
                        // hides next.
                        if (currentIndex == 0) {
                            btn_previous_layout.visibility = View.INVISIBLE
                        } else {
                            btn_previous_layout.visibility = View.VISIBLE
                        }

                        if ((adapter.items.size - 1) == currentIndex) {
                            btn_next_layout.visibility = View.INVISIBLE
                        } else {
                            btn_next_layout.visibility = View.VISIBLE
                        }
                    }
                })

        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        historyViewModel = ViewModelProviders.of(this, viewModelFactory)[ResultViewModel::class.java]

        // Read from the arguments written by newInstance.
        val from = arguments?.getSerializable(fromKey) as DateTime
        val to = arguments?.getSerializable(toKey) as DateTime

        // Fires once loadUnits at the end of this method delivers the units. Each units result
        // starts the history fetch for the from/to range, then sets the toolbar title to the first
        // unit's name followed by the lowercased translated history label, or just the label when
        // there are no units.
        observeResource(
                historyViewModel.getUnits(),
                { units ->
                    if (arguments != null) {
                        historyViewModel.fetchHistory(from, to)
                    }

                    if (units.isNotEmpty()) {
                        (activity as ToolbarActivity).setTitle2("${units.first().unitName ?: ""} ${Vocabulary.getTranslation(context!!, getString(R.string.voc_app_mobile_report_history)).toLowerCase()}")
                    } else {
                        (activity as ToolbarActivity).setTitle2(Vocabulary.getTranslation(context!!, getString(R.string.voc_app_mobile_report_history)).toLowerCase())
                    }
                }
        )


        // The response pairs a bounding box with the item list. Items are assigned first, because
        // showEmptyState, zoomToBoundingBox and populateAdapter all read the field.
        observeResource(
                historyViewModel.getHistory(),
                { response ->
                    items = response.second
                    showEmptyState(items.isEmpty())
                    boundingBox = response.first
                    zoomToBoundingBox()
                    populateAdapter()
                },
                onError = { throwable ->
                    showEmptyState(items.isEmpty())
                    activity?.handleError(throwable, navigator)
                },
                onLoading = { state ->
                    updateLoader(state)
                }
        )

        // Starts the chain: units, then fetchHistory, then the history observer above.
        historyViewModel.loadUnits()

        btn_history_zoom.clicks {
            zoomToBoundingBox()
        }
        // Captured by the click lambda; false means no route is drawn, so the first tap draws it
        // and the next removes it.
        var isTrackingActive = false
        btn_tracking.setOnClickListener {
            toggleRoute(isTrackingActive)
            isTrackingActive = !isTrackingActive
        }
    }

    override fun onDestroyView() {
        // Paired with onCreate in initMapView; the MapView belongs to this view, not to the
        // fragment instance.
        mMapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * Runs on every history result. It replaces the adapter items, rewires the card buttons,
     * rebuilds the markers and focuses the first item.
     */
    private fun populateAdapter() {
        adapter.setItems(items)

        // Each callback receives the index of the current card and scrolls one step back or
        // forward, logging the move first.
        adapter.setOnPreviousClick {
            logPageEvent(it, true)
            recycler.smoothScrollToPosition(it - 1)
        }

        adapter.setOnNextClick {
            logPageEvent(it)
            recycler.smoothScrollToPosition(it + 1)
        }

        // addMarkers clears the map first, so a route drawn before and the old focused marker are
        // wiped before the new markers are built.
        addMarkers(items)

        // The focused marker is added at once, while the regular markers come later from a
        // background build. Its maximum z-index keeps it on top.
        if (items.isNotEmpty()) {
            btn_next_layout.visibility = View.VISIBLE
            showFocusedMarker(items.first())
        }

        // Overrides the line above. With exactly one item, next ends GONE; with two or more it
        // stays VISIBLE.
        if (items.size > 1) {
            btn_next_layout.visibility = View.VISIBLE
        } else {
            btn_next_layout.visibility = View.GONE
        }
    }

    /**
     * The MapView is created here and placed inside the layout's mapView container. onCreate must
     * get the saved state before the map is requested; the anonymous callback forwards the ready
     * map to this fragment's onMapReady.
     */
    private fun initMapView(savedInstanceState: Bundle?) {
        mMapView = MapView(context)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mMapView.layoutParams = params

        mapView.addView(mMapView)
        mMapView.onCreate(savedInstanceState)

        mMapView.getExtendedMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                this@HistoryResultFragment.onMapReady(googleMap)
            }
        })
    }

    /**
     * Clears the map, then builds one MarkerOptions per item on the io scheduler and adds them on
     * the main thread. A call made while an earlier build is still running adds nothing. Each
     * marker's title is its index, so for 3 items the titles are "0", "1" and "2", which
     * onMarkerClick turns back into list positions. Z-index 5 puts these above the route and
     * arrows at 1 and below the focused marker.
     */
    fun addMarkers(items: List<HistoryItemUiModel>) {
        mGoogleMap?.clear()
        mGoogleMap?.setOnMarkerClickListener(this)
        try {
            if (disposable == null || disposable!!.isDisposed) {
                disposable =
                        Observable.fromIterable(items)
                                .map { point ->
                                    createMarkerOptions(point)
                                }
                                .toList()
                                .toObservable()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    for (i in 0 until it.size) {
                                        it[i].title(i.toString())
                                        it[i].anchor(0.5f, 0.5f)
                                        it[i].zIndex(5f)
                                        mGoogleMap?.addMarker(it[i])
                                    }
                                })
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * A missing status colour falls back to the fixed hex string. If the icon cannot be built, the
     * marker keeps the default pin, because the exception is swallowed.
     */
    private fun createMarkerOptions(point: HistoryItemUiModel): MarkerOptions {
        val markerOptions = MarkerOptions().position(point.position.toLatLng())
        try {
            markerOptions.icon(createMarkerIcon(point.statusColor ?: "aaaaaa"))
        } catch (ex: Exception) {

        }
        return markerOptions
    }

    /**
     * Each call also logs a selection event to analytics, then adds a centred marker with the
     * largest z-index so it draws above every other marker.
     */
    private fun showFocusedMarker(point: HistoryItemUiModel) {
        try {
            analytics.trackEvent("Report", mapOf("TheEventAction" to "History", "TheEventLabel" to AnalyticsTracker.selectEquipmentMapTitle))
            val markerOptions = MarkerOptions().position(point.position.toLatLng())
            markerOptions.zIndex(Float.MAX_VALUE)

            try {
                markerOptions.icon(createFocusedMarkerIcon(point.statusColor ?: "aaaaaa"))
            } catch (ex: IllegalArgumentException) {
                // A malformed status colour leaves the marker with the map's default pin.
                timber.log.Timber.e(ex)
            }
            markerOptions.anchor(0.5f, 0.5f)
            selectedMarker = mGoogleMap?.addMarker(markerOptions)
        } catch (ex: NullPointerException) {
            // A null dereference while building or adding the marker is logged and skipped,
            // leaving no focused marker.
            timber.log.Timber.d("Most probably Google Play Services is not enabled")
        }
    }

    /**
     * Inflates the marker layout, tints its solid image, and renders the layout to a bitmap. The
     * colour gets a leading "#", so "ff0000" becomes "#ff0000"; SRC_IN replaces the image's colour
     * but keeps its transparency. Returns null once the fragment has no context.
     */
    private fun createMarkerIcon(color: String): BitmapDescriptor? {
        var icon: BitmapDescriptor? = null
        if (context != null) {
            val layout = LayoutInflater.from(requireContext()).inflate(R.layout.view_item_history_marker, null) as FrameLayout
            val image = layout.findViewById<ImageView>(R.id.solid)
            image.setColorFilter(Color.parseColor("#$color"), PorterDuff.Mode.SRC_IN)

            val bitmap = layout.toBitmap()

            icon = BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        return icon
    }

    /**
     * Rotation is in degrees. scaleX 2 stretches the arrow image to twice its width before the
     * layout is drawn to a bitmap. Returns null without a context.
     */
    private fun createArrowIcon(rotation: Double): BitmapDescriptor? {
        var icon: BitmapDescriptor? = null
        if (context != null) {
            val mMarkerView = LayoutInflater.from(requireContext()).inflate(R.layout.view_item_history_arrow, null) as FrameLayout
            mMarkerView.findViewById<ImageView>(R.id.arrow).rotation = rotation.toFloat()
            mMarkerView.findViewById<ImageView>(R.id.arrow).scaleX = 2f

            val bitmap = mMarkerView.toBitmap()
            icon = BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        return icon
    }

    /**
     * Same tinting as createMarkerIcon, but uses the focused-marker layout; Color.parseColor
     * throws IllegalArgumentException for a malformed colour, which the caller catches.
     */
    private fun createFocusedMarkerIcon(color: String): BitmapDescriptor? {
        var icon: BitmapDescriptor? = null
        if (context != null) {
            val layout = LayoutInflater.from(requireContext()).inflate(R.layout.view_item_history_marker_focused, null) as FrameLayout
            val image = layout.findViewById<ImageView>(R.id.solid)
            image.setColorFilter(Color.parseColor("#$color"), PorterDuff.Mode.SRC_IN)

            icon = BitmapDescriptorFactory.fromBitmap(layout.toBitmap())
        }

        return icon
    }

    private fun logPageEvent(index: Int, moveBack: Boolean = false) {
        // Previous clicks pass true and Next clicks pass false.
        analytics.trackEvent("Report", mapOf("TheEventAction" to "History", "TheEventLabel" to if (moveBack) AnalyticsTracker.reportHistoryBack(index.toString()) else AnalyticsTracker.reportHistoryNext(index.toString())))
    }

    /**
     * The selected type's button gets a black background and bold label, and the other two get
     * white and normal. Map types other than these three leave the buttons unchanged.
     */
    private fun updateMapTypeButtons() {
        when (mapType) {
            GoogleMap.MAP_TYPE_SATELLITE -> {
                btn_map_standard.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                tv_map_standard.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_standard.setTypeface(null, Typeface.NORMAL)

                btn_map_satellite.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_satellite.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_satellite.setTypeface(null, Typeface.BOLD)

                btn_map_rilievi.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                tv_map_rilievi.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_rilievi.setTypeface(null, Typeface.NORMAL)
            }

            GoogleMap.MAP_TYPE_NORMAL -> {
                btn_map_standard.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_standard.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_standard.setTypeface(null, Typeface.BOLD)

                btn_map_satellite.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                tv_map_satellite.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_satellite.setTypeface(null, Typeface.NORMAL)

                btn_map_rilievi.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                tv_map_rilievi.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_rilievi.setTypeface(null, Typeface.NORMAL)
            }
            GoogleMap.MAP_TYPE_TERRAIN -> {
                btn_map_standard.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                tv_map_standard.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_standard.setTypeface(null, Typeface.NORMAL)

                btn_map_satellite.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                tv_map_satellite.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_satellite.setTypeface(null, Typeface.NORMAL)

                btn_map_rilievi.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_rilievi.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tv_map_rilievi.setTypeface(null, Typeface.BOLD)
            }
        }
    }

    private fun setupMapTypeButtons() {
        updateMapTypeButtons()
        // The picker panel is only shown or hidden here; choosing a type below changes the field,
        // the live map and the button styles.
        btn_select_map_type.clicks {
            container_map_type.visibility = View.VISIBLE
        }

        btn_close_map_type.clicks {
            container_map_type.visibility = View.GONE
        }

        btn_map_satellite.clicks {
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
            mGoogleMap!!.mapType = mapType
            updateMapTypeButtons()
        }
    }

    /**
     * The non-empty branch leaves previous and next alone; populateAdapter and the page listener
     * set them.
     */
    private fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            recycler.visibility = View.GONE
            btn_next_layout.visibility = View.GONE
            btn_previous_layout.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            recycler.visibility = View.VISIBLE

            empty_view.visibility = View.GONE
        }
    }

    // Draws the route while it is hidden, removes it while it is shown
    private fun toggleRoute(isTrackingActive: Boolean) {
        // Inactive means the route is about to be drawn, so the icon turns white on the
        // primary-colour background; going back restores black on the normal background.
        btn_tracking.setColorFilter(ContextCompat.getColor(context!!, if (isTrackingActive) R.color.black else R.color.white), PorterDuff.Mode.SRC_IN)
        btn_tracking.background = ContextCompat.getDrawable(context!!, if (isTrackingActive) R.drawable.map_button_selector else R.drawable.map_button_primarycolor_selector)

        if (!isTrackingActive) {
            drawRoute()
        } else {
            // Every arrow marker is removed and the list is cleared, so the next draw starts from
            // an empty list.
            routeMarkers.forEach {
                it.remove()
            }
            routeMarkers.clear()
            route?.remove()
        }
    }

    /**
     * Joins all item positions in list order with a 3-pixel black line and places one arrow
     * between each pair of consecutive points. For n items this gives n points and n − 1 arrows.
     */
    private fun drawRoute() {
        val polyline = PolylineOptions()
        polyline.color(ContextCompat.getColor(context!!, R.color.black))
        polyline.width(3f)
        polyline.zIndex(1f)

        var lastPosition: EquipmentGeometryUiModel? = null
        for (i in items) {
            polyline.add(i.position.toLatLng())

            // Arrow marker halfway between consecutive points, pointing along the route
            lastPosition?.let {
                val markerOptions = MarkerOptions()
                // The midpoint is the plain average of latitude and longitude. For example, (45.0,
                // 9.0) and (45.2, 9.4) give (45.1, 9.2).
                markerOptions.position(LatLng((i.position.coordinates[1] + it.coordinates[1]) / 2, (i.position.coordinates[0] + it.coordinates[0]) / 2))

                // computeHeading gives degrees clockwise from north; the arrow is rotated by that
                // heading plus 90. A due-east step has heading 90, so the arrow image turns 180.
                val heading = SphericalUtil.computeHeading(it.toLatLng(), i.position.toLatLng())
                markerOptions.icon(createArrowIcon(heading + 90))
                markerOptions.anchor(0.5f, 0.5f)
                markerOptions.zIndex(1f)

                routeMarkers.add(mGoogleMap!!.addMarker(markerOptions))
            }

            lastPosition = i.position
        }

        // Kept in route so toggleRoute can remove the line later.
        route = mGoogleMap?.addPolyline(polyline)
    }

    companion object {
        private val tagFragment = "TAG_FRAGMENT_HISTORY_RESULT"
        private val extraFrom = "EXTRA_FROM"
        private val extraTo = "EXTRA_TO"
        private val extraEquip = "EXTRA_EQUIP"
        val tagKey: String
            get() = tagFragment

        val fromKey: String
            get() = extraFrom

        val toKey: String
            get() = extraTo

        val equipKey: String
            get() = extraEquip

        /**
         * Fills the given fragment's arguments with the range and equipment under the companion
         * keys and returns the same instance; onViewCreated later reads the from and to values
         * back.
         */
        fun newInstance(fragment: HistoryResultFragment, from: DateTime, to: DateTime, equip: Array<EquipmentInfo>): HistoryResultFragment {
            val args = Bundle()
            args.run {
                putSerializable(fromKey, from)
                putSerializable(toKey, to)
                putSerializable(equipKey, equip)
            }
            fragment.arguments = args
            return fragment
        }
    }
}

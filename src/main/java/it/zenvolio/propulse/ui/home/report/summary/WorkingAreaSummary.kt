/*
 * Shows a monthly summary of worked and unworked land: the toolbar shows the month from the date
 * extra, two text views show the totals, and a satellite map draws each working area. onCreate
 * inflates the layout, builds the map view and starts the load through the working-areas view
 * model, whose result arrives through observeResource. The data and the map can become ready in
 * either order, so the areas are kept in loadedAreas and drawn by whichever of the observer and
 * onMapReady runs once googleMap is set. Lifecycle events are forwarded to the embedded map view.
 */
package it.zenvolio.propulse.ui.home.report.summary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.MapView
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.Polygon
import com.androidmapsextensions.PolygonOptions
import com.androidmapsextensions.PolylineOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RoundCap
import it.zenvolio.propulse.R
import it.zenvolio.propulse.entity.BoundingBox
import it.zenvolio.propulse.entity.WorkingAreaDetail
import it.zenvolio.propulse.extensions.formatArea
import it.zenvolio.propulse.extensions.formatTwoDecimals
import it.zenvolio.propulse.extensions.getTranslatedMonth
import it.zenvolio.propulse.extensions.toRaiAndNgan
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.home.map.MapViewModel
import java.text.SimpleDateFormat
import org.joda.time.DateTime

class WorkingAreaSummary : ToolbarActivity(), OnMapReadyCallback,
    GoogleMap.OnCameraChangeListener {

    /**
     * Callers build the launch intent here, so the month string travels under the same "date" key
     * that the date property reads.
     */
    companion object Launcher {
        fun createIntent(context: Context, date: String): Intent = Intent(context, WorkingAreaSummary::class.java).apply {
            putExtra("date", date)
        }
    }

    private val mapViewModel: MapViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[MapViewModel::class.java]
    }

    private val summaryDetailViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[WorkingAreasViewModel::class.java]
    }

    /**
     * Read on first use; a missing extra becomes an empty string rather than null.
     */
    private val date: String by lazy {
        intent.getStringExtra("date").orEmpty()
    }

    private lateinit var mapView: MapView
    /**
     * Null until onMapReady runs; every map call goes through a safe call, so drawing before then
     * does nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Last areas received from the view model, replayed by onMapReady.
     */
    private var loadedAreas: List<WorkingAreaDetail>? = null


    /**
     * Includes every vertex of every polygon, so the bounds cover all drawn areas;
     * LatLngBounds.Builder.build throws if nothing was included, which is why drawAreas checks for
     * an empty list first.
     */
    private fun boundsOf(polygons: List<Polygon>): LatLngBounds {
        val builder = LatLngBounds.builder()
        polygons.forEach { polygon -> polygon.points.forEach { builder.include(it) } }
        return builder.build()
    }


    private fun initMapView(savedInstanceState: Bundle?) {
        // The extended-maps MapView is created in code and placed inside the layout's map
        // container, filling it.
        mapView = MapView(this)
        mapView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<com.google.android.gms.maps.MapView>(R.id.map_view).addView(mapView)
        // The map view's lifecycle must start with onCreate before the async map request; the
        // later lifecycle overrides forward the remaining events.
        mapView.onCreate(savedInstanceState)
        mapView.getExtendedMapAsync(::onMapReady)
    }


    private fun drawAreas(areas: List<WorkingAreaDetail>) {

        // Clearing first removes shapes from an earlier call, so the camera bounds below come only
        // from the areas passed now.
        googleMap?.clear()

        areas.forEach { workingAreaDetail ->

            // First ring of the shape's coordinates, as [lng, lat] pairs
            @Suppress("UNCHECKED_CAST")
            val coordinates = (workingAreaDetail.area.shape?.geometry?.coordinates as? List<*>)
                ?.first() as ArrayList<ArrayList<Double>>?

            coordinates?.let {

                //Polygon
                val mPolyOptions = PolygonOptions()
                // Status "ALL" uses the geofence colours; any other status, including null, uses
                // the unworked colours, and the stroke and outline below follow the same rule.
                val fillColor = if (workingAreaDetail.statusCode == "ALL")
                    R.color.colorGeofenceFill
                else
                    R.color.unworked_area_semi_transparent
                mPolyOptions.fillColor(ContextCompat.getColor(this, fillColor))
                val strokeColor = if (workingAreaDetail.statusCode == "ALL")
                    R.color.colorGeofenceStroke
                else
                    R.color.unworked_area
                mPolyOptions.strokeColor(ContextCompat.getColor(this, strokeColor))
                it.forEach { pairs ->
                    val lat = pairs[1]
                    // Points arrive as [lng, lat], so index 1 is latitude; for example [100.5,
                    // 13.7] becomes LatLng(13.7, 100.5).
                    val lng = pairs[0]
                    mPolyOptions.add(LatLng(lat, lng))
                }

                // The same ring is drawn again as a polyline with round joints and a round start
                // cap at zIndex 1, so the outline sits above the polygon.
                val mPolyLineOptions: PolylineOptions =
                    PolylineOptions().color(
                        if (workingAreaDetail.statusCode == "ALL")
                            ContextCompat.getColor(this, R.color.colorGeofenceStroke)
                        else
                            ContextCompat.getColor(this, R.color.unworked_area)
                    )
                        .jointType(JointType.ROUND)
                        .startCap(RoundCap())
                        .zIndex(1f)
                it.forEach { pairs ->
                    val lat = pairs[1]
                    val lng = pairs[0]
                    mPolyLineOptions.add(LatLng(lat, lng))
                }

                googleMap?.addPolygon(mPolyOptions)
                googleMap?.addPolyline(mPolyLineOptions)
            }
        }

        //Bounding box
        val polygons = googleMap?.polygons
        // The polygons list is read back from the map, so it holds what this call just added; with
        // no areas the camera stays where it is.
        if (polygons != null && polygons.isNotEmpty()) {
            val bounds = boundsOf(polygons)
            // The bounds are framed with 200 pixels of padding on each side.
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        // A null camera position counts as zoom 2, and the float zoom is truncated, so 18.9
        // becomes 18.
        val cameraPositionZoomLevel = (cameraPosition?.zoom ?: 2.0f).toInt()
        if (cameraPositionZoomLevel > 18) {
        }
        val visibleRegion = googleMap?.projection?.visibleRegion?.latLngBounds
        val screenBoundingBox = BoundingBox(
            visibleRegion?.southwest?.latitude ?: 0.0,
            visibleRegion?.northeast?.latitude ?: 0.0,
            visibleRegion?.southwest?.longitude ?: 0.0,
            visibleRegion?.northeast?.longitude ?: 0.0
        )
    }

    /**
     * Cria a view da activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<FrameLayout>(R.id.content_frame).addView(
            LayoutInflater.from(this)
                .inflate(R.layout.activity_working_area_summary, null, false)
        )
        // The date extra holds a year and month; appending "-01" makes it the first day of that
        // month for Joda to parse, and the title is the translated month name followed by the
        // year.
        val dateTime = DateTime.parse("$date-01")
        setToolbarTitle(dateTime.getTranslatedMonth(this) + SimpleDateFormat(" yyyy").format(dateTime.toDate()))
        setupToolbar()
        initMapView(savedInstanceState)

        // The success handler fills both totals and then hands the areas to the map.
        observeResource(this, summaryDetailViewModel.workingAreas, onSuccess = { areasUiModel ->

            val stringRai = translate(getString(R.string.voc_app_mobile_am_rai))
            val stringNgan = translate(getString(R.string.voc_app_mobile_am_ngan))
            val worked = areasUiModel.period?.activity?.worked
            val unworked = areasUiModel.period?.activity?.unworked

            val workedRaiAndNgan = worked?.toRaiAndNgan()
            val unWorkedRaiAndNgan = unworked?.toRaiAndNgan()

            if (areasUiModel.unit?.toLowerCase() == "rai") {
                // With unit "rai" in any letter case, each total is split into rai and ngan; the
                // rai part is shown as is and the ngan part with two decimals.
                findViewById<AppCompatTextView>(R.id.worked_area_value).text =
                    "${workedRaiAndNgan?.first} $stringRai ${workedRaiAndNgan?.second.formatTwoDecimals()} $stringNgan"

                findViewById<AppCompatTextView>(R.id.unworked_area_value).text =
                    "${unWorkedRaiAndNgan?.first} $stringRai ${unWorkedRaiAndNgan?.second.formatTwoDecimals()} $stringNgan"
            } else {
                // Otherwise a known areaUnit is formatted by formatArea, and without one the raw
                // value is shown with two decimals followed by the unit string.
                findViewById<AppCompatTextView>(R.id.worked_area_value).text = if (areasUiModel.areaUnit != null)
                    worked?.let { formatArea(it, areasUiModel.areaUnit!!) }
                else
                    "${worked?.formatTwoDecimals()} ${areasUiModel.unit}"

                findViewById<AppCompatTextView>(R.id.unworked_area_value).text = if (areasUiModel.areaUnit != null)
                    unworked?.let { formatArea(it, areasUiModel.areaUnit!!) }
                else
                    "${unworked?.formatTwoDecimals()} ${areasUiModel.unit}"
            }
            // Areas are kept so that onMapReady can draw them if the map is not ready yet.
            loadedAreas = areasUiModel.areas
            areasUiModel.areas?.let { areas -> drawAreas(areas) }
        })
        // Starts the load for the selected month; the result comes back through the observer
        // above.
        summaryDetailViewModel.loadWorkingAreas(date)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The embedded map view needs each lifecycle event forwarded; low memory, pause and resume
        // below do the same.
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Runs when the async map request from initMapView completes.
     */
    override fun onMapReady(p: GoogleMap) {
        mapViewModel.loadInitialBoundingBox()
        googleMap = p
        // Clears before setup; any areas that arrived earlier are redrawn at the end from
        // loadedAreas.
        googleMap?.clear()

        googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE

        // Registers this activity so camera moves call onCameraChange.
        googleMap?.setOnCameraChangeListener(this)

        googleMap?.uiSettings?.isScrollGesturesEnabled = true
        googleMap?.uiSettings?.isZoomGesturesEnabled = true
        // Panning and zooming stay on; rotation and tilt are off, so the map stays north-up and
        // flat.
        googleMap?.uiSettings?.isRotateGesturesEnabled = false
        googleMap?.uiSettings?.isTiltGesturesEnabled = false
        loadedAreas?.let { areas -> drawAreas(areas) }
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Before onMapReady there is no camera to report, so the call waits until the map exists.
        if (googleMap != null) {
            onCameraChange(googleMap?.cameraPosition)
        }
    }
}

/*
 * Shows the equipment of one fleet, passed in through the intent, with a search box that filters
 * it by unit name. onCreate reads the fleet, builds the list and registers the observer. Each
 * onResume asks EquipmentSelectionViewModel to load the fleet's equipment and subscribes to the
 * search field. A successful load stores the list in equipmentList and shows all of it, while
 * search text narrows adapter.items to matching units. Either path swaps in the empty view when
 * nothing is left, and tapping a unit logs an analytics event and opens the home map at that
 * unit's last position.
 */
package it.zenvolio.propulse.ui.fleet.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxbinding2.widget.textChanges
import com.topcontierra.kis.R
import config.brand.Feature
import it.zenvolio.propulse.analytics.AnalyticsTracker
import it.zenvolio.propulse.equipment.ui.EquipmentAdapter
import it.zenvolio.propulse.equipment.ui.EquipmentSelectionViewModel
import it.zenvolio.propulse.core.model.EquipmentInfoUiModel
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import kotlinx.android.synthetic.main.activity_fleet_list_equipment.*
import kotlinx.android.synthetic.main.activity_toolbar.*

class FleetDetailActivity : ToolbarActivity() {

    // Read from the intent in onCreate. Every later use, from the toolbar title to the reload in
    // onResume, needs it set.
    private lateinit var mFleet: FleetUiModel
    // The last loaded equipment, which both applyFilter and the search filter draw from. It stays
    // empty until the first successful load.
    private var equipmentList: List<EquipmentInfoUiModel> = listOf()
    private val adapter = EquipmentAdapter()

    private var layoutManager: LinearLayoutManager? = null
    private lateinit var equipmentViewModel: EquipmentSelectionViewModel

    companion object {
        /**
         * Key shared by createIntent and onCreate: the fleet is stored and read under it.
         */
        private var extraKey = "EXTRA_FLEET"

        init {
            extraKey = "EXTRA_FLEET"
        }

        /**
         * Use this to start the screen, because onCreate expects the fleet extra under extraKey.
         */
        fun createIntent(context: Context, fleetUiModel: FleetUiModel): Intent {
            return Intent(context, FleetDetailActivity::class.java).apply { putExtra(extraKey, fleetUiModel) }
        }
    }

    // Shows all of equipmentList with no search applied. It runs after each successful load, so a
    // reload replaces rows that a search had narrowed.
    private fun applyFilter() {
        adapter.items = equipmentList
        if (adapter.items.isEmpty()) {
            showEmptyView(true)
        } else {
            showEmptyView(false)
        }
    }

    private fun observeSearch() {
        search_et.textChanges()
            .subscribe { text ->
                Log.d("SEARCH", text.toString())
                // Empty text restores the full list and the empty view follows it.
                if (text.isNotEmpty()) {
                    // Case-insensitive substring match on unitName; a null unitName never matches.
                    adapter.items = equipmentList.filter { it.unitName?.toLowerCase()?.contains(text.toString().toLowerCase()) == true }
                    if (adapter.items.isEmpty()) {
                        showEmptyView(true)
                    } else {
                        showEmptyView(false)
                    }
                } else {
                    applyFilter()
                }
            }
    }

    // Keeps the list and the empty view exclusive, so exactly one of them is visible.
    private fun showEmptyView(show: Boolean) {
        rv.visibility = if (show) View.GONE else View.VISIBLE
        empty_view.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        equipmentViewModel = ViewModelProviders.of(this, viewModelFactory)[EquipmentSelectionViewModel::class.java]
        // A missing extra gives null, and the non-null cast then throws.
        mFleet = intent.getSerializableExtra(extraKey) as FleetUiModel
        // Inflates the screen's layout into the toolbar activity's content_frame. This must come
        // before the rv setup below, whose views live in that layout.
        LayoutInflater.from(this).inflate(R.layout.activity_fleet_list_equipment, null, false).also { root ->
            content_frame.addView(root)
        }
        setToolbarTitle(mFleet.name)
        setupToolbar()

        // Kept in a field so the divider below can read its vertical orientation.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter.onItemClick = {
            analytics.trackEvent("Map", mapOf("TheEventAction" to "Fleet icon", "TheEventLabel" to AnalyticsTracker.fleetShowOnMap(mFleet.name)))

            if (Feature.current() == Feature.BLEND_PLUS || Feature.current() == Feature.BOMAG) {
                // For these brands a missing lastPosition or short coordinate list opens the map at
                // 0,0. Coordinates are stored longitude first, so index 1 is latitude.
                val coords = it.lastPosition?.coordinates
                // For example, coordinates [9.19, 45.46] open the map at LatLng(45.46, 9.19).
                if (coords == null || coords.size < 2) {
                    navigator.openHomeAtLocation(this, it.unitId, LatLng(0.0, 0.0))
                } else {
                    navigator.openHomeAtLocation(this, it.unitId, LatLng(coords[1], coords[0]))
                }
            } else {
                // Other brands use the same longitude-first order, and only a null or empty list
                // falls back to 0,0.
                if (it.lastPosition?.coordinates.isNullOrEmpty()) {
                    navigator.openHomeAtLocation(this, it.unitId, LatLng(0.0, 0.0))
                } else {
                    navigator.openHomeAtLocation(this, it.unitId, LatLng(it.lastPosition!!.coordinates[1], it.lastPosition!!.coordinates[0]))
                }
            }
        }
        // On success the loaded equipment replaces equipmentList and all of it is shown. Errors go
        // to handleError with the navigator, and the loading state drives the loader.
        observeResource(equipmentViewModel.getActionResult(),
            onSuccess = {
                Log.d(screenName, "SUCCESS")
                equipmentList = it.equipment
                applyFilter()
            },
            onError = {
                Log.d(screenName, "FAILURE")
                handleError(it, navigator)
            },
            onLoading = { updateLoader(it) })

        with(rv) {
            layoutManager = this@FleetDetailActivity.layoutManager
            adapter = this@FleetDetailActivity.adapter
            // The divider follows the list's vertical orientation, read from the field set above.
            addItemDecoration(DividerItemDecoration(this@FleetDetailActivity, this@FleetDetailActivity.layoutManager!!.orientation))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the screen refreshes the list through the
        // observer registered in onCreate.
        equipmentViewModel.loadFleetEquipments(mFleet, null)
        // textChanges emits the current text as soon as it is subscribed, so the filter runs at
        // once on whatever the field already holds.
        observeSearch()
    }
}

/*
 * Lists fleets, opens a fleet's detail on tap and filters the list by name as the user types. The
 * view model's fleet list is observed once in onCreate, and a load is triggered on every resume.
 * Each success stores the full list in `fleets` and shows it unfiltered. Search filters that
 * cached list in memory rather than reloading. Both paths end by toggling between the RecyclerView
 * and the empty view.
 */
package it.zenvolio.propulse.ui.fleet.list

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.topcontierra.kis.R
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import it.zenvolio.propulse.core.model.FleetUiModel
import it.zenvolio.propulse.factory.quad.FleetSelectionViewModel
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.analytics.AnalyticsTracker
import kotlinx.android.synthetic.main.activity_base.content_frame
import kotlinx.android.synthetic.main.activity_fleet_list.*
import app.ui.observe.observeResource
import it.zenvolio.propulse.extensions.hideSoftKeyboard
import java.util.concurrent.TimeUnit

class FleetListActivity : ToolbarActivity() {

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, FleetListActivity::class.java)
    }

    private lateinit var fleetViewModel: FleetSelectionViewModel
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Full unfiltered list from the last successful load; search results are always derived from
     * it.
     */
    private var fleets: List<FleetUiModel> = emptyList()
    val adapter: FleetAdapter = FleetAdapter()


    private fun updateList() {
        adapter.items = fleets
        updateEmptyView(adapter.items.isEmpty())
    }

    private fun setupSearch() {
        // RxBinding's textChanges also emits the current text on subscription, so after the 300 ms
        // debounce an empty field resets the adapter to `fleets`. Rapid typing produces one update
        // per pause.
        RxTextView.textChanges(search_et)
            .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                Log.d("SEARCH", it.toString())
                // Each debounced non-empty query sends an analytics event. It then keeps fleets
                // whose lowercased name contains the lowercased query, e.g. "ab" matches "Fleet
                // AB1".
                if (it.length > 0) {
                    Timber.d("TEST_DEBOUNCE >> " + it)
                    analytics.trackEvent("Map", mapOf(
                        "TheEventAction" to "Fleet icon",
                        "TheEventLabel" to "Map - Fleet icon - Search"))
                    adapter.items = fleets.filter { re ->
                        re.name.toLowerCase().contains(it.toString().toLowerCase())
                    }
                } else {
                    adapter.items = fleets
                }
                updateEmptyView(adapter.items.isEmpty())
            }
        //HIDE KEYBOARD ON SEARCH CLICKED
        search_et.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard()
            }
            // Returning false leaves the editor's default action handling in place after the
            // keyboard is hidden.
            false
        })
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    private fun updateEmptyView(empty: Boolean) {
        rv.visibility = if (empty) View.GONE else View.VISIBLE
        empty_view.visibility = if (!empty) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen layout is inflated without a parent and added to the base activity's
        // content_frame. The synthetic view lookups below depend on this happening first.
        content_frame.addView(LayoutInflater.from(this)
            .inflate(R.layout.activity_fleet_list, null, false))
        fleetViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(FleetSelectionViewModel::class.java)
        setToolbarTitle(translate(getString(R.string.voc_app_fleet)))
        setupToolbar()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Only the fleet is used; the position and expand-area flag supplied by the adapter are
        // ignored.
        adapter.onItemClick = { fleet, _, _->
            run {
                analytics.trackEvent("Map", mapOf(
                    "TheEventAction" to "Fleet icon",
                    "TheEventLabel" to AnalyticsTracker.fleetIconClick(fleet.name)
                ))
                navigator.openFleetDetail(this, fleet)
            }
        }

        // The three lambdas handle success, failure and loading state. A success replaces any
        // filtered view with the full list until the next debounced text change.
        observeResource(fleetViewModel.getFleetList(), {
            fleets = it
            updateList()
        }, {
            Log.d(screenName, "FAILURE")
            handleError(it, navigator)
        }, {
            updateLoader(it)
        })

        rv.layoutManager = layoutManager
        rv.adapter = adapter

        // Runs after the RecyclerView has its adapter, since the search callbacks write to
        // `adapter.items` and toggle `rv`.
        setupSearch()
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including when returning from a fleet's detail screen, so the
        // list is refreshed each time the screen comes back.
        fleetViewModel.loadFleetList()
    }

}

/*
 * Shows a searchable list of geofences where the user picks some for the map, edits or deletes
 * entries, or opens creation, with all data coming from GeofenceViewModel. onCreate wires adapter
 * callbacks to navigation and dialogs and then observes the view model's streams, which push
 * lists, selections and results back into the adapter and screen. onResume reloads either the full
 * list or the current search. Saving the selection leads to the savedIds observer, the only place
 * that sets RESULT_OK and finishes; otherwise the result stays RESULT_CANCELED.
 */
package it.zenvolio.propulse.ui.geofence

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.brand.isActive
import config.brand.Feature
import com.jakewharton.rxbinding3.widget.textChanges
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.exception.ApiException
import it.zenvolio.propulse.exception.BusinessException
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.hideSoftKeyboardAndClearFocus
import it.zenvolio.propulse.extensions.showMessageDialog
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyButton
import it.zenvolio.propulse.ui.common.VocabularyEditText
import org.json.JSONObject
import app.ui.observe.observe
import app.ui.observe.observeResource
import app.view.clicks

class GeofenceListActivity : ToolbarActivity(){

    private lateinit var geofenceViewModel: GeofenceViewModel
    private var layoutManager: LinearLayoutManager? = null
    val adapter = GeofenceAdapter()
    // id of the last geofence deleted from the list; while set, back saves the selection
    var searchQuery = ""

    /**
     * After a confirmed delete, back does not close the screen directly: it saves the selection,
     * and the savedIds observer then finishes with RESULT_OK. With no delete, the default back
     * runs and the result set in onCreate stays RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if(searchQuery != "")
            geofenceViewModel.saveSelectedGeofences(adapter.getSelectedIdsArray().toList())
        else
            super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val inflater = LayoutInflater.from(this)
        val frameLayout: FrameLayout = findViewById(R.id.content_frame)
        // The layout is inflated with no parent and then added to content_frame, which must
        // already exist when super.onCreate returns, or findViewById fails here.
        val activityView = inflater.inflate(R.layout.activity_geofence_list, null, false)
        frameLayout.addView(activityView)

        geofenceViewModel = ViewModelProviders.of(this, viewModelFactory).get(GeofenceViewModel::class.java)
        setToolbarTitle(translate(getString(R.string.voc_app_geoFence)))
        setupToolbar()
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter.checkedChangeCallback = { fleet, _, _ -> navigator.openFleetDetail(this, fleet) }
        adapter.deleteCallback = { id, position -> showDeleteDialog(id, position) }
        // Editing opens the name screen for a result with request code 4, passing the row id.
        adapter.editCallback = { id, _ -> navigator.openCreateGeofenceNameForResult(this, null, 4, id) }
        // This stays the result unless savedIds emits.
        setResult(RESULT_CANCELED)

        // The full list and the filtered list both replace the adapter contents, so whichever
        // arrives last is shown. Only the full load drives the loader, and an empty list swaps the
        // RecyclerView for empty_view.
        observeResource(geofenceViewModel.geofences, {
            adapter.geofences = it
            setEmptyViewVisible(it.isEmpty())
        }, {
            Log.d(screenName, "FAILURE")
            handleError(it, navigator)
        }, { updateLoader(it) })

        observeResource(geofenceViewModel.filteredGeofences, {
            adapter.geofences = it
            setEmptyViewVisible(it.isEmpty())
        }, {
            Log.d(screenName, "FAILURE")
            handleError(it, navigator)
        }, { })

        observeResource(geofenceViewModel.deleteResult, {
            // After a successful delete, the current search text is re-run so the list refreshes,
            // and the deleted id held in searchQuery is dropped from the selection.
            geofenceViewModel.filterGeofences(findViewById<VocabularyEditText>(R.id.search_et).text.toString())
            adapter.removeSelectedId(searchQuery)
        },
            {
                // Business and no-auth errors go straight to handleError. Any other error is
                // treated as an ApiException whose message is JSON with a "message" field shown in
                // a dialog. If the cast, the parse or the key lookup fails, it falls back to
                // handleError.
                when(it){
                    is BusinessException, is ApiException.NoAuthAccessException -> {
                        handleError(it, navigator)
                    }
                    else ->{
                        try {
                            val errorJSON = JSONObject((it as ApiException).message)
                            showMessageDialog(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_alert_geofence_delete_title))
                                ,errorJSON.getString("message")
                                ,Vocabulary.getTranslation(this, getString(R.string.voc_app_ok))) {}
                        }catch (e : Exception){
                            handleError(it, navigator)
                        }
                    }
                }
                Log.d(screenName, "FAILURE") },
            { updateLoader(it) })

        // The restored ids reach the adapter through the selectedIds observer below, as a mutable
        // copy.
        geofenceViewModel.loadSelectedIds()

        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        setupSearchListeners()

        // Both the see-on-map button and back after a delete end here.
        observe(geofenceViewModel.savedIds, {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_left)

        })

        observe(geofenceViewModel.selectedIds, {
            adapter.selectedIds = it.toMutableSet()
        })

        findViewById<VocabularyButton>(R.id.btn_see_on_map).apply { isEnabled = true }.clicks {
            geofenceViewModel.saveSelectedGeofences(adapter.getSelectedIdsArray().toList())
        }
        findViewById<LinearLayout>(R.id.btn_create_geofence).clicks {
            navigator.openCreateGeofence(this)
        }
        geofenceViewModel.loadLogin()
        observe(geofenceViewModel.login, {
            // The create button is hidden only when an acl exists and lacks ADM_GEOFENCE_ADD; a
            // null acl leaves it visible.
            if(it.acl != null && !it.acl.contains("ADM_GEOFENCE_ADD")){
                findViewById<LinearLayout>(R.id.btn_create_geofence).visibility = View.GONE
            }
        })

        if (isActive(Feature.current())) {
            findViewById<ImageView>(R.id.add_icon).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from the create or edit screens refreshes the list and keeps any search:
        // typing "wh" leads to filterGeofences("wh"), while empty text reloads everything.
        val searchText = findViewById<VocabularyEditText>(R.id.search_et).text.toString()
        if(searchText.isNotEmpty())
            geofenceViewModel.filterGeofences(searchText)
        else
            geofenceViewModel.loadGeofences()
    }

    private fun setupSearchListeners() {
        // RxBinding's textChanges also emits the current text on subscribe, so a filter with the
        // initial text runs right away, followed by one per edit.
        findViewById<VocabularyEditText>(R.id.search_et).textChanges()
            .subscribe { filter -> geofenceViewModel.filterGeofences(filter.toString()) }

        // Search and done only hide the keyboard and consume the action, since filtering already
        // follows each text change. Other actions return false and keep their default handling.
        findViewById<VocabularyEditText>(R.id.search_et).setOnEditorActionListener { _, i, _ ->
            when (i) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    hideSoftKeyboardAndClearFocus()
                    true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    hideSoftKeyboardAndClearFocus()
                    true
                }
                else -> false
            }
        }
    }

    private fun showDeleteDialog(id: String, position: Int) {
        AlertDialog.Builder(this)
            .setTitle(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_alert_geofence_delete_title)))
            .setMessage(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_alert_geofence_delete_message)))
            .setPositiveButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_yes))) { dialog, _ ->
                dialog.dismiss()
                // The id is recorded only after confirming, so cancelling leaves back behaviour
                // and the selection unchanged.
                geofenceViewModel.deleteGeofenceDetail(id, position)
                searchQuery = id
            }
            .setNegativeButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_cancel))) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        // The two views are always in opposite states.
        findViewById<RecyclerView>(R.id.rv).visibility = if (visible) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.empty_view).visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The intent carries no extras; the screen loads everything through its view model.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, GeofenceListActivity::class.java)
        }
    }
}

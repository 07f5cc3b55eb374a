/*
 * Shows a paged, searchable list of areas from AreaListViewModel and offers per-area actions in a
 * dialog. Scrolling to the end, typing a search, pull-to-refresh, resuming and a finished delete
 * all funnel into loadPage, which requests a slice based on the shared page counter. Results come
 * back through the getAreas observer, which replaces the adapter list when page is 0 and appends
 * otherwise. The isLoading flag is shared between the scroll listener and that observer so only
 * one page request is started at a time. The add-permission result controls both the create button
 * and which options the item dialog shows.
 */
package it.zenvolio.propulse.ui.area_measurement.list

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.observe.observe
import app.ui.observe.observeResource
import app.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.topcontierra.kis.R
import config.brand.BrandUtils
import config.brand.Feature
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.extensions.hideSoftKeyboardAndClearFocus
import it.zenvolio.propulse.extensions.translate
import it.zenvolio.propulse.ui.base.activities.ToolbarActivity
import it.zenvolio.propulse.ui.common.VocabularyTextView
import kotlinx.android.synthetic.main.activity_area_list.*
import timber.log.Timber

class AreaListActivity : ToolbarActivity() {

    /**
     * Created lazily on first access, which happens in onCreate when the observers are registered.
     */
    private val amViewModel: AreaListViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(AreaListViewModel::class.java)
    }

    /**
     * Zero-based page index; loadPage turns it into an offset of page * pageSize.
     */
    private var page = 0

    /**
     * Set when a page request starts and cleared on success or error, so the scroll listener
     * cannot request the same next page twice.
     */
    private var isLoading = false

    lateinit var mAdapter: AreaMeasurementAdapter

    /**
     * Request codes tell results apart in onActivityResult; only the create-area result is acted
     * on there.
     */
    private val createAreaRequestCode = 1000
    private val addIncomeRequestCode = 1001

    private val pageSize = 50

    /**
     * Mirrors the latest getAddAllowed value and is read when an item dialog is built, so the
     * dialog reflects the permission at click time.
     */
    private var addAllowed = false


    companion object Launcher {
        fun newIntent(context: Context) = Intent(context, AreaListActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is added into the content_frame container rather than set as the content
        // view, so the synthetic view references below resolve only after this addView.
        val rootView = LayoutInflater.from(this).inflate(R.layout.activity_area_list, null, false)
        findViewById<FrameLayout>(R.id.content_frame).addView(rootView)

        setToolbarTitle(translate(getString(R.string.voc_app_mobile_am_titleToolbar)))

        showBackButton()


        mAdapter = AreaMeasurementAdapter()
        mAdapter.listener = { id, name, isLocked ->
            onItemClicked(id, name, isLocked)
        }
        rv.adapter = mAdapter

        btn_create_area.clicks {
            navigator.openDrawAreaForResult(this, createAreaRequestCode)
        }

        // Loads the next page once the end of the list is reached
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Triggers only when the last item is fully visible and no request is in flight.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1 && !isLoading) {
                    // The page is incremented before loadPage so the offset points at the next
                    // slice, for example page 1 gives offset 50.
                    page++
                    loadPage()
                    isLoading = true
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        swipe_to_refresh_am_list.setOnRefreshListener {
            reloadFromStart()
        }

        // The observer infers whether to replace or append from the current page value, not from
        // the response. For example, with 50 items shown and page 1, 30 new items give an adapter
        // list of 80.
        observeResource(amViewModel.getAreas(), onSuccess = {
            if (page == 0) {
                mAdapter.areas = it
                showEmptyState(it.isEmpty())
            } else {
                val areas = mAdapter.areas.toMutableList().apply {
                    addAll(it)
                }
                mAdapter.areas = areas
                showEmptyState(areas.isEmpty())
            }
            swipe_to_refresh_am_list.isRefreshing = false
            isLoading = false
        }, onError = {
            Timber.e("FAILURE")
            showEmptyState(true)

            isLoading = false

            swipe_to_refresh_am_list.isRefreshing = false

            handleError(it, navigator)

        }, onLoading = {
            isLoading = true
            if (!swipe_to_refresh_am_list.isRefreshing && !search_et.hasFocus())
                updateLoader(it)
        })

        // Any delete result restarts paging from page 0 so the removed area disappears.
        observe(amViewModel.getDeleteResult(), onSuccess = {
            reloadFromStart()
        })

        observe(amViewModel.getAddAllowed(), onSuccess = {
            addAllowed = it
            btn_create_area.visibility = if (it) View.VISIBLE else View.GONE
        })

        setupSearch()
    }

    /**
     * Runs on every return to the screen, including after the draw, income and edit screens, so
     * the list and the create permission are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        reloadFromStart()
        amViewModel.checkAddPermission()
    }

    private fun loadPage() {
        // Sends the current search text with offset and size; for example page 3 requests offset
        // 150 and 50 items.
        amViewModel.loadAreas(search_et.text.toString(), page * pageSize, pageSize)
    }

    private fun onItemClicked(id: String, name: String, isLocked: Boolean) {
        Log.d(screenName, "Item clicked $id")
        showItemOptions(id, name, isLocked)
    }

    private fun reloadFromStart() {
        page = 0
        loadPage()
    }

    private fun setupSearch() {
        // Every text change, including the initial value RxBinding emits on subscribe, resets
        // paging to page 0 with the new filter.
        search_et.textChanges().subscribe {
            reloadFromStart()
        }
        search_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboardAndClearFocus()
            }
            // Returning false leaves the default editor action handling in place after the
            // keyboard is hidden.
            false
        }
    }

    private fun confirmDelete(areaId: String) {

        AlertDialog.Builder(this)
                .setTitle(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_am_deleteMessageTitle)))
                .setMessage(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_am_deleteMessageBody)))
                .setPositiveButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_yes))) { di, _ ->
                    di.dismiss()
                    // The list is not updated here; the getDeleteResult observer reloads it once
                    // the deletion finishes.
                    amViewModel.deleteAreaById(areaId)
                }.setNegativeButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_cancel))) { di, _ ->
                    di.dismiss()
                }
                .create()
                .show()
    }

    private fun showEmptyState(empty: Boolean) {
        if (empty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    private fun showItemOptions(id: String, name: String, isLocked: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this)

        val layoutInflater = this.layoutInflater

        val dialogView = layoutInflater.inflate(R.layout.view_select_income_action_dialog, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        // The area name is passed as the format argument of the translated title.
        dialogView.findViewById<VocabularyTextView>(R.id.dialog_title).text = Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_am_dialogOptionMessage), *arrayOf(name))

        dialogView.findViewById<LinearLayout>(R.id.income_view_wrap).clicks {
            dialog.dismiss()
            navigator.openAreaDetail(this, id)
        }
        dialogView.findViewById<LinearLayout>(R.id.income_wrap).clicks {
            dialog.dismiss()
            navigator.openIncomeForResult(this, addIncomeRequestCode, id)
        }

        // Delete is offered only when adding is permitted and the area is not locked; its
        // separator follows the same rule.
        val areaVisible = addAllowed && !isLocked

        dialogView.findViewById<LinearLayout>(R.id.income_delete_wrap).visibility = if (areaVisible) View.VISIBLE else View.GONE
        dialogView.findViewById<AppCompatImageView>(R.id.view_separator_delete).visibility = if (areaVisible) View.VISIBLE else View.GONE

        // The click listener is attached only when the option is visible.
        if (areaVisible)
            dialogView.findViewById<LinearLayout>(R.id.income_delete_wrap).clicks {
                dialog.dismiss()
                confirmDelete(id)
            }

        // Edit needs both the add permission and the AREA_EDIT brand feature; the locked flag is
        // forwarded to the edit screen.
        val addAvailable = addAllowed && BrandUtils.isEnabled(Feature.AREA_EDIT.key)

        dialogView.findViewById<LinearLayout>(R.id.income_edit_wrap).visibility = if (addAvailable) View.VISIBLE else View.GONE
        dialogView.findViewById<AppCompatImageView>(R.id.view_separator_edit).visibility = if (addAvailable) View.VISIBLE else View.GONE

        if (addAvailable)
            dialogView.findViewById<LinearLayout>(R.id.income_edit_wrap).clicks {
                dialog.dismiss()
                navigator.openEditAreaRecap(this, id, isLocked)
            }

        dialogView.findViewById<AppCompatImageView>(R.id.close_iv).clicks {
            dialog.dismiss()
        }

        dialog.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // After an area is created, the result must carry a non-null areaId and addIncome set to
        // true for the income screen to open immediately.
        if (requestCode == createAreaRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val areaId = data.getStringExtra("areaId")
            if (areaId != null) {
                val addIncome = data.getBooleanExtra("addIncome", false)
                if (addIncome)
                    navigator.openIncomeForResult(this, addIncomeRequestCode, areaId)
            }
        }
    }
}

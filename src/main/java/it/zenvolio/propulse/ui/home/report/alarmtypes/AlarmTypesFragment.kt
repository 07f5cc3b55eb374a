/*
 * Shows the alarm types loaded through AlarmTypesViewModel as checkboxes. It checks the ids given
 * in its arguments and, on apply, returns the chosen types as the activity result. Loading,
 * success and failure each arrive as a separate callback from observeResource. Apply stays
 * disabled until the first successful load, because selected ids can only be turned back into
 * objects through the loaded types.
 */
package it.zenvolio.propulse.ui.home.report.alarmtypes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import app.view.clicks
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.entity.AlarmType
import it.zenvolio.propulse.extensions.handleError
import kotlinx.android.synthetic.main.fragment_alarm_types.*

class AlarmTypesFragment : NavigationFragment() {

    private lateinit var alarmTypesViewModel: AlarmTypesViewModel

    private var layoutManager: LinearLayoutManager? = null
    var alarmTypes = emptyList<AlarmType>()
    // Maps each id to its type, so the selected ids can be turned back into AlarmType objects when
    // the user applies.
    var alarmTypesById = emptyMap<String, AlarmType>()

    val adapter = AlarmTypeAdapter()

    companion object {

        private var fragmentTag = "TAG_FRAGMENT_ALARM_TYPES"
        private var selectedTypesExtraKey = "EXTRA_SELECTED_TYPES"

        fun getFragmentTag(): String = fragmentTag

        fun getExtraKey() = selectedTypesExtraKey

        // Stores the selected ids in the arguments of the fragment passed in and returns that same
        // instance.
        fun newInstance(fragment: AlarmTypesFragment, selectedTypes: Array<String>): AlarmTypesFragment {
            val bundle = Bundle()
            bundle.putStringArray(getExtraKey(), selectedTypes)
            fragment.arguments = bundle
            return fragment
        }

    }

    // Each successful load replaces the adapter's selection with a fresh set built from the
    // argument ids. Any toggles made before a later emission are lost. An empty list shows the
    // empty view in place of the list.
    private fun restoreSelection() {
        this.adapter.alarmTypes = alarmTypes
        arguments?.let {
            if (it.containsKey(getExtraKey())) {
                val selectedIds = it.getStringArray(getExtraKey()) ?: arrayOf()
                adapter.selectedIds = selectedIds.toMutableSet()
            }
        }

        setEmptyState(adapter.alarmTypes.isEmpty())
    }

    private fun setEmptyState(empty: Boolean) {
        if (empty) {
            rv.visibility = View.GONE
            empty_view.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            empty_view.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_alarm_types, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        alarmTypesViewModel = ViewModelProviders.of(this, viewModelFactory).get(AlarmTypesViewModel::class.java)

        apply_btn.isEnabled = false
        apply_btn.clicks {

            // The analytics event is sent only when at least one type is selected; apply with
            // nothing selected still returns a result.
            if (!adapter.selectedIds.isEmpty()) {
                analytics.trackEvent("Report", mapOf(
                    "TheEventAction" to "Events",
                    "TheEventLabel" to "Reports - Events - Result page - Filter by type"
                ))
            }

            activity?.let {
                val intent = Intent()
                // Ids that match no loaded type are dropped. For example, arguments ["a","x"],
                // loaded types a and b, and the user checking b give [a, b]. The set keeps
                // insertion order, so argument ids come first.
                intent.putExtra(getExtraKey(), ArrayList(adapter.selectedIds.mapNotNull { alarmTypesById[it] }))
                it.setResult(Activity.RESULT_OK, intent)
                it.finish()
                it.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left)
            }
        }

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        rv.layoutManager = layoutManager
        rv.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(activity, layoutManager!!.orientation)
        rv.addItemDecoration(dividerItemDecoration)

        // The three callbacks handle success, failure and the loading indicator, in that order.
        observeResource(alarmTypesViewModel.alarmTypesResult,
            {

                alarmTypes = it
                alarmTypesById = it.associateBy { it.id }

                restoreSelection()
                apply_btn.isEnabled = true
            },
            {
                Log.d(screenTag, "FAILURE")
                activity?.handleError(it, navigator)
            },
            {
                updateLoader(it)
            }
        )

        // Runs each time the view is created, so the list is fetched again after the view is
        // rebuilt.
        alarmTypesViewModel.loadAlarmTypes()

    }

}

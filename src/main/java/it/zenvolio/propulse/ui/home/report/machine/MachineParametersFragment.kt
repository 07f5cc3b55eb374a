/*
 * Shows the machine parameter list from LastInfoViewModel, with an empty-state view when there are
 * no parameters. Loading is chained: the geofence view model's login is requested first. When it
 * succeeds, its user setting supplies the adapter's date format, and only then is the parameter
 * load started. Loading and error states of the result drive the loader and the shared error
 * handling.
 */
package it.zenvolio.propulse.ui.home.report.machine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.ui.observe.observeResource
import it.zenvolio.propulse.R
import it.zenvolio.propulse.injection.members.NavigationFragment
import it.zenvolio.propulse.entity.getDateFormatter
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.ui.geofence.GeofenceViewModel

class MachineParametersFragment : NavigationFragment() {

    /**
     * Created on first access and kept for the fragment's life, so the same adapter survives view
     * changes.
     */
    val adapter: MachineParametersAdapter by lazy {
        MachineParametersAdapter()
    }

    private lateinit var resultViewModel: LastInfoViewModel
    private lateinit var geofenceViewModel: GeofenceViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_machine_parameters, container, false)

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before any data arrives, so later item updates have a list to
        // render in.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        resultViewModel = ViewModelProviders.of(this, viewModelFactory)[LastInfoViewModel::class.java]
        geofenceViewModel = ViewModelProviders.of(this, viewModelFactory)[GeofenceViewModel::class.java]

        observeResult()

        // Parameters load only after login succeeds, so the user's date format is in the adapter
        // before any row is bound; a failed login never starts the load.
        observeResource(geofenceViewModel.login, onSuccess = { result ->
            adapter.dateFormat = result.userSetting.getDateFormatter()
            resultViewModel.load()
        })
        // Requested after both observers are registered, so a success result is handled here.
        geofenceViewModel.loadLogin()
    }

    private fun observeResult() {
        // A success replaces the whole item list and toggles the empty state from that same list;
        // errors go to handleError only while the fragment is attached to an activity.
        observeResource(
            resultViewModel.result,
            onSuccess = { result ->
                adapter.items = result.parameters
                showEmptyState(result.parameters.isEmpty())
            },
            onError = {
                activity?.handleError(it, navigator)
            },
            onLoading = ::updateLoader
        )
    }

    /**
     * Exactly one of the recycler and the empty view is visible at a time.
     */
    private fun showEmptyState(show: Boolean) {
        if (show) {
            requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Used as the fragment tag when MachineResultActivity adds this fragment.
         */
        fun getTag(): String = TAG

        private const val TAG = "TAG_FRAGMENT_ENGINE_RESULT"
    }

}

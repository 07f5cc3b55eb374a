/*
 * Shows the list of available report types and opens the matching report screen when one is
 * tapped. onViewCreated attaches a ReportTypeAdapter that reports taps back to this fragment, gets
 * a fragment-scoped ReportViewModel, starts the user load and then observes userData. When the
 * load succeeds, the adapter is filled with the reports derived from the loaded Login.
 * onReportSelected hands each ReportType to its own navigator method, passing the host activity as
 * a HomeActivity.
 */
package it.zenvolio.propulse.ui.home.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.extensions.getReports
import it.zenvolio.propulse.ui.home.HomeActivity
import it.zenvolio.propulse.ui.home.report.equipment.ReportTypeAdapter
import kotlinx.android.synthetic.main.fragment_report.*

class ReportFragment : BaseFragment(), ReportTypeAdapter.OnReportSelectedListener {

    // Assigned only in onViewCreated, so reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var reportViewModel: ReportViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = ReportTypeAdapter().apply {
            // Set before the adapter is attached, so every row tap reaches onReportSelected.
            listener = this@ReportFragment
        }
        rv.adapter = adapter

        // ViewModelProviders.of(this) scopes the instance to this fragment, so it outlives
        // configuration changes but not the fragment itself.
        reportViewModel = ViewModelProviders.of(this, viewModelFactory).get(ReportViewModel::class.java)
        reportViewModel.loadUser()
        observeResource(reportViewModel.userData, onSuccess = {
            adapter.updateItems(it.getReports())
        })
    }


    override fun onReportSelected(reportType: ReportType) {
        // Each of the seven ReportType constants has its own branch. The cast fails if the
        // fragment is detached or hosted by another activity.
        when (reportType) {
            ReportType.Alarm -> navigator.openAlarms(activity as HomeActivity)
            ReportType.Engine -> navigator.openEngine(activity as HomeActivity)
            ReportType.EquipmentStatus -> navigator.openEquipmentStatus(activity as HomeActivity)
            ReportType.FuelConsumption -> {
                navigator.openFuelConsumption(activity as HomeActivity)
            }
            ReportType.SummaryMoneyActivities -> {
                navigator.openSummary(activity as HomeActivity)
            }
            ReportType.History -> navigator.openHistory(activity as HomeActivity)
            ReportType.Machine -> navigator.openMachine(activity as HomeActivity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

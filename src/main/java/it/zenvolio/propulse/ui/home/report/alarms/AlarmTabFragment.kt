package it.zenvolio.propulse.ui.home.report.alarms

import androidx.fragment.app.Fragment

/**
 * This class holds only AlarmType2, the mode used in AlarmResultsFragment's arguments.
 */
class AlarmTabFragment : Fragment() {

    /**
     * REPORT lists the alarms of the selected units and period; RECENT lists the recent alarms.
     */
    enum class AlarmType2 { REPORT, RECENT }
}

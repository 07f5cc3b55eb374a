/*
 * Lists the seven report kinds the report screen can offer. Each one carries a drawable for its
 * icon and a string resource for its label. It also has a separate fixed English title that is
 * chosen by a when.
 */
package it.zenvolio.propulse.ui.home.report

import android.annotation.SuppressLint
import com.topcontierra.kis.R

@SuppressLint("ResourceType")
enum class ReportType(val iconRes: Int, val labelRes: Int) {
    Alarm(R.drawable.ic_report_alarms,R.string.voc_app_mobile_reportAlarms),
    Engine(R.drawable.ic_report_engine_on_off,R.string.voc_app_menu_keyOnOff),
    Machine(R.drawable.ic_report_machine_param, R.string.voc_app_mobile_machineParameters),
    EquipmentStatus(R.drawable.ic_report_equipment_status,R.string.voc_app_equipmentUtilization),
    FuelConsumption(R.drawable.ic_report_fuel_used,R.string.voc_app_fuelConsumption),
    History(R.drawable.report_history,R.string.voc_app_mobile_report_history),
    SummaryMoneyActivities(R.drawable.summary_report, R.string.voc_app_mobile_am_summaryReportTitle);

    /**
     * Computed again on every read and independent of labelRes. Because the when covers all seven
     * constants, it needs no else branch, and any new constant must be added here too.
     */
    val title:String get()= when(this){
        Alarm -> "Events"
        Engine ->"Equipment on/off"
        Machine -> "Machine parameters"
        EquipmentStatus -> "Equipment status"
        FuelConsumption -> ""
        History -> "History"
        SummaryMoneyActivities ->""
    }


}

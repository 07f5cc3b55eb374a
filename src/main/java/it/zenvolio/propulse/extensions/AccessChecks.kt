package it.zenvolio.propulse.extensions

import config.brand.Feature as Brand
import config.brand.isAreaMeasurementButtonEnabled
import config.brand.isAreaMeasurementEnabled
import config.brand.isDailyButtonEnabled
import config.brand.isDailyEnabled
import config.brand.isFuelConsumptionEnabled
import config.brand.isHistoryEnabled
import config.brand.isMachineEnabled
import config.brand.isMeasureButtonInEquipmentDetailEnabled
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.ui.home.report.ReportType

/**
 * get the list of reports available depending on the login object
 *
 * @receiver the login to check the permissions
 * @return the list of [ReportType] to show
 */
fun Login.getReports(): List<ReportType> {
    // These three reports are always present. Optional ones are appended in this fixed order,
    // which is the order of the returned list.
    return mutableListOf<ReportType>(
        ReportType.EquipmentStatus,
        ReportType.Engine,
        ReportType.Alarm,
    ).apply {
        if (isMachineEnabled(Brand.current())) {
            add(ReportType.Machine)
        }
        if (isHistoryEnabled(Brand.current())) {
            add(ReportType.History)
        }
        // This needs both the brand flag and the login feature. A null feature list counts as
        // missing, the same rule used by hasAreaMeasurementFeature.
        if (isAreaMeasurementEnabled(Brand.current()) && feature?.contains("AREA_MEASUREMENT") == true) {
            add(ReportType.SummaryMoneyActivities)
        }
        if (isFuelConsumptionEnabled(Brand.current())) {
            add(ReportType.FuelConsumption)
        }
    }
}

/**
 * Check login object and return true if is enabled at the feature flag for the area measurement right
 * @receiver the login used to make the request
 * @return true if the area measurement right is enabled
 */
fun Login.hasAreaMeasurementFeature() = feature?.contains("AREA_MEASUREMENT") == true

/**
 * Check login object and return true if the measurement button is enabled
 * @receiver the login used to make the request
 * @return true if the measurement button is enable
 */
fun Login.isEnabledForAreaMeasurementButton() =
    isAreaMeasurementButtonEnabled(Brand.current()) && hasAreaMeasurementFeature()

/**
 * Check login object and return true if the measurement button in the detail is enabled
 * @receiver the login used to make the request
 * @return true if the measurement button in the detail is enable
 */
fun Login.isEnabledForMeasureButtonInEquipmentDetail() =
    isMeasureButtonInEquipmentDetailEnabled(Brand.current()) && hasAreaMeasurementFeature()

/**
 * Check the login object and return true if the daily button is enabled
 * @receiver the login used to make the request
 * @return true if daily button in the detail is enabled
 */
fun Login.isEnabledForDailyButton() =
    isDailyButtonEnabled(Brand.current()) &&
            isDailyEnabled(Brand.current()) && hasAreaMeasurementFeature()

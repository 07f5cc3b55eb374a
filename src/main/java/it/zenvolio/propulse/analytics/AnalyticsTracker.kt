/*
 * Sends named analytics events to Firebase, each name prefixed with the tenant of the current
 * login. The companion exposes the event-name builder objects as plain function values. Callers
 * build a name from a report section, profile or similar value and pass it to trackEvent as the
 * category. trackEvent checks the analytics feature flag, reads the login from UserRepository and
 * logs the event with the given parameters copied into a Bundle.
 */
package it.zenvolio.propulse.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import config.brand.BrandUtils
import config.brand.Feature
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import it.zenvolio.propulse.entity.Login
import it.zenvolio.propulse.entity.NotificationType
import it.zenvolio.propulse.repository.UserRepository
import timber.log.Timber

class AnalyticsTracker(appContext: Context, private val authRepository: UserRepository) {

    private val context = appContext

    /**
     * Sets the customer_name user property once per tracker instance, before that instance can log
     * any event.
     */
    init {
        FirebaseAnalytics.getInstance(appContext).setUserProperty("customer_name", "acmeProd".capitalize())
    }

    /**
     * Each entry is the matching builder object typed as a plain function, so callers depend only
     * on its signature. For example, reportSelectToday("Events") gives "Reports - Events - Select
     * today".
     */
    companion object AnalyticsAccessors {
        val reportSelectToday: (String) -> String = ReportSelectTodayName
        val reportSelectYesterday: (String) -> String = ReportSelectYesterdayName
        val reportSelectLast7Days: (String) -> String = ReportLast7DaysName
        val reportSelectLast30Days: (String) -> String = ReportLast30DaysName
        val reportCustomFrom: (String) -> String = ReportCustomFromName
        val reportCustomTo: (String) -> String = ReportCustomToName
        val reportDateContinue: (String) -> String = ReportDateContinueName
        val reportSelectFleetName: (String) -> String = ReportSelectFleetNameName
        val reportAddAll: (String) -> String = ReportAddAllName
        val reportRemoveAll: (String) -> String = ReportRemoveAllName
        val reportSelectEquipment: (String, String) -> String = ReportSelectEquipmentName
        val reportGenerate: (String) -> String = ReportGenerateName
        val reportBackToEquipment: (String) -> String = ReportBackToEquipmentName
        val reportBackToDate: (String) -> String = ReportBackToDateName
        val reportBackToFleet: (String) -> String = ReportBackToFleetName
        val reportBackToList: (String) -> String = ReportBackToListName

        val fleetIconClick: (String) -> String = FleetIconClickName
        val fleetShowOnMap: (String) -> String = FleetShowOnMapName

        val equipmentPanelOpen: (String, String) -> String = EquipmentPanelOpenName
        /**
         * Unlike the entries around it, this title is a fixed string: anyone can read it, but only
         * the companion can assign it.
         */
        var selectEquipmentMapTitle = "Reports - History - Select equipment on the map"
            private set

        val reportHistoryNext: (String) -> String = ReportHistoryNextName
        val reportHistoryBack: (String) -> String = ReportHistoryBackName
        val eventsSelectMore: (String) -> String = EventsSelectMoreName

        val alarmProfileList: (String) -> String =  AlarmProfileListName
        val identity: (String) -> String = IdentityName

        val notifyEmailsOn: (String) -> String = NotifyEmailsOnName
        val notifyWebOn: (String) -> String = NotifyWebOnName
        val notifyPushOn: (String) -> String = NotifyPushOnName

        val notifySearchEquipment: (String) -> String = NotifySearchEquipmentName
        val notifyBulkEmails: (String) -> String = NotifyBulkEmailsName
        val notifyBulkWeb: (String) -> String = NotifyBulkWebName
        val notifyBulkPush: (String) -> String = NotifyBulkPushName
        val notifyUncheckBulkEmails: (String) -> String = NotifyUncheckBulkEmailsName
        val notifyUncheckBulkWeb: (String) -> String = NotifyUncheckBulkWebName
        val notifyUncheckBulkPush: (String) -> String = NotifyUncheckBulkPushName
        val notifyEquipmentName: (String, String) -> String = NotifyEquipmentNameName
        val notifySingleEquipment: (String, NotificationType, Boolean) -> String = NotifySingleEquipmentName
    }

    /**
     * Logs nothing unless the ANALYTICS brand feature is enabled and allowedBuild holds; otherwise
     * a debug line records both flags. The send is asynchronous, so the event may go out after
     * this method returns.
     */
    fun trackEvent(eventCategory: String, params: Map<String, String>) {
        val customerEnabled = BrandUtils.isEnabled(Feature.ANALYTICS.key)
        // Build type and environment are fixed when the app is built
        val allowedBuild = ("release" == "release" || "release" == "debug" ) &&
                ("prod" == "prod" || "prod" == "preprod")

        if (customerEnabled && allowedBuild) {
            // Subscribes afresh on every call, and the observer disposes itself on completion or
            // error, so this class keeps no subscription.
            authRepository.getLogin2()
                    .observeOn(Schedulers.computation())
                    .subscribe(object : DisposableObserver<Login>() {
                        // Runs on the computation scheduler because of observeOn, once for each
                        // login the repository emits.
                        override fun onNext(login: Login) {
                            // For tenant "t1" and eventCategory "Reports - Events - Select today",
                            // the logged event name is "t1_Reports - Events - Select today".
                            val category = "${login.tenantInfo.tenant}_$eventCategory"
                            Timber.d("ANALYTICS >> For cat: $category w/ params: ${params.toString()}")
                            FirebaseAnalytics.getInstance(context)
                                    .logEvent(category, Bundle().apply {
                                        // Each param is stored as a string under its own key, so
                                        // an empty map logs the event with an empty Bundle.
                                        params.forEach{
                                            putString(it.key, it.value)
                                        }
                                    })
                        }

                        override fun onComplete() {
                            Timber.d("ANALYTICS >> Analytic sent!")
                            dispose()
                        }

                        // A failure to read the login is only logged, so the event is dropped
                        // without the caller ever seeing the error.
                        override fun onError(e: Throwable) {
                            Timber.e(e)
                            dispose()
                        }
                    })
        } else {
            Timber.d("ANALYTICS >> Conditions not satisfied: customer=$customerEnabled, build=$allowedBuild")
        }
    }
}

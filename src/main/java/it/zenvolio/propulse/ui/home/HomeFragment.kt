/*
 * Hosts the home screen, which shows one of five child fragments at a time. onViewCreated adds a
 * child fragment to each container only when that container is empty. It then shows or hides the
 * containers according to each page emitted by the activity-scoped HomeViewModel, and that page is
 * also kept in homePage. When the DEFAULT feature is enabled, loaded user data starts a disclaimer
 * status check that either opens the disclaimer dialog or refreshes the map. Accepting the
 * disclaimer stores the acceptance, while declining or a failed store exits the app and logs the
 * user out. Back presses are passed to the map child only while MAP is the current page.
 */
package it.zenvolio.propulse.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.google.android.gms.maps.model.LatLng
import com.topcontierra.kis.R
import config.brand.BrandUtils
import config.brand.Feature
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.viewmodel.HomeViewModel
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.ui.home.alarms.HomeActivity2 as RecentAlarmFragment
import it.zenvolio.propulse.ui.home.map.MapFragment
import it.zenvolio.propulse.ui.home.report.ReportFragment
import it.zenvolio.propulse.ui.home.section.DailyFragment
import it.zenvolio.propulse.ui.home.factory.UserDisclaimerStatus
import it.zenvolio.propulse.ui.home.factory.DisclaimerViewModel
import it.zenvolio.propulse.ui.home.factory.UserFragment
import it.zenvolio.propulse.ui.home.factory.ProfileViewModel
import kotlinx.android.synthetic.main.fragment_home.*
import timber.log.Timber
import javax.inject.Inject

class HomeFragment @Inject constructor() : BaseFragment(), HomeActivity.BackHandler,
    UserDisclaimerDialog.DisclaimerListener {
    /**
     * Kept once created, so showUserDisclaimer opens at most one dialog per fragment instance;
     * nothing here sets it back to null.
     */
    private var disclaimerFragment: UserDisclaimerDialog? = null
    /**
     * Set when user data arrives; if it is still null, onDisclaimerAccepted has nothing to save
     * against and takes the decline path.
     */
    private var userId: String? = null
    /**
     * Stays MAP until the relay emits; canPopBack and onResume read it to decide whether the map
     * child should act.
     */
    private var homePage: HomePage = HomePage.MAP

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), unlike
     * bottomNavigationViewModel, which comes from the activity.
     */
    protected val userViewModel
            by lazy {
                ViewModelProviders.of(
                    this,
                    viewModelFactory
                ).get(ProfileViewModel::class.java)
            }

    protected val userDisclaimerViewModel
            by lazy {
                ViewModelProviders.of(
                    this,
                    viewModelFactory
                )
                    .get(DisclaimerViewModel::class.java)
            }

    /**
     * Only mMapFragment is assigned on both paths of onViewCreated; the other four are assigned
     * only when their child is newly added.
     */
    private lateinit var mMapFragment: MapFragment
    private lateinit var mReportFragment: ReportFragment
    private lateinit var mUserFragment: UserFragment
    private lateinit var mRecentAlarmFragment: RecentAlarmFragment
    private lateinit var mDailyFragment: DailyFragment

    protected lateinit var bottomNavigationViewModel: HomeViewModel

    interface OnBackPressedHandler {
        fun onBackPressed(): Boolean
    }

    interface Refreshable {
        fun refresh()
    }

    private fun observeUser() {
       // The whole user and disclaimer flow is skipped unless the DEFAULT feature key is enabled.
       if (BrandUtils.isEnabled(Feature.DEFAULT.key)) {
            observeResource(userViewModel.userData,
                {
                    // Stored before the status lookup, so a later accept from the dialog can save
                    // against this user.
                    userId = it.userId
                    userDisclaimerViewModel.getDisclaimerStatus(it.userId)
                        .subscribe { disclaimerStatus ->
                            when (disclaimerStatus) {
                                // Only NOT_ACCEPTED opens the dialog; every other status refreshes
                                // the map straight away.
                                UserDisclaimerStatus.NOT_ACCEPTED -> {
                                    showUserDisclaimer()
                                }
                                else -> mMapFragment.refresh()
                            }
                        }
                }, { Timber.e(it) }
            )
        }
    }

    /**
     * Returns whatever fragment is attached to that container id, including children the manager
     * restored after recreation.
     */
    private fun findChildFragment(id: Int): Fragment? = childFragmentManager.findFragmentById(id)

    private fun addChildFragment(id: Int, fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            add(id, fragment)
            commit()
        }
    }

    private fun observeBottomNavigation() {
        // homePage is updated before showPage, so back handling and onResume see the page that is
        // on screen.
        observeResource(bottomNavigationViewModel.homePageRelay, {
            homePage = it
            showPage(it)
        })
        // Called after the observer is registered, so the page it loads is delivered to the
        // handler above.
        bottomNavigationViewModel.loadSelectedPage()
    }

    private fun showUserDisclaimer() {
        if (disclaimerFragment == null) {
            disclaimerFragment = UserDisclaimerDialog.create()
            disclaimerFragment?.setListener(this)
            disclaimerFragment?.show(
                requireActivity().supportFragmentManager,
                "UserDisclaimerDialogFragment"
            )
        }
    }

    /**
     * Exactly one container becomes visible; for example, REPORT shows ffReportContainer and sets
     * the other four to GONE. Hidden children stay attached and keep their state.
     */
    private fun showPage(page: HomePage) {
        ffReportContainer.visibility =
            if(page == HomePage.REPORT) View.VISIBLE else View.GONE
        ffMapFragmentContainer.visibility =
            if(page == HomePage.MAP) View.VISIBLE else View.GONE
        ffUserFragmentContainer.visibility =
            if(page == HomePage.USER) View.VISIBLE else View.GONE
        ffRecentAlarmFragmentContainer.visibility =
            if(page == HomePage.ALARM) View.VISIBLE else View.GONE
        ffDailyContainer.visibility =
            if (page == HomePage.DAILY) View.VISIBLE else View.GONE

        if (page == HomePage.MAP) {
            // Looks up the attached child instead of using mMapFragment, and refreshes it only if
            // it implements Refreshable.
            val mapFragment = childFragmentManager.findFragmentById(R.id.ffMapFragmentContainer)
            if (mapFragment is Refreshable) {
                mapFragment.refresh()
            }
        }
    }

    /**
     * Returns true only when MAP is current and the map child consumed the back press itself;
     * every other page returns false.
     */
    override fun canPopBack(): Boolean {
        return when (homePage) {
            HomePage.MAP -> {
                val mapFragment = childFragmentManager.findFragmentById(R.id.ffMapFragmentContainer)
                if(mapFragment is OnBackPressedHandler) mapFragment.onBackPressed() else false
            }
            else -> false
        }
    }

    override fun onDisclaimerAccepted() {
        // Without a loaded user id the acceptance cannot be stored, so the elvis branch takes the
        // decline path.
        userId?.let { userId ->
            userDisclaimerViewModel.saveDisclaimerAccepted(userId)
                .subscribe { disclaimerStoreSuccessful ->
                    if (disclaimerStoreSuccessful) {
                        Timber.d("Successfully accepted disclaimer acceptance")
                        mMapFragment.refresh()
                    } else {
                        Timber.d("Couldn't store disclaimer acceptance")
                        // A failed store is handled exactly like a decline: the app exits and the
                        // user is logged out.
                        onDisclaimerDeclined()
                    }
                }
        } ?: onDisclaimerDeclined()
    }

    override fun onDisclaimerDeclined() {
        // The app is exited first, and then the user view model is asked to log out.
        navigator.exitApp(requireActivity())
        userViewModel.logout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The map refresh repeats on every resume while MAP is current. loadUser then reloads user
        // data, which repeats the disclaimer check when the feature is enabled.
        if (homePage == HomePage.MAP) {
            val mapFragment =
                childFragmentManager.findFragmentById(R.id.ffMapFragmentContainer)
            if(mapFragment is Refreshable) {
                mapFragment.refresh()
            }
        }
        userViewModel.loadUser()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taken from the hosting HomeActivity's store, so the page selection is shared with the
        // activity. The cast fails if the host is not a HomeActivity.
        bottomNavigationViewModel =
            ViewModelProviders.of(activity as HomeActivity, viewModelFactory)
                .get(HomeViewModel::class.java)
        // Missing arguments or a missing key give "", which is blank, so the map child is not
        // given an equipment id.
        val equipmentId = arguments?.getString(HomeActivity.intentFactory.equipmentIdKey, "") ?: ""
        val location = arguments?.getParcelable<LatLng>(HomeActivity.intentFactory.locationKey)
        val notificationClicked = arguments?.getBoolean(
            HomeActivity.intentFactory.notificationClickedKey,
            false
        ) ?: false

        // A launch from a notification forces the MAP page before the observer subscribes.
        if (notificationClicked)
            bottomNavigationViewModel.selectPage(HomePage.MAP)

        // Children are added only when their container is empty, so a recreated view reuses the
        // restored fragments instead of stacking duplicates.
        if (findChildFragment(R.id.ffMapFragmentContainer) == null) {
            mMapFragment = MapFragment()
            if (!equipmentId.isBlank()) {
                // Configures the fresh MapFragment instance in place with the equipment id and
                // optional location.
                MapFragment.newInstance(mMapFragment, equipmentId, location)
            }
            addChildFragment(R.id.ffMapFragmentContainer, mMapFragment)
        } else {
            mMapFragment = findChildFragment(R.id.ffMapFragmentContainer) as MapFragment
        }
        if (findChildFragment(R.id.ffReportContainer) == null) {
            mReportFragment = ReportFragment()
            addChildFragment(R.id.ffReportContainer, mReportFragment)
        }
        if (findChildFragment(R.id.ffUserFragmentContainer) == null) {
            mUserFragment = UserFragment()
            addChildFragment(R.id.ffUserFragmentContainer, mUserFragment)
        }
        if (findChildFragment(R.id.ffDailyContainer) == null) {
            mDailyFragment = DailyFragment()
            addChildFragment(R.id.ffDailyContainer, mDailyFragment)
        }

        if (findChildFragment(R.id.ffRecentAlarmFragmentContainer) == null) {
            mRecentAlarmFragment = RecentAlarmFragment()
            addChildFragment(R.id.ffRecentAlarmFragmentContainer, mRecentAlarmFragment)
        }

        // The subscriptions start last, after every container has a child and mMapFragment is
        // assigned, because their handlers show pages and refresh the map.
        observeBottomNavigation()
        observeUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Fills in a fragment instance passed by the caller rather than creating one. It writes
         * all three keys that onViewCreated reads, and location may be null.
         */
        fun newInstance(
            fragment: HomeFragment,
            equipmentId: String,
            location: LatLng?,
            notificationClicked: Boolean
        ): HomeFragment {
            return fragment.apply {
                val bundle = Bundle()
                bundle.putString(HomeActivity.intentFactory.equipmentIdKey, equipmentId)
                bundle.putBoolean(HomeActivity.intentFactory.notificationClickedKey, notificationClicked)
                bundle.putParcelable(HomeActivity.intentFactory.locationKey, location)
                this.arguments = bundle
            }
        }
    }
}

/*
 * Shows the signed-in user's profile screen, with a name, a version label and buttons for logout,
 * user info, change password, notifications and a legal notice PDF. onViewCreated builds a
 * fragment-scoped ProfileViewModel and an activity-scoped HomeViewModel, sends button clicks to
 * the navigator and observes three results. The legal notice button asks for storage permission,
 * the permission callback calls downloadFile, and a successful downloadResult opens the PDF
 * through a FileProvider URI and a chooser. Logout goes through a confirmation dialog that clears
 * the messaging token, logs out and selects the map page; a successful logoutResult then clears
 * notifications and opens login.
 */
package it.zenvolio.propulse.ui.home.factory

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import app.view.clicks
import com.google.firebase.messaging.FirebaseMessaging
import com.topcontierra.kis.R
import config.brand.Feature
import config.brand.FileStorage
import config.brand.isChangePasswordEnabled
import config.brand.isMyNotificationsEnabled
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.entity.HomePage
import it.zenvolio.propulse.extensions.handleError
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.core.viewmodel.HomeViewModel
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import it.zenvolio.propulse.ui.home.HomeActivity
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_user.*

class UserFragment : BaseFragment() {

    // Compared in onRequestPermissionsResult so that results for other requests are ignored.
    private val permissionRequestCode = 10123

    // Assigned in onViewCreated, which runs before onResume and before any click can request the
    // permission, so later uses find it set.
    private lateinit var userViewModel: ProfileViewModel

    // Scoped to the HomeActivity, so it is the same instance any other component gets when it asks
    // that activity for a HomeViewModel.
    protected lateinit var bottomNavigationViewModel: HomeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Only index 0 is read because exactly one permission is requested; a denial shows a
            // translated toast and skips the download.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, Vocabulary.getTranslation(context!!, getString(R.string.voc_app_mobile_errorPermissionRequired)), Toast.LENGTH_SHORT).show()
            } else {
                userViewModel.downloadFile()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first creation, so user and login data are refreshed
        // each time the screen returns.
        userViewModel.loadUser()
        userViewModel.loadLogin()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userViewModel = ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)

        this.btnLogout.apply {
            isEnabled = true
            clicks {
                showLogoutDialog()
            }
        }
        this.btnUserInfo.clicks {
            navigator.openUserInfo(activity as Activity)
        }

        // Only visibility depends on the feature flags; the buttons inside get their click
        // listeners either way.
        if (Feature.current().isChangePasswordEnabled()) {
            this.changePasswordContainer.visibility = View.VISIBLE
        }

        if (Feature.current().isMyNotificationsEnabled()) {
            this.myNotificationContainer.visibility = View.VISIBLE
        }
        this.btnChangePassword.clicks {
            navigator.openChangePassword(activity as Activity)
        }

        // The safe call skips wiring the listener if the view lookup yields null.
        this.btnMyNotifications?.clicks {
            navigator.openEnableNotifications(activity as Activity)
        }
        // the legal notice is written to the shared downloads, which needs the storage permission
        this.btnLegalNotice.clicks {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
        }

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // HomeActivity.
        bottomNavigationViewModel = ViewModelProviders.of(activity as HomeActivity, viewModelFactory).get(HomeViewModel::class.java)

        // Only a success handler is given: cancel all shown notifications, then open the login
        // screen.
        observeResource(this, userViewModel.logoutResult, {
            NotificationManagerCompat.from(context!!).cancelAll()
            navigator.openLogin(activity as BaseActivity)
        })

        observeResource(this, userViewModel.userData, { user ->
            tvUserName.text = user.getParsedName()
        }, {})

        // The three callbacks handle success, error and loading state in turn, and the loading
        // state drives updateLoader.
        observeResource(this, userViewModel.downloadResult, {
            openPdfFile()
        }, { throwable ->
            activity?.handleError(throwable, navigator)
        }, {
            updateLoader(it)
        })

        tvVersion.text = Vocabulary.getTranslation(requireContext(), R.string.voc_app_version) + " 4.8.0 (542)"
    }

    private fun showLogoutDialog() {
        // Each context!! throws if the fragment is detached when the dialog is built.
        AlertDialog.Builder(context)
            .setTitle(Vocabulary.getTranslation(context!!, getString(R.string.voc_app_logout_title)))
            .setMessage(Vocabulary.getTranslation(context!!, getString(R.string.voc_app_logout_message)))
            .setPositiveButton(Vocabulary.getTranslation(context!!, getString(R.string.voc_app_ok))) { _, _ ->
                deleteFcmToken()
                // Token deletion is started on its own thread and not awaited, so logout proceeds
                // in parallel with it.
                userViewModel.logout()
                bottomNavigationViewModel.selectPage(HomePage.MAP)
            }
            .setNegativeButton(Vocabulary.getTranslation(context!!, getString(R.string.voc_app_cancel)), DismissListener)
            .create()
            .show()
    }

    // A stateless singleton, so one instance serves every dialog.
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun deleteFcmToken() {
        // A new plain thread per logout; the task holds no reference to the fragment.
        Thread(DeleteTokenTask).start()
    }

    private object DeleteTokenTask : Runnable {
        override fun run() {
            try {
                // An IOException is printed and otherwise swallowed, so logout never waits on or
                // fails from this call.
                FirebaseMessaging.getInstance().deleteToken()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun openPdfFile() {
        val fileLocation = FileStorage.location
        val file = File(fileLocation.directory(), fileLocation.fileName())
        // getUriForFile throws IllegalArgumentException if the file is not under a path configured
        // for that authority.
        val path = FileProvider.getUriForFile(context!!, fileLocation.authority(), file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(path, "application/pdf")
            // Grants the chosen viewer read access to the content URI for this intent only.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        // Wrapping in a chooser lets the user pick a viewer each time.
        val chooser = Intent.createChooser(intent, "Open File")
        try {
            startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            // No app can open the PDF; nothing is done
        }
    }
}

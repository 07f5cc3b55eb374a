/*
 * Runs the startup sequence behind the splash screen and opens either the home screen or the login
 * screen. onCreate fades in the content, starts several loaders, and observes the view model's
 * results. onResume loads the config, which starts a chain: config, then an optional update
 * dialog, then the login check, then translations, then home. A config failure skips the update
 * dialog, and a translation failure still leads home. Notification data that arrives while the
 * splash is showing is stored in fields and passed on when the home screen is opened.
 */
package it.zenvolio.propulse.ui.splash

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.observe.observeResource
import com.topcontierra.kis.R
import it.zenvolio.propulse.data.models.config.Vocabulary
import it.zenvolio.propulse.services.FirebaseMessaggingService
import it.zenvolio.propulse.ui.base.activities.BaseActivity
import kotlinx.android.synthetic.main.activity_splash.*
import timber.log.Timber

/**
 * @apiNote activity splash screen.
 */
class SplashActivity : BaseActivity() {
    companion object {

        /**
         * @apiNote new intent.
         */
        fun newIntent(context: Context) =
            Intent(context, SplashActivity::class.java)
    }

    /**
     * @apiNote splash view model.
     */
    lateinit var viewModel: SplashViewModel

    /**
     * Holds the last notification received while this screen was visible, so launchMainScreen can
     * still forward it after showNotification has returned.
     */
    private var title: String? = null
    private var message: String? = null
    private var actionUrl: String? = null
    private var imageUrl: String? = null
    private var topic: String? = null

    /**
     * Stores the notification rather than showing it, because this activity finishes as soon as
     * the home screen opens.
     */
    override fun showNotification(title: String, message: String, actionUrl: String?, imageUrl: String?, topic: String?) {
        // Kept until the main screen is launched.
        this.title = title
        this.message = message
        this.actionUrl = actionUrl
        this.imageUrl = imageUrl
        this.topic = topic
    }

    private fun launchMainScreen() {
        // Each value is taken from the launch intent's extras when present, otherwise from the
        // stored field. Inside each initializer the right-hand name refers to the property,
        // because a local is not in scope in its own initializer. Each value falls back on its
        // own, so a mix of extras and stored fields is possible.
        val title = intent?.extras?.getString(FirebaseMessaggingService.titleKey) ?: title
        val message = intent?.extras?.getString(FirebaseMessaggingService.bodyKey) ?: message
        val actionUrl = intent?.extras?.getString(FirebaseMessaggingService.alarmTimestampKey) ?: actionUrl
        val imageUrl = intent?.extras?.getString(FirebaseMessaggingService.alarmIdKey) ?: imageUrl
        val topic = intent?.extras?.getString(FirebaseMessaggingService.unitIdKey) ?: topic

        navigator.openHome(
            this,
            title,
            message,
            actionUrl,
            imageUrl,
            topic)
        // Finishing removes the splash screen from the back stack, so Back from home does not
        // return here.
        finish()
    }

    private fun fadeInContent() {
        // Alpha goes from 0 to 1 over 1000 ms. fillAfter keeps the content at full opacity once
        // the animation ends.
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.duration = 1000
        fadeIn.fillAfter = true
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Visibility is set when the animation starts, so the content cannot flash fully
                // opaque before the fade begins.
                splash_content.run { visibility = View.VISIBLE }
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        splash_content.startAnimation(fadeIn)
    }

    private fun showUpdateDialogIfNeeded(buildNumber: Long, forceUpdate: Boolean) {
        // The installed version code is compared with the published build number. For example,
        // installed 41 and published 42 shows the dialog, while 42 against 42 goes straight to the
        // login check.
        if (PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)) < buildNumber) {
        // The dialog cannot be cancelled with Back. With forceUpdate set, any dismissal finishes
        // the activity, including the one after tapping OK, so a forced update always leaves the
        // splash screen.
        AlertDialog.Builder(this)
            .setTitle(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_alert_version_title)))
            .setMessage(Vocabulary.getTranslation(this, getString(R.string.voc_app_mobile_alert_version_message)))
            .setPositiveButton(Vocabulary.getTranslation(this, getString(R.string.voc_app_ok)), DialogInterface.OnClickListener() {dialogInterface: DialogInterface, i: Int ->
                try {
                    // Tries the store app first. If no activity handles the market scheme, it
                    // falls back to the web store page.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                }
            })
            .setCancelable(false)
            .setOnDismissListener(DialogInterface.OnDismissListener {dialog ->
                // If force update is true -> finish the activity
                if (forceUpdate) finish()
            })

            .setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
                // If force update is true -> finish the activity
                if (forceUpdate) finish()
            })
            .run {
                // Show "Later" button only if update is not enforced
                if (!forceUpdate) {
                    // Only an optional update offers "Later", which continues startup through the
                    // login check. OK does not continue startup.
                    setNegativeButton(
                        Vocabulary.getTranslation(this@SplashActivity, getString(R.string.voc_app_mobile_later)),
                        DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
                        viewModel.checkLogin()
                    })
                } else {
                    // Returns the builder unchanged so the chain can still call show.
                    this
                }
            }
            .show()
        } else {
            // The app is up to date, so startup continues directly.
            viewModel.checkLogin()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        // The view model is scoped to this activity and built by the injected factory.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SplashViewModel::class.java)

        // Initiate loaders.
        fadeInContent()
        // These loads run once per creation, independent of the config and login chain.
        viewModel.loadGeofences()
        viewModel.loadDynamicIcon()
        viewModel.loadContext()
        viewModel.setMapPermissionRequested(false)


        // Only versions whose brand equals "kis" are considered, and just the first of them. No
        // match or a config error both skip the update check.
        observeResource(viewModel.configResult, onSuccess = {

            // Keep only the versions published for this brand
            val brandVersions = it.appVersion.filter{ it.brand=="kis"}
            // Take the first matching version, if any.
            val updateAndroid = brandVersions.firstOrNull()

            updateAndroid?.let {
                showUpdateDialogIfNeeded(updateAndroid.version.android.buildNumber, updateAndroid.version.android.forceUpdate)
            } ?: viewModel.checkLogin()
        },onError = {
            Timber.d("Couldn't load config: $it")
            viewModel.checkLogin()
        })
        // A failed login check leads to the login screen and ends the splash.
        observeResource(
            viewModel.loginResult,
            onSuccess = {
                viewModel.loadTranslations()
            },
            onError = {
                navigator.openLogin(this)
                finish()
            }
        )
        // Translations are optional, so success and failure both open the home screen.
        observeResource(
            viewModel.translationResult,
            onSuccess = {
                launchMainScreen()
            },
            onError = {
                launchMainScreen()
            }
        )

        // A successfully loaded context is passed straight back for updating. Failures are not
        // handled here.
        observeResource(
            viewModel.contextResult,
            onSuccess = {
                viewModel.updateContext(it)
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // The config is reloaded on every resume. Returning from the store therefore re-runs the
        // version check and the rest of the chain.
        viewModel.loadConfig()
    }
}

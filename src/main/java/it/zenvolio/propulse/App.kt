/*
 * Sets up the application: it builds and caches the dependency injector, initialises the Joda-Time
 * library and installs a process-wide crash handler. Crash handling chains rather than replaces.
 * CrashHandler captures whatever default handler was set before it, attaches device build details
 * as Crashlytics custom keys, records the exception, and then hands the crash on to that earlier
 * handler.
 */
package it.zenvolio.propulse

import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import net.danlew.android.joda.JodaTimeAndroid
import it.zenvolio.propulse.injection.DaggerAppComponent

class App : DaggerApplication() {
    /**
     * Built on the first applicationInjector call and reused afterwards, so the component is only
     * assembled once per process.
     */
    private var injector: AndroidInjector<DaggerApplication>? = null

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        if (injector == null) {
            injector = DaggerAppComponent.builder()
                .setApplication(this)
                .build()
        }
        return injector as AndroidInjector<DaggerApplication>
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        // Runs once the application is registered, so its application context exists, and before
        // super.onCreate injects anything.
        JodaTimeAndroid.init(this)
        super.onCreate()
        // Runs after super.onCreate, so the handler it installs wraps whatever default handler
        // existed at that point.
        registerCrashHandler()
    }

    private fun registerCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
    }

    private class CrashHandler : Thread.UncaughtExceptionHandler {
        private val defaultHandler: Thread.UncaughtExceptionHandler

        init {
            // Read in the constructor, which runs before setDefaultUncaughtExceptionHandler
            // installs this instance, so it holds the previous handler rather than this one.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        }

        /**
         * Sets the build-identity keys before recordException so they are attached to this report,
         * then forwards to the earlier handler so its usual crash behaviour still runs.
         */
        override fun uncaughtException(t: Thread, e: Throwable) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("VERSION.RELEASE", Build.VERSION.RELEASE)
            FirebaseCrashlytics.getInstance()
                .setCustomKey("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL)
            FirebaseCrashlytics.getInstance()
                .setCustomKey("VERSION.SDK", Build.VERSION.SDK_INT.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("BOARD", Build.BOARD)
            FirebaseCrashlytics.getInstance().setCustomKey("BRAND", Build.BRAND)
            FirebaseCrashlytics.getInstance().setCustomKey("DEVICE", Build.DEVICE)
            FirebaseCrashlytics.getInstance().setCustomKey("FINGERPRINT", Build.FINGERPRINT)
            FirebaseCrashlytics.getInstance().setCustomKey("HOST", Build.HOST)
            FirebaseCrashlytics.getInstance().setCustomKey("ID", Build.ID)
            FirebaseCrashlytics.getInstance().recordException(e)
            defaultHandler.uncaughtException(t, e)
        }

    }

}

/*
 * Receives push data messages and turns each one into two outputs: a system notification that
 * opens SplashActivity, and an in-process local broadcast carrying the title, body, alarm
 * timestamp, alarm id and unit id. The companion keys name both the payload fields and the intent
 * extras, so receivers read the extras with the same constants. Refreshed tokens are handed to the
 * SessionStore injected in onCreate.
 */
package it.zenvolio.propulse.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.topcontierra.kis.R
import dagger.android.AndroidInjection
import it.zenvolio.propulse.api.SessionStore
import it.zenvolio.propulse.ui.splash.SplashActivity
import javax.inject.Inject

class FirebaseMessaggingService : FirebaseMessagingService() {

    /**
     * The private setters make these keys read-only from outside. Receivers registered for
     * intentAction use these names to read the extras.
     */
    companion object {
        var intentAction = "NotificationIntent"
            private set
        var titleKey = "title"
            private set
        var bodyKey = "body"
            private set
        var alarmTimestampKey = "alarmTimestamp"
            private set
        var alarmIdKey = "alarmId"
            private set
        var unitIdKey =  "unitId"
            private set

    }

    private val TAG = "FirebaseMessagingService"
    private lateinit var broadcastManager: LocalBroadcastManager


    /**
     * Injection runs before super.onCreate so that preferencesDataSource is set before any
     * callback. broadcastManager is created here, and onCreate runs before onMessageReceived, so
     * the lateinit is ready when messages arrive.
     */
    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
        broadcastManager = LocalBroadcastManager.getInstance(this)
    }

    @Inject
    lateinit var preferencesDataSource: SessionStore

    @SuppressLint("LongLogTag")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "Push notification received " + remoteMessage)

        // A key missing from the payload gives null, and that null passes unchanged into both the
        // notification and the extras.
        val title = remoteMessage.data[titleKey]
        val body = remoteMessage.data[bodyKey]
        val alarmTimestamp = remoteMessage.data[alarmTimestampKey]

        showNotification(title, body)

        Log.d("FCMNotification: ", " " + title + " " + body)
        Log.d("FCMNotification: ", " alarm id:" + remoteMessage.data[alarmIdKey])
        Log.d("FCMNotification: ", " unit id:" + remoteMessage.data[unitIdKey])



        // Delivered only within this app's process, to receivers registered for the
        // NotificationIntent action.
        val intent = Intent(intentAction)
        intent.putExtra(titleKey, title)
        intent.putExtra(bodyKey, body)
        intent.putExtra(alarmTimestampKey, alarmTimestamp)
        intent.putExtra(alarmIdKey,remoteMessage.data[alarmIdKey])
        intent.putExtra(unitIdKey,remoteMessage.data[unitIdKey])
        broadcastManager.sendBroadcast(intent)

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Stores the token (prefs FIREBASE_TOKEN) as the call is made; the auth interceptor sends it.
        preferencesDataSource.saveFirebaseToken(token)
        Log.e("NEW_TOKEN", "Token refreshed")
    }

    private fun showNotification(title: String?, body: String?) {

        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Android 12 and later require an explicit mutability flag, so IMMUTABLE is added there.
        // ONE_SHOT lets the pending intent be used only once.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Must equal the id of the channel created below so that the notification is posted to it
        // on Android 8 and later.
        val channelId = "push_notifications"
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8. Creating a channel whose id already exists does
        // nothing, so calling this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }

        // The fixed id 0 makes each new push replace the previous notification instead of adding
        // another one.
        notificationManager.notify(0, notificationBuilder.build())
    }
}

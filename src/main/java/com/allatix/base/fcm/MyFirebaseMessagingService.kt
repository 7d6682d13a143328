/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications that open MainActivity
 * with the push serialized as an intent extra. onMessageReceived tries three sources in turn: a
 * JSON string under the "data" key parsed into a RemoteNotification, flat title/body and related
 * keys, and finally the message's notification payload. The first source that yields a usable
 * notification posts it and returns. When the parsed JSON has an image URL, BitmapLoadTask loads
 * the image off the main thread with Glide and posts a big-picture notification, or a text one if
 * no bitmap comes back.
 */
package com.allatix.base.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat

import com.allatix.base.remote.RemoteNotification
import com.allatix.lichvannien.GlideApp
import com.allatix.lichvannien.MainActivity
import com.allatix.lichvannien.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.concurrent.ExecutionException

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Only logs the token; it is not stored or sent anywhere from this class.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    /**
     * Returning early after a data-payload notification keeps the notification payload below from
     * posting a second notification for the same push.
     */
    override fun onMessageReceived(msg: RemoteMessage) {
        Log.d(TAG, "From: ${msg.from}")

        // Check if message contains a data payload.
        if (msg.data != null) {
            Log.d(TAG, "Message data payload: " + msg.data)
            msg.data?.let { dataPayload ->
                var remoteNotification: RemoteNotification? = null
                if (dataPayload.containsKey("data")) {
                    // The whole notification is serialized under the "data" key
                    val payload = dataPayload["data"]
                    payload?.let {
                        if (!TextUtils.isEmpty(payload)) {
                            Log.d(TAG, "payload: $payload")

                            // If parsing gives null or an invalid result, the flat-key branch is
                            // not tried because it sits in the else; control falls through to the
                            // notification payload check.
                            val parsed = RemoteNotification.Companion.fromJson(payload)
                            if (parsed != null && parsed.isValid) {
                                if (!TextUtils.isEmpty(parsed.imageUrl)) {
                                    // 1st task: try to load remote image, if any
                                    BitmapLoadTask(this, parsed).execute()
                                } else {
                                    // 2nd task: notify
                                    notifyService(parsed)
                                }
                                // On the image path this return happens before anything is posted,
                                // because the notification appears only after BitmapLoadTask
                                // finishes.
                                return
                            }
                        }
                    }
                } else {
                    // Build the notification from the flat key/value pairs of the payload
                    if (dataPayload.containsKey("title") &&
                            !TextUtils.isEmpty(dataPayload["title"])) {
                        // The elvis fallback only satisfies the nullable map type, since emptiness
                        // was already checked above.
                        val title = dataPayload["title"] ?: ""

                        if (dataPayload.containsKey("body") &&
                                !TextUtils.isEmpty(dataPayload["body"])) {
                            val summary = dataPayload["body"] ?: ""

                            // A notification is built only when both title and body are non-empty;
                            // otherwise remoteNotification stays null and the check below skips
                            // posting.
                            remoteNotification = RemoteNotification()
                            remoteNotification.title = title
                            remoteNotification.summary = summary

                            // In this flat-key path an image URL is stored, but posting below
                            // always goes through notifyService, so no bitmap is loaded here.
                            if (dataPayload.containsKey("image") && !TextUtils.isEmpty("image")) {
                                remoteNotification.imageUrl = dataPayload["image"] ?: ""
                            }

                            if (dataPayload.containsKey("type") && !TextUtils.isEmpty("type")) {
                                remoteNotification.type = dataPayload["type"] ?: ""
                            }

                            if (dataPayload.containsKey("href") && !TextUtils.isEmpty("href")) {
                                remoteNotification.linkUrl = dataPayload["href"] ?: ""
                            }

                            if (dataPayload.containsKey("package_name") && !TextUtils.isEmpty("package_name")) {
                                remoteNotification.actionUrl = dataPayload["package_name"] ?: ""
                            }
                        }
                    }

                    // Validity is decided by RemoteNotification itself; an invalid result falls
                    // through to the notification payload.
                    if (remoteNotification != null && remoteNotification.isValid) {
                        notifyService(remoteNotification)
                        return
                    }

                }
            }
        }

        // Check if message contains a notification payload.
        msg.notification?.let { notification ->
            if (!TextUtils.isEmpty(notification.body) && !TextUtils.isEmpty(notification.title)) {
                Log.d(TAG, "Message Notification Body: ${notification.body}")
                // Only title and body are carried over from the notification payload, so image,
                // type and link fields keep their defaults.
                val remoteNotification = RemoteNotification()
                remoteNotification.title = notification.title ?: ""
                remoteNotification.summary = notification.body ?: ""
                notifyService(remoteNotification)
            }
        }
    }

    /**
     * Posts a text notification whose body also appears expanded through BigTextStyle.
     */
    private fun notifyService(remote: RemoteNotification) {
        // 2nd task: notify
        val intent = Intent(this, MainActivity::class.java)

        // MainActivity receives the whole push as JSON under this key, so it can rebuild the
        // RemoteNotification when tapped.
        intent.putExtra("PUSH_NOTIFICATION_CONTENT", remote.toJson())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 and the same target are shared by both notify paths. FLAG_ONE_SHOT lets
        // the intent fire only once; FLAG_UPDATE_CURRENT gives it this push's extras.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(remote.title)
                .setContentText(remote.summary)
                .setStyle(NotificationCompat.BigTextStyle().bigText(remote.summary))
        // Auto-cancel removes the notification from the shade once the user taps it.
        notificationBuilder.setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every post; Android ignores repeated creation of an
            // existing channel id apart from updating its name.
            val channel = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Both notify methods use id 0, so each new push replaces the notification already shown.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Identical to notifyService except that the loaded bitmap is shown through BigPictureStyle
     * instead of expanded text.
     */
    private fun notifyServiceWithBitmap(remote: RemoteNotification, bitmap: Bitmap) {
        val intent = Intent(this, MainActivity::class.java)

        intent.putExtra("PUSH_NOTIFICATION_CONTENT", remote.toJson())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(remote.title)
                .setContentText(remote.summary)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        notificationBuilder.setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * An inner class so its callbacks can reach the outer service's notify methods.
     */
    inner class BitmapLoadTask(
            private val context: Context,
            private val remoteNotification: RemoteNotification
    ) : AsyncTask<Void, Void, Bitmap>() {

        /**
         * Runs on a background thread, which the blocking Glide get call inside loadBitmap needs.
         */
        override fun doInBackground(vararg params: Void?): Bitmap? {
            return loadBitmap()
        }

        /**
         * Runs on the main thread after loading; a null bitmap still produces a text notification,
         * so the push is not dropped.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)

            result?.let {
                notifyServiceWithBitmap(remoteNotification, result)
            } ?: kotlin.run {
                notifyService(remoteNotification)
            }
        }

        private fun loadBitmap(): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // submit(480, 270) asks Glide for a bitmap sized for a 480 by 270 target, and get
                // blocks until it loads or fails.
                bitmap = GlideApp.with(context)
                        .asBitmap()
                        .load(remoteNotification.imageUrl)
                        .submit(480, 270).get()
            } catch (e: InterruptedException) {
                // A caught interruption or load failure leaves bitmap null, which sends
                // onPostExecute to the text-only notification.
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }

            return bitmap
        }
    }

    companion object {
        /**
         * Log tag shared by the service's debug output.
         */
        private const val TAG = "MyFirebaseMsgService"
    }
}

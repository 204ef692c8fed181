/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications that open
 * MainActivity when tapped. onMessageReceived checks the data payload (keys "title", "message",
 * "picture") and the notification payload separately, so a message carrying both calls
 * createNotification twice. createNotification builds the notification and, when a picture URL is
 * given, waits for an asynchronous download before handing the builder to
 * createNotificationDisplay. createNotificationDisplay attaches the tap intent, registers the
 * channel on Android 8+ and posts. Every post from one service instance reuses the single
 * notificationId, so a later notification replaces an earlier one.
 */
package com.cytelix.electoralcommission

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.BitmapRequestListener
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = "MyFirebaseMessagingServ"

    val channelId = "12"
    val channelName = "Default"
    val channelDescription = "This is the main notification route"
    /**
     * Drawn once when the service object is created, in the range 0 to 9998; every notification
     * this instance posts uses the same id.
     */
    val notificationId = Random().nextInt(9999)

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)


        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            // A missing key yields null, which createNotification replaces with placeholder text;
            // the picture stays null and skips the download.
            createNotification(
                title = remoteMessage.data["title"],
                message = remoteMessage.data["message"],
                picture = remoteMessage.data["picture"],
            )
        }


        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            val notification = remoteMessage.notification!!
            Log.d(TAG, "Message Notification Body: " + notification.body)

            createNotification(
                title = notification.title,
                message = notification.body,
                picture = null
            )
        }
    }

    private fun createNotification(
        title: String?,
        message: String?,
        picture: String?
    ) {
        // Only null falls back to the placeholder; an empty string passes through unchanged.
        val title = title ?: "Title"
        val message = message ?: "Message"

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        // Lets a long message expand; replaced by BigPictureStyle if the picture loads.
        builder.setStyle(
            NotificationCompat.BigTextStyle()
                .bigText(message)
        )

        // With a picture, posting is deferred to the download callback; success and failure both
        // post exactly once, so the notification still appears when the download fails.
        if (picture != null) {
            // Download the picture and show it in the notification
            AndroidNetworking.get(picture)
                .setTag("imageRequestTag")
                .setPriority(Priority.HIGH)
                .setBitmapMaxHeight(800)
                .setBitmapMaxWidth(800)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .build()
                .getAsBitmap(object : BitmapRequestListener {
                    override fun onResponse(bitmap: Bitmap) {
                        builder.setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap)
                        )

                        createNotificationDisplay(builder)
                        Log.d(TAG, "onBitmapLoaded: OKAY")
                    }

                    // The builder still carries the BigTextStyle set earlier, so a text-only
                    // notification is posted.
                    override fun onError(anError: ANError) {
                        createNotificationDisplay(builder)
                        Log.d(TAG, "onBitmapLoaded: FAILED")
                    }

                })
        } else {
            createNotificationDisplay(builder)
        }
    }

    private fun createNotificationDisplay(builder: NotificationCompat.Builder) {
        //Set the intent of the pendingIntent
        val intent = Intent(this, MainActivity::class.java).apply {
            // Tapping clears any existing task for the app and starts MainActivity as a fresh
            // root.
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 is shared by every notification, so they all resolve to the same
        // PendingIntent for MainActivity.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        builder.setContentIntent(pendingIntent)

        // Create the NotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before every post; recreating a channel with an existing id does not change the
            // importance the user has already set. Before Android 8 the channel id on the builder
            // is ignored.
            val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.description = channelDescription

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

        with(NotificationManagerCompat.from(this)) {
            notify(notificationId, builder.build())
        }
    }
}

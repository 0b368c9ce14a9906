/*
 * Turns each incoming data message into a stored row and a system notification. saveMessage
 * appends the row to a JSON array kept as one string under "pesan" in the "notifikasi"
 * preferences, and getMessages parses it back. The count it returns numbers the notification, so
 * each push gets its own notification instead of replacing the previous one.
 */
package com.telvadex.kasirposandroid.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvadex.kasirposandroid.DetailNitifikasi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push messages ("title" and "message" in the data), keeps each one for
 * NotificationFragment and shows a system notification that opens DetailNitifikasi.
 */
public class MessagingService extends FirebaseMessagingService {
    public static final String CHANNEL_ID = "notifikasi";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        // After the third message is saved the array length is 3, so the notification id and the
        // pending intent's request code are both 3.
        int notificationId = saveMessage(this, title, message);

        Intent intent = new Intent(this, DetailNitifikasi.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras do not make two PendingIntents different, but request codes do. With a distinct
        // code per message, FLAG_UPDATE_CURRENT cannot overwrite an earlier notification's title
        // and message. FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 every notification needs a channel. Creating one that already exists with
        // the same id has no effect, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifikasi",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }

    // Appends the message to the ones kept so far and returns how many there are now.
    public static int saveMessage(Context context, String title, String message) {
        JSONArray messages = getMessages(context);
        try {
            JSONObject row = new JSONObject();
            // With org.json, putting a null value removes the key, so a push without a title is
            // stored without one.
            row.put("title", title);
            row.put("message", message);
            messages.put(row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so a second message arriving right after reads the array
        // that already includes this one.
        context.getSharedPreferences("notifikasi", Context.MODE_PRIVATE).edit()
                .putString("pesan", messages.toString())
                .commit();
        return messages.length();
    }

    // The kept messages, oldest first.
    public static JSONArray getMessages(Context context) {
        try {
            // With nothing stored, the default "[]" parses to an empty array. An unparsable string
            // also yields an empty array, and the next saveMessage then replaces the stored string
            // with just the new message.
            return new JSONArray(context.getSharedPreferences("notifikasi", Context.MODE_PRIVATE)
                    .getString("pesan", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}

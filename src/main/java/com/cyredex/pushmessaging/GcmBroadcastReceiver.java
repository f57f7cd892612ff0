/*
 * Receives push intents. Send-error and deleted-message types are logged and dropped; otherwise
 * every extra is copied into one JSON object inside a one-element array. The receiver then posts a
 * system notification from it, fires "Received" on the module registered through
 * PushmessagingModule.Register, and saves the JSON under "PushContents" in the default
 * SharedPreferences, where RetrievePush reads it. The notification uses the "Title", "ID",
 * "PkName" and "icon" preferences that Register writes.
 */
package com.cyredex.pushmessaging;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.appcelerator.kroll.KrollDict;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    public String TAG = "GcmBroadcastReciever";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // The type filter runs only when extras are present. Plain messages and unrecognised types
        // both go on to the JSON step.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
            * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types, just ignore
            * any message types you're not interested in, or that you don't recognize.
             */

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d(TAG, "Send error: " + extras.toString());
                return;
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "Deleted messages on server: " + extras.toString());
                return;
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.d(TAG, "Received: " + extras.toString());
            }
        }
        try {
            JSONArray object;
            // An array holding one object with every extra of the push.
            JSONObject message = new JSONObject();
            // Each extra is copied under its own key, with the value put as is.
            for (String key : extras.keySet()) {
                message.put(key, extras.get(key));
            }
            object = new JSONArray().put(message);
            Log.d(TAG,object.toString());
            // This changes the same object as message, so the notification, the event and the
            // stored copy all carry an empty collapse_key.
            object.getJSONObject(0).put("collapse_key","");
            // The notification is built before the event and the save. If it throws, for example
            // when there is no "desc" extra or no launch intent, the catch below skips both the
            // event and the save.
            notification(object, context);
            KrollDict kd = new KrollDict();
            kd.put("Data", object.getJSONObject(0).toString());
            // module is null until Register runs. In that case no event fires, but the push is
            // still saved.
            if(PushmessagingModule.module != null) {
                PushmessagingModule.module.fireEvent("Received", kd);
            }
            SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit= sharedPrefs.edit();
            edit.putString("PushContents", object.getJSONObject(0).toString());
            edit.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The result code is set whether or not the steps above succeeded.
        setResultCode(Activity.RESULT_OK);
    }
    public void notification(JSONArray object,Context context)throws Exception{
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The defaults (icon 0, an empty package name and title) apply if Register never ran.
        int icon = sharedPrefs.getInt("icon", 0);
        // getLaunchIntentForPackage returns null for an unknown package; the call on the next line
        // then throws, and onReceive's catch absorbs it.
        Intent LaunchIntent =context.getPackageManager().getLaunchIntentForPackage(sharedPrefs.getString("PkName", ""));
        LaunchIntent.putExtra("Data",object.toString());
        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence contentTitle = sharedPrefs.getString("Title", "");
        // "desc" is required. If it is missing, getString throws a JSONException, which ends the
        // whole notification step.
        CharSequence contentText =object.getJSONObject(0).getString("desc");
        CharSequence tickerText = contentText;
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        // With FLAG_AUTO_CANCEL the notification disappears when tapped; with FLAG_INSISTENT its
        // sound repeats until the user responds.
        notification.flags=  Notification.FLAG_AUTO_CANCEL|Notification.FLAG_INSISTENT;
        // ReceivedPush checks this extra to tell whether the app was opened from the notification.
        LaunchIntent.putExtra("fromNotify",true);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so the new
        // Data extras are the ones delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, LaunchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        // The same key and default (933) are used by Dismiss, so Dismiss removes this
        // notification. Each new push replaces the one shown before it.
        nm.notify(sharedPrefs.getInt("ID", 933), notification);
    }

}

/* Stand-in for GCM's client (play-services-gcm is not served): the message type of a received
 * intent, and a registration id made for this app and sender, which needs a connected network. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context)
	{
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	public String register(String... senderIds) throws IOException
	{
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String key = context.getPackageName() + "/" + String.join(",", senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}
}

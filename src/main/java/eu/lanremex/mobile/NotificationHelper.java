/*
 * Posts system notifications for push messages and keeps a copy of each in the local database.
 * createNotification does its work on a new thread. It stores a NotificationEntity and broadcasts
 * "NewNotification". It then builds a MainActivity intent carrying the stored row id, the type and
 * "extra", optionally loads a circular large icon, and posts on channel NOTIFICATION_CHANNEL_ID
 * using the row id as the notification id. createNotificationWithDeviceHash first drops messages
 * whose deviceHash equals the MD5 of this device's id. md5 produces that hash as 32 lowercase hex
 * characters.
 */
package eu.lanremex.mobile;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.helpers.App;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
	public static final String FUNDRAISING_TARGET_ID = "fundraisingTargetId";
	public static final String TYPE = "type";
	/**
	 * Status values for stored notifications; new rows always start as TO_CONFIRM.
	 */
	public static int TO_CONFIRM = 0;
	public static int CONFIRMED = 1;
	public static int DELETED = 2;
	public static String TYPE_DELETED = "deleted";
	public static String TYPE_CLASSIFIED = "classified";
	public static String TYPE_URL = "url";
	public static String TYPE_MODERATOR = "moderator";
	/**
	 * This value, not the constant's name, is what gets stored as the type and passed to
	 * MainActivity.
	 */
	public static String TYPE_STEP_COUNTER = "fundraising_target_end";
	public static String TYPE_RETURNED_TO_HOME = "returned";
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	private Context mContext;
	/**
	 * Read when each notification is built; with the default true, tapping a notification
	 * dismisses it.
	 */
	boolean autoCancel = true;
	public static final String NOTIFICATION_ID = "notificationId";
	public static final String NOTIFICATION_CHANNEL_ID = "10003";

	public NotificationHelper(Context context) {
		mContext = context;
	}

	public boolean isAutoCancel() {
		return autoCancel;
	}

	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}

	@SuppressLint("LongLogTag")
	public void createNotificationWithDeviceHash(String title, String message, JSONObject remoteMessageObject, String type) {
		Log.d("xxx", "Create notification");
		try {
			// A missing deviceHash throws into the catch and falls through, so the notification is
			// shown.
			String deviceHash = remoteMessageObject.getString("deviceHash");
			String me = App.getInstance().getDeviceId(mContext);
			if (deviceHash != null && me != null && deviceHash.equals(md5(me))) { // sent from this device - don't show it here
				Log.d("xxx", "Skip showing notification");
				return;
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		createNotification(title, message, remoteMessageObject, type);
	}

	public void createNotification(String title, String message, JSONObject remoteMessageObject, String type) {
		// Runs off the caller's thread because the database insert and Picasso's synchronous get()
		// both block, and Picasso refuses get() on the main thread.
		new Thread(() -> {
			long notificationId = addNotification(remoteMessageObject, type);

			Intent notificationIntent = new Intent(mContext, MainActivity.class);
			// The stored row id lets MainActivity find the saved notification.
			notificationIntent.putExtra(NOTIFICATION_ID, notificationId);
			notificationIntent.putExtra(TYPE, type);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			try {
				if (remoteMessageObject.has("extra")) {
					notificationIntent.putExtra("extra", remoteMessageObject.getString("extra"));
				}
			} catch (JSONException e) {
				// This only fires if getString fails after has succeeded; it ends this thread with
				// the row already stored but nothing posted.
				throw new RuntimeException(e);
			}

			Random rand = new Random();
			int n = rand.nextInt(3000);
			// nextInt(3000) gives 0..2999, so n is in 1..3000. Different request codes keep the
			// notifications' PendingIntents apart, since intents differing only in extras would
			// otherwise match.
			n += 1;

			// FLAG_IMMUTABLE is required from API 31. FLAG_ONE_SHOT lets the intent fire only
			// once.
			PendingIntent intent = PendingIntent.getActivity(mContext, n, notificationIntent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

			mBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);

			mBuilder.setSmallIcon(R.drawable.ic_globe);
			mBuilder.setContentTitle(title).setContentText(message)
					.setAutoCancel(isAutoCancel())
					.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
					.setContentIntent(intent);

			try {
				if (remoteMessageObject.has("bigIcon")) {
					String mPicture = remoteMessageObject.getString("bigIcon");

					if (mPicture != null && !mPicture.isEmpty()) {
						// Blocks until the image is downloaded and cropped to a circle. On
						// IOException the notification is posted without a large icon.
						Bitmap imageBitmap = Picasso.get().load(mPicture)
								.transform(new CropCircleTransformation())
								.get();
						mBuilder.setLargeIcon(imageBitmap);
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			// Channels exist only from API 26. Calling createNotificationChannel for an existing
			// id leaves the user's channel settings unchanged, so repeating it on each post is
			// harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				@SuppressLint("WrongConstant")
				NotificationChannel mChannel = new NotificationChannel(
						NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.RED);
				mChannel.enableVibration(true);
				mChannel.setVibrationPattern(new long[]{100, 100, 100, 100, 100});

				mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
				mNotificationManager.createNotificationChannel(mChannel);
			}

			// The database row id doubles as the notification id, so each stored row gets its own
			// slot in the shade.
			mNotificationManager.notify((int) notificationId, mBuilder.build());
		}).start();
	}

	/**
	 * Builds an unread TO_CONFIRM row stamped with the current local time as "yyyy-MM-dd
	 * HH:mm:ss". Optional fields are copied only when present. A missing title or body throws and
	 * skips the remaining fields, but the row is still inserted.
	 */
	protected long addNotification(JSONObject remoteMessageObject, String type) {

		Date mDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		NotificationEntity ne = new NotificationEntity();
		ne.setType(type);
		ne.setStatus(TO_CONFIRM);
		ne.setCreated(sdf.format(mDate));
		ne.setRead(0);

		try {
			ne.setTitle(remoteMessageObject.getString("title"));
			ne.setBody(remoteMessageObject.getString("body"));

			if (remoteMessageObject.has("itemId")) {
				ne.setItemId(remoteMessageObject.getInt("itemId"));
			}
			if (remoteMessageObject.has("bigIcon")) {
				ne.setBigIcon(remoteMessageObject.getString("bigIcon"));
			}
			if (remoteMessageObject.has("action")) {
				ne.setAction(remoteMessageObject.getString("action"));
			}
			if (remoteMessageObject.has("url")) {
				ne.setUrl(remoteMessageObject.getString("url"));
			}
			if (remoteMessageObject.has("extra")) {
				ne.setExtra(remoteMessageObject.getString("extra"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// insert returns the new row id, which becomes the notification id and the intent's
		// NOTIFICATION_ID extra.
		long newId = AppDbHelper.getInstance(mContext).notificationDao().insert(ne);

		updateActivity();

		return newId;
	}

	protected void updateActivity() {
		// LocalBroadcastManager delivers "NewNotification" only to receivers inside this app
		// process.
		Intent intent = new Intent("NewNotification");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Encodes day of month, hour, minute and second as digits. For example, the 9th at 14:05:07
	 * gives "09140507", which parses to 9140507. The largest value, 31235959, fits in an int.
	 */
	public int createID() {
		Date now = new Date();
		int id = Integer
				.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
		return id;
	}

	/**
	 * Converts the digest to hex through BigInteger, which drops leading zeros, so the loop
	 * left-pads to 32 characters. A null input throws NullPointerException, which is caught, and
	 * "" is returned.
	 */
	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			String hash = new BigInteger(1, digest.digest()).toString(16);
			// Pad hex string to 32 characters
			while (hash.length() < 32) {
				hash = "0" + hash;
			}
			return hash;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
		return "";
	}
}

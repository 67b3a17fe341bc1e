/*
 * Shows one ongoing notification with a custom layout that holds an icon, a progress bar, a
 * percent label and a message. A shared instance is built once by getInstance, and the constructor
 * sets up the channel, the views and the tap intent. After that, showNotify changes only the
 * message, updateProgressBar redraws the whole view, and cancelNotify removes the notification.
 * All three post or cancel under the same id, so each call replaces the previous notification.
 */
package com.obdera.download.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obdera.download.R;

public class NotifyProgressBar {
	private Context context;
	private int logo = R.drawable.ic_launcher;
	private int notifyId = 200;
	private Class<?> SplashActivity;
	private String title;
	private Notification notification = null;
	private NotificationManager manager = null;
	private static NotifyProgressBar notifyProgressBar;
	private static final String CHANNEL_ID = "download_channel";

	public NotifyProgressBar(Context context, Class<?> SplashActivity, String title, int logo) {
		this.context = context;
		this.SplashActivity = SplashActivity;
		this.title = title;
		this.logo = logo;
		initNotify();
	}

	/**
	 * Only the first call's arguments take effect; later calls return the same instance and ignore
	 * the context, class, title and logo they pass.
	 */
	public static NotifyProgressBar getInstance(Context context, Class<?> SplashActivity, String title, int logo) {
		if (notifyProgressBar == null) {
			notifyProgressBar = new NotifyProgressBar(context, SplashActivity, title, logo);
		}
		return notifyProgressBar;
	}

	private void initNotify() {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// android 8.0必须ChannelId
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		}
		notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(logo).setTicker(title)
				.setWhen(System.currentTimeMillis()).build();
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notifi_layout);
		notification.contentView.setImageViewResource(R.id.notify_imageView, logo);
		notification.contentView.setProgressBar(R.id.notify_progressBar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.notify_textView, "0%");
		// With an activity class, a tap opens it as a launcher entry in a new or reset task;
		// without one, the tap intent only names this app's package.
		if (SplashActivity != null) {
			Intent contentIntent = new Intent(Intent.ACTION_MAIN);
			contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			contentIntent.setClass(context, SplashActivity);
			contentIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.contentIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
		} else {
			int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
			notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent().setPackage(context.getPackageName()), flags);
		}
		// Ongoing and no-clear, so the user cannot swipe it away; only cancelNotify removes it.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
	}

	public void showNotify(String msg) {
		notification.contentView.setTextViewText(R.id.msg_textView, msg);
		manager.notify(notifyId, notification);
	}

	public void updateProgressBar(int progress, String msg) {
		try {
			// A fresh RemoteViews is built each time, so every field is set again. Progress is a
			// percent out of 100; for example, 37 fills the bar to 37 and shows "37%". Any
			// exception is swallowed and the old notification stays.
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notifi_layout);
			notification.contentView.setImageViewResource(R.id.notify_imageView, logo);
			notification.contentView.setProgressBar(R.id.notify_progressBar, 100, progress, false);
			notification.contentView.setTextViewText(R.id.notify_textView, progress + "%");
			notification.contentView.setTextViewText(R.id.msg_textView, msg);
			manager.notify(notifyId, notification);
		} catch (Exception e) {
		}
	}

	public void cancelNotify() {
		manager.cancel(notifyId);
	}
}

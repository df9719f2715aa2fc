/*
 * Posts or removes the ongoing notification that switches the live screen service on or off.
 * showNotification does nothing unless the "quik_switcher" preference is on. Its text follows
 * LiveScreenService.isRunning at the moment it is built, so it must be posted again after the
 * service state changes.
 */
package com.telsabex.livescreen.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.QuickSwitcherReceiver;
import com.telsabex.livescreen.R;

/**
 * 通知栏辅助类
 * 
 *
 */
public class NotificationUtil {

	/**
	 * 显示内容
	 * 
	 * @param ctx
	 */
	public static void showNotification(Context ctx) {
		boolean enabled = PreferenceHelper.readBoolean(ctx,
				"config", "quik_switcher");
		if (!enabled) {
			return;
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setSmallIcon(R.drawable.icon_small);
		builder.setTicker("桌面精灵正在运行");
		builder.setContentTitle("桌面精灵");
		// The text names the action a tap will take, so it is the opposite of the current state: a
		// running service shows the close prompt.
		if (LiveScreenService.isRunning) {
			builder.setContentText("点击关闭");
		} else {
			builder.setContentText("点击开启");
		}
		builder.setLargeIcon(BitmapFactory
				.decodeResource(ctx.getResources(), R.drawable.icon));
		builder.setAutoCancel(false);
		// A tap sends a broadcast to QuickSwitcherReceiver, and the "from_switcher" extra marks it
		// as coming from this notification.
		Intent intent = new Intent(ctx, QuickSwitcherReceiver.class);
		intent.putExtra("from_switcher", true);
		// FLAG_ONE_SHOT lets this pending intent be sent only once, so a later tap needs the
		// notification to be posted again.
		PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pIntent);
		// Ongoing and no-clear keep the user from swiping the notification away, so only
		// clearNotification removes it.
		builder.mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		builder.mNotification.flags |= Notification.FLAG_INSISTENT;
		builder.mNotification.flags |= Notification.FLAG_NO_CLEAR;

		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each call replace the previous notification instead of stacking a
		// new one.
		notificationManager.notify(0, builder.build());
	}

	/**
	 * 清除通知栏内容
	 * 
	 * @param ctx
	 */
	public static void clearNotification(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the one with id 0.
		notificationManager.cancelAll();
	}

}

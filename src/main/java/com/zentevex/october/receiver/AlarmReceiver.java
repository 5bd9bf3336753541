/*
 * Turns an alarm broadcast carrying extras into a sign-out notification. The tap target depends on
 * app state: LaunchActivity in a new task when the app is not running, the app's current top
 * activity brought forward when it runs in the background, or a bare intent when it is in the
 * foreground.
 */
package com.zentevex.october.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zentevex.october.LaunchActivity;
import com.zentevex.october.R;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	// 通知id
	public static final int NOTIFY_ID =  21026;
    private NotificationManager manager;
    private Bitmap bitmap;
    private Intent intent;
    @Override
	public void onReceive(Context context, Intent alarm) {

		Bundle bundle = alarm.getExtras();
		
		// Alarms without extras produce no notification.
		if (null != bundle) {
			bitmap = BitmapFactory.decodeResource(context.getResources() , R.drawable.icon);
			Context appContext = context.getApplicationContext();
			manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (UiCommon.INSTANCE.isApplicationBroughtToBackground(context)) {
				if (!UiCommon.INSTANCE.isApplicationRunning(context)) {
					intent = new Intent(context, LaunchActivity.class);
					// A new-task flag is needed to start an activity from a receiver context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Looks at up to 20 running tasks; when several have one of this package's
					// activities on top, the last match sets the component.
					List<ActivityManager.RunningTaskInfo> task_info = activityManager.getRunningTasks(20);
					intent = new Intent();
					for (int i = 0; i < task_info.size(); i++) {
						if (context.getPackageName().equals(task_info.get(i).topActivity.getPackageName())) {
							String name = task_info.get(i).topActivity.getClassName();// 获取activity名
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							try {
								intent.setComponent(new ComponentName(context, Class.forName(name)));
							} catch (ClassNotFoundException e) {
								// A class that cannot be loaded leaves the intent without a
								// component.
								e.printStackTrace();
							}
							// Reorder-to-front brings the existing activity forward instead of
							// making a new instance.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						}
					}
				}
			} else {
				intent = new Intent();
			}

			// Request code 0 with FLAG_UPDATE_CURRENT makes each alarm update the same pending
			// intent instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			addNotificaction(context, context.getString(R.string.app_name),"签退通知", pendingIntent);
		}
	}

	/**
	 * Posts with vibration and sound defaults and cancels on tap; the fixed NOTIFY_ID makes each
	 * notice replace the previous one.
	 */
	public void addNotificaction(Context context, String title, String content, PendingIntent pendingIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker("显示第二个通知");
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
		// 点击之后通知消息自动消失
		Notification build;
		builder.setAutoCancel(true);
		// 设置点击后的intent
		builder.setContentIntent(pendingIntent);
		build = builder.build();
		manager.notify(NOTIFY_ID, build);
	}
	
}

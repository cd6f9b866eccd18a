/*
 * Handles the daily widget alarm: it fetches widget data over the network, stores it, and tells
 * the widget providers to redraw. A fetch result is saved as JSON in WidgetPrefs, and a barcode is
 * created when barcode_info is non-empty. Then either the one provider given as a class, or all
 * four providers, receive APPWIDGET_UPDATE. Every call to onReceive, whatever its intent,
 * schedules the next alarm a second later, so the daily cycle keeps re-arming itself; the alarm is
 * set for 9 o'clock plus a millisecond offset from DisplayUtil.getRandomMin.
 */
package com.soldelor.lmscp.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.etc.BarcodeHelper;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.network.model.MWidget;
import com.soldelor.lmscp.network.ProductNetwork;

import java.util.Calendar;

/**
 * reserveAlarm targets this class, so the scheduled alarm arrives in onReceive; the static methods
 * are also called directly by the providers.
 */
public class WidgetManager extends BroadcastReceiver
{
	/**
	 * Action of the alarm broadcast; onReceive fetches data only for this action.
	 */
	public static final String ACTION_WIDGET_REQUEST = "com.soldelor.lmscp.ACTION_WIDGET_REQUEST";    // 받기 정보
	/**
	 * Used as an extra name rather than an action: the single-provider update sets it, and
	 * onReceive checks it on ACTION_WIDGET_REQUEST intents to stop the animation after a second.
	 */
	public static final String ACTION_WIDGET_ANIMATION_STOP = "com.soldelor.lmscp.ACTION_WIDGET_ANIMATION_STOP";    // 애니메이션 종료

	/**
	 * A null data still reaches the notify step, so the widgets redraw from data saved earlier.
	 * With a class, only that provider is updated, carrying the stop flag; otherwise all four
	 * providers get refreshAnimation.
	 */
	private static void saveWidgetDataAndNotify(Context context, Class<?> cls, boolean refreshAnimation, MWidget.SubData data)
	{
		if (data != null)
		{
			String json = new Gson().toJson(data);
			AppLog.i(Entry.TAG, "save widget data : " + json);
			WidgetPrefs.putWidgetData(context, json);

			// 바코드 생성
			String barcodeInfo = data.barcode_info;
			if (!TextUtils.isEmpty(barcodeInfo))
			{
				BarcodeHelper.createBarcode(context, barcodeInfo);
			}
		}

		// 위젯 갱신
		if (cls != null)
			sendWidgetDataToWidget(context, cls);
		else
			sendWidgetDataToWidget(context, refreshAnimation);
	}

	/**
	 * Sends refreshAnimation false to all four providers.
	 */
	private static void stopWidgetAnimation(Context context)
	{
		// 위젯 애니메이션 종료
		sendWidgetDataToWidget(context, false);
	}

	/**
	 * Called from the delayed Runnable at the end of onReceive.
	 */
	private static void reserveAlarmDeferred(Context context)
	{
		// 일단위 alarm 예약
		reserveAlarm(context);
	}

	public static void getWidgetDataFromHttp(Context context, boolean isAnimate)
	{
		AppLog.d(Entry.TAG, "Widget log - getWidgetDataFromHttp ");
		getWidgetDataFromHttp(context, isAnimate, null);
	}

	/**
	 * 위젯정보 Http 업데이트
	 */
	public static void getWidgetDataFromHttp(final Context context, final boolean refreshAnimation, final Class<?> cls)
	{
		try
		{
			// The animation flag is sent to the server as Y or N, and the callback runs once the
			// request returns; an exception thrown while starting the request is only logged.
			ProductNetwork.netGetWidgetData(context, refreshAnimation ? "Y" : "N",
					data -> saveWidgetDataAndNotify(context, cls, refreshAnimation, data));
		}
		catch (Exception e)
		{
			AppLog.e(e);
		}
	}

	/**
	 * 위젯 업데이트 예약
	 */
	public static void reserveAlarm(Context context)
	{
		try
		{
			// An explicit intent to this receiver; refreshAnimation false keeps scheduled
			// refreshes from showing the spinner.
			Intent _intent = new Intent(context, WidgetManager.class);
			_intent.setAction(ACTION_WIDGET_REQUEST);
			_intent.putExtra("refreshAnimation", false);

			PendingIntent _pendingIntent = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Each call builds the PendingIntent with the same request code and intent, so the
				// cancel in setDailyAlarmScheduler removes the previous alarm before the new one
				// is set.
				_pendingIntent = PendingIntent.getBroadcast(context, BaseWidgetProvider.WIDGET_REQUEST_CODE, _intent, PendingIntent.FLAG_MUTABLE);
			} else {
				_pendingIntent = PendingIntent.getBroadcast(context, BaseWidgetProvider.WIDGET_REQUEST_CODE, _intent, 0);
			}

			// The hour is 9; 331 is passed as requestCode, which setDailyAlarmScheduler only
			// writes to the log.
			setDailyAlarmScheduler(context, 331, 9, DisplayUtil.getRandomMin(), _pendingIntent);
		}
		catch (RuntimeException e)
		{
			AppLog.e(e);
		}
	}

	/**
	 * 저장해둔 위젯 정보를 위젯에 세팅하고 업데이트한다.
	 */
	public static void sendWidgetDataToWidget(Context context, Class<?> cls)
	{
		try
		{
			// Targets only the given provider; request code 234 is kept apart from 243, which the
			// four-provider broadcast uses.
			Intent refresh = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			ComponentName componentName = new ComponentName(context, cls);
			refresh.setComponent(componentName);
			// The provider's APPWIDGET_UPDATE branch reads this extra and stops the refresh
			// animation.
			refresh.putExtra(ACTION_WIDGET_ANIMATION_STOP, true);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// send() delivers the broadcast at once; a cancelled PendingIntent throws, and the
				// catch logs it.
				PendingIntent.getBroadcast(context, 234, refresh, PendingIntent.FLAG_MUTABLE).send();
			} else {
				PendingIntent.getBroadcast(context, 234, refresh, PendingIntent.FLAG_UPDATE_CURRENT).send();
			}

		}
		catch (Exception e)
		{
			AppLog.e(e);
		}
	}

	/**
	 * 저장해둔 위젯 정보를 위젯에 세팅하고 업데이트한다.
	 */
	public static void sendWidgetDataToWidget(Context context, boolean refreshAnimation)
	{
		try
		{
			AppLog.d(Entry.TAG, "Widget log - sendWidgetDataToWidget  : refreshAnimation ~ " + refreshAnimation);

			// 4x1 위젯
			Intent refresh4x1_1 = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Each provider gets its own explicit intent, so only that class receives the update.
			ComponentName componentName1 = new ComponentName(context, McouponWidgetProvider4x1.class);
			refresh4x1_1.setComponent(componentName1);
			refresh4x1_1.putExtra("refreshAnimation", refreshAnimation);

			// 5x1 위젯
			Intent refresh5x1_1 = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			ComponentName componentName2 = new ComponentName(context, McouponWidgetProvider5x1.class);
			refresh5x1_1.setComponent(componentName2);
			refresh5x1_1.putExtra("refreshAnimation", refreshAnimation);

			// 5x1_bc 위젯
			Intent refresh5x1_2 = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			ComponentName componentName3 = new ComponentName(context, McouponWidgetProvider5x1_bc.class);
			refresh5x1_2.setComponent(componentName3);
			refresh5x1_2.putExtra("refreshAnimation", refreshAnimation);

			// 5x3 위젯
			Intent refresh5x3 = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			ComponentName componentName4 = new ComponentName(context, McouponWidgetProvider5x3.class);
			refresh5x3.setComponent(componentName4);
			refresh5x3.putExtra("refreshAnimation", refreshAnimation);

			PendingIntent _pendingIntent1 = null;
			PendingIntent _pendingIntent2 = null;
			PendingIntent _pendingIntent3 = null;
			PendingIntent _pendingIntent4 = null;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// All four share request code 243 but differ in component, so each stays a
				// separate PendingIntent; FLAG_UPDATE_CURRENT gives it this call's refreshAnimation.
				_pendingIntent1 = PendingIntent.getBroadcast(context, 243, refresh4x1_1, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				_pendingIntent2 = PendingIntent.getBroadcast(context, 243, refresh5x1_1, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				_pendingIntent3 = PendingIntent.getBroadcast(context, 243, refresh5x1_2, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				_pendingIntent4 = PendingIntent.getBroadcast(context, 243, refresh5x3, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				_pendingIntent1 = PendingIntent.getBroadcast(context, 243, refresh4x1_1, PendingIntent.FLAG_UPDATE_CURRENT);
				_pendingIntent2 = PendingIntent.getBroadcast(context, 243, refresh5x1_1, PendingIntent.FLAG_UPDATE_CURRENT);
				_pendingIntent3 = PendingIntent.getBroadcast(context, 243, refresh5x1_2, PendingIntent.FLAG_UPDATE_CURRENT);
				_pendingIntent4 = PendingIntent.getBroadcast(context, 243, refresh5x3, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			// 위젯업데이트
			_pendingIntent1.send();
			// Sent in the order 4x1, 5x1, 5x1_bc, 5x3; an exception from one send skips the rest.
			_pendingIntent2.send();
			_pendingIntent3.send();
			_pendingIntent4.send();
		}
		catch (Exception e)
		{
			AppLog.e(e);
		}
	}

	/**
	 * 알람 스케줄 지정
	 */
	public static void setDailyAlarmScheduler(Context context, int requestCode, int hour, long min, PendingIntent intent)
	{
		try
		{
			// min is in milliseconds: it is compared with the time past the hour in ms and then
			// added to midnight as ms.
			Calendar calendar = Calendar.getInstance();

			// Example: at 09:15:00, now is 900000; with hour 9 and min 600000, the target 09:10:00
			// has already passed, so the date moves forward one day.
			long now = calendar.get(Calendar.MINUTE) * 60 * 1000 + calendar.get(Calendar.SECOND) * 1000;

			// 지정 시각이 이미 지났으면 익일로 설정
			if (calendar.get(Calendar.HOUR_OF_DAY) > hour || (calendar.get(Calendar.HOUR_OF_DAY) == hour && now > min))
				calendar.add(Calendar.DATE, 1);

			// Clearing hour, minute and second leaves the millisecond field untouched, so the
			// target keeps the current sub-second part.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			// Target = midnight of the chosen day + hour hours + min ms; with hour 9 and min
			// 600000 that gives 09:10:00.
			calendar.setTimeInMillis(calendar.getTimeInMillis() + hour * 1000 * 60 * 60 + min);
			long reserveTime = calendar.getTimeInMillis();

			AlarmManager alramManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first drops any alarm already set for the same PendingIntent.
			alramManager.cancel(intent);
			// From API 23, setExactAndAllowWhileIdle is used so the alarm can fire in Doze; older
			// versions use set.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				alramManager.set(AlarmManager.RTC_WAKEUP, reserveTime, intent); // 설정한 시간에 알람이 발생되도록 예약
			}
			else
			{
				alramManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reserveTime, intent);
			}

			AppLog.d("Oreo",
					"setDailyAlarmScheduler : " + requestCode + ", " + (calendar.get(Calendar.MONTH) + 1) + "/"
							+ calendar.get(Calendar.DAY_OF_MONTH) + "  " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
							+ calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
		}
		catch (RuntimeException e)
		{
			AppLog.e(e);
		}
	}

	/**
	 * Fetches only for ACTION_WIDGET_REQUEST with a non-empty access token; any other intent, or a
	 * null one, only re-arms the alarm.
	 */
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		AppLog.d("Oreo", "WidgetManager -  intent : " + intent);
		try
		{
			if (intent != null)
			{
				String action = intent.getAction();

				if (action != null && action.equals(ACTION_WIDGET_REQUEST))
				{
					boolean animation = intent.getBooleanExtra("refreshAnimation", false);

					// access_token 이 있을 때(로그인 상태)만 위젯 정보를 요청
					if (!TextUtils.isEmpty(WidgetPrefs.getAccessToken(context)))
						getWidgetDataFromHttp(context, animation, null);

					boolean isAnimationStop = intent.getBooleanExtra(ACTION_WIDGET_ANIMATION_STOP, false);

					if (isAnimationStop)
					{
						// new Handler() binds to the current thread's Looper, which is the main
						// thread for a receiver; the stop is sent one second after the fetch
						// starts, not after it ends.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// 위젯 애니메이션 종료
								stopWidgetAnimation(context);
							}
						}, 1000);
					}
				}
			}

			// 다음날에도 호출
			new Handler().postDelayed(new Runnable()
			{
				// Runs on every receive, so each alarm schedules the next day's alarm.
				@Override
				public void run()
				{
					// 일단위 alarm 예약
					reserveAlarmDeferred(context);
				}
			}, 1000);
		}
		catch (RuntimeException e)
		{
			AppLog.e(e);
		}
	}

}

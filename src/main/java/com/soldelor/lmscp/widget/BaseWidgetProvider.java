/*
 * Draws home-screen widgets from widget data that is cached as JSON in WidgetPrefs, and handles
 * the taps on them. Each tap arrives as a broadcast. onReceive either opens the app or browser
 * with a link, or stores the tapped button's flags in WidgetPrefs and redraws every widget of the
 * same provider class. Redrawing goes onUpdate → postUpdate (queued on a Handler) → updateWidget →
 * updateAppWidget, which subclasses override. Each override calls the base version first and reads
 * the parsed data that it leaves in widgetData.
 */
package com.soldelor.lmscp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.MainActivity;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AnalyticsUtil;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.BarcodeHelper;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.network.model.MWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base for the sized providers: it fills the parts common to all layouts (login overlay, barcode
 * image, update time, home button) and returns the RemoteViews for the subclass to finish and
 * push.
 */
public class BaseWidgetProvider extends AppWidgetProvider {
	
	public static final String ACTION_WIDGET_GO_MAIN_WEB = "mcoupon-widget-gomain-web";

	public static final int WIDGET_REQUEST_CODE = 221;
	
	/**
	 * Analytics category for events from this provider; each subclass overwrites it from a string
	 * resource at the start of its onReceive, before any event is sent.
	 */
	protected String gaCategory = "안드로이드 위젯";
	protected String logCode = "";
	
	/**
	 * Set by updateAppWidget (and setBannerIndex) from the cached JSON and read by subclasses
	 * right after super.updateAppWidget returns; it is null after a failed draw, so subclasses
	 * must only read it when the returned views are non-null.
	 */
	protected MWidget.SubData widgetData;

	@Override
	public void onDisabled(Context context) {
	
		AppLog.d("WIDGET_LOG", "<--  " + this.getClass().getName() + " onDisabled");
		
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		
		AppLog.d("WIDGET_LOG", "-->  " + this.getClass().getName() + " onEnabled");
		
		// Marks this concrete provider class as enabled, with DONT_KILL_APP so the running process
		// is not stopped by the change.
		ComponentName component = new ComponentName(context.getPackageName(), this.getClass().getName());
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		AppLog.d("GA_LOG", "-->  " + this.getClass().getName() + " : intent : " + intent);
		
		// Sent by the home, coupon and receipt buttons; "link" carries the page MainActivity
		// should open and "GaAction" the event name to record.
		if(ACTION_WIDGET_GO_MAIN_WEB.equals(action)) {
			String gaAction = intent.getStringExtra("GaAction");;
			String linkUrl = intent.getStringExtra("link");
			
			
			AppLog.i(Entry.TAG , "go Main web gaAction : " + gaAction);
			AppLog.i(Entry.TAG , "go Main web linkUrl : " + linkUrl);
			
			
			// With an empty or missing link (for example a null coupon_url) no activity starts,
			// but the analytics event below is still sent.
			if(!TextUtils.isEmpty(linkUrl)){
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("link", linkUrl);
				
				context.startActivity(mainIntent);
			}
			
			AnalyticsUtil.sendGA(context, gaCategory, gaAction);
			
		}else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			
			// Login button: without an access token or with auto-login off, the app opens on the
			// SSO page; otherwise the widget data is fetched again instead.
			boolean loginBtn = intent.getBooleanExtra("login_btn", false);
			if(loginBtn){
				AppLog.i(Entry.TAG, "login_btn");
				if(TextUtils.isEmpty(WidgetPrefs.getAccessToken(context)) || !WidgetPrefs.getAutoLoginStateBool(context)){
					AppLog.i(Entry.TAG, "login_btn go home");
					Intent mainIntent = new Intent(context, MainActivity.class);
					mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("link", Entry.BASE_URL+Entry.BASE_URL_SSO);
					context.startActivity(mainIntent);
				}else{
					AppLog.i(Entry.TAG, "login_btn reload");
					WidgetManager.getWidgetDataFromHttp(context, false);
				}
										
			}
			
			
			// Every update broadcast rewrites these flags, so one that lacks "showBarcode" (the
			// refresh button, or a system update) returns the widget to mode 0, the detail view.
			boolean showBarcode = intent.getBooleanExtra("showBarcode", false);
			if(showBarcode){
				WidgetPrefs.putWidgetMode(context, 1);
			}else{
				WidgetPrefs.putWidgetMode(context, 0);
			}
			
			boolean barcodeBtn = intent.getBooleanExtra("barcodeBtn", false);
			if(barcodeBtn){
				AnalyticsUtil.sendGA(context, gaCategory, context.getString(R.string.ga_action_widget_appcard));
				WidgetPrefs.putWidgetBarcodeBtnState(context, 1);
			}else{
				WidgetPrefs.putWidgetBarcodeBtnState(context, 0);
			}
			
			// The refresh flag stays true in WidgetPrefs until an update broadcast arrives without
			// "refreshAnimation" or with the stop extra below; while true, each redraw in the
			// subclasses starts another fetch.
			boolean refreshAnimation = intent.getBooleanExtra("refreshAnimation", false);
			if(refreshAnimation){
				WidgetPrefs.putWidgetAnimation(context, true);
				AnalyticsUtil.sendGA(context, gaCategory, context.getString(R.string.ga_action_widget_refresh));
			}else{
				WidgetPrefs.putWidgetAnimation(context, false);
			}

			boolean animStop = intent.getBooleanExtra("com.soldelor.lmscp.ACTION_WIDGET_ANIMATION_STOP", false);
			if(animStop){
				WidgetPrefs.putWidgetAnimation(context, false);
			}

			// "left" moves the stored banner index back and "right" moves it forward; any other
			// value leaves it alone.
			String direction = intent.getStringExtra("banner");
			if(!TextUtils.isEmpty(direction) &&  direction.equals("left")){
				setBannerIndex(context, 0);
			}

			if(!TextUtils.isEmpty(direction) &&  direction.equals("right")){
				setBannerIndex(context, 1);
			}
			
			boolean bannerGA = intent.getBooleanExtra("widget_banner", false);
			if(bannerGA){
				AnalyticsUtil.sendGA(context, gaCategory, context.getString(R.string.ga_action_widget_banner));
			}
			
			// A "link" on an update broadcast opens in an external viewer, not in MainActivity.
			String linkUrl = intent.getStringExtra("link");
			AppLog.i(Entry.TAG , "widget provider linkUrl : " + linkUrl);
			if(!TextUtils.isEmpty(linkUrl)){
				openUrl(context, linkUrl);
			}
			
			
			// 위젯이 업데이트 되면 모든 위젯 리스트를 얻어와서 업데이트 시킨다.
			AppWidgetManager appManager = AppWidgetManager.getInstance(context);
			// Only widget ids bound to this concrete provider class are redrawn, so a tap on a 4x1
			// widget does not redraw 5x1 widgets.
			int[] appWidgetIds = appManager.getAppWidgetIds(new ComponentName(context, this.getClass().getName()));
			onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);

		}else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			
			// Handles a single EXTRA_APPWIDGET_ID; 0 is the default when it is absent, and in that
			// case onDeleted is not called.
			if(intent.getExtras() != null) {
				int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				if(appWidgetId != 0) {
					onDeleted(context, new int[]{ appWidgetId } );
				}
			}
			
		}else if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			
			onEnabled(context);
			
		}else if(AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			
			onDisabled(context);
			
		}else {
			
			// Any other action falls back to the framework's dispatch.
			super.onReceive(context, intent);
			
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		// Each id is redrawn separately; an empty array does nothing.
		for (int i = 0; i < appWidgetIds.length; i++) {

			// 핸들러를 이용하여 id별로 update 요청
			postUpdate(context, appWidgetManager, appWidgetIds[i]);

		}
	}

	// 업데이트 요청을 보낸다.
	private void postUpdate(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
		
		// 핸들러에 post로 보내서 처리한다.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// The Handler is created on the thread running onReceive, so each redraw runs on
				// that thread's Looper after the current broadcast handling returns.
				updateWidget(context, appWidgetManager, appWidgetId);
			}
		});
		
	}

	// 실제로 Widget을 변경하는부분
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		// Dispatches through the overridable updateAppWidget, so a subclass's version runs here.
		updateAppWidget(context, appWidgetManager, appWidgetId);
		
	}

	/**
	 * Moves the 1-based banner_index stored in the cached JSON and writes the JSON back; direct 0
	 * means left, any other value means right.
	 */
	public void setBannerIndex(Context context, int direct){
		try {
			String rawData = WidgetPrefs.getWidgetData(context);
			widgetData = new Gson().fromJson(rawData, MWidget.SubData.class);

			int bannerIndex = DisplayUtil.parseInt(widgetData.banner_index);
			int bannerSize = widgetData.banner_list.size();
			AppLog.i(Entry.TAG, "bannerIndex   : " + bannerIndex);

			// Index wraps at both ends: with 3 banners, left from 1 gives 0, which becomes 3;
			// right from 3 gives 4, which becomes 1. With no banners nothing is saved.
			if(bannerSize > 0){
				if(direct == 0){ // 좌로 이동
					--bannerIndex;
					if(bannerIndex<1){
						bannerIndex = bannerSize;
					}
				}else{
					++bannerIndex;
					if(bannerIndex>bannerSize){
						bannerIndex = 1;
					}
				}

				widgetData.banner_index = ""+bannerIndex;
				// SubData 값 새로운 banner_index값으로 Gson을 이용해 String으로 만들어준다.
				String jsonRawData = new Gson().toJson(widgetData);
				AppLog.i(Entry.TAG, "save widget data : " + jsonRawData);
				WidgetPrefs.putWidgetData(context, jsonRawData);
			}

		} catch (RuntimeException e) {
			// A missing cache makes Gson return null, and the resulting NullPointerException ends
			// up here, as does a failure of the cached index to parse.
			AppLog.e(e);
		}
	}
	
	/**
	 * Returns views only when a token and cached data exist and parsing succeeds; that returned
	 * copy has not been pushed to the AppWidgetManager yet. Returns null after showing the login
	 * overlay, and also after any exception.
	 */
	public RemoteViews updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		AppLog.d(Entry.TAG, BaseWidgetProvider.class.getName() + " updateAppWidget : " + appWidgetId);
		
		try {
			
			// getAppWidgetInfo gives null for an id not bound to a provider; the dereference then
			// throws and is caught below.
			AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
			RemoteViews views = new RemoteViews(context.getPackageName(), info.initialLayout);
			
			// sharedpreference에 저장된 위젯 string data를 갖고와서 SubData로 변환한다.
			String rawData = WidgetPrefs.getWidgetData(context);
			widgetData = new Gson().fromJson(rawData, MWidget.SubData.class);

			AppLog.i(Entry.TAG, "widgetRawData : " + rawData);

			boolean showView = false;
            
            // Either a missing access token or missing cached data shows the login overlay and
            // skips all data binding.
            if(TextUtils.isEmpty(WidgetPrefs.getAccessToken(context)) || TextUtils.isEmpty(rawData)) {
            	views.setViewVisibility(R.id.rl_mc_widget_login_container, View.VISIBLE);
            }else {
            	// 화면 보여줌
        		showView = true;
            	views.setViewVisibility(R.id.rl_mc_widget_login_container, View.GONE);
            }
            	
            // Explicit component, so the broadcast reaches this concrete provider and its
            // onReceive, which sets its category.
            Intent loginIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			loginIntent.setComponent(new ComponentName(context, this.getClass()));
			loginIntent.putExtra("login_btn", true);

			// Android 12 and later require every PendingIntent to declare mutability; these
			// intents are never filled in by the launcher, so they are immutable.
			int flag = PendingIntent.FLAG_UPDATE_CURRENT;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				flag |= PendingIntent.FLAG_IMMUTABLE;
			}

			// Each button uses its own request code because several intents differ only in extras,
			// which PendingIntent matching ignores; with a shared code, FLAG_UPDATE_CURRENT would
			// make them overwrite one another's extras.
			PendingIntent pLoginIntent = PendingIntent.getBroadcast(context, 232 , loginIntent, flag);
			views.setOnClickPendingIntent(R.id.btn_mc_widget_login, pLoginIntent);

			if(!showView) {
				AppLog.i(Entry.TAG, "Widget data set failed");
				// On this path only, the base pushes the views itself, because the subclasses skip
				// null results.
				appWidgetManager.updateAppWidget(appWidgetId, views);
				widgetData = null;
				return null;
			}
			
			// Starts at the current time and is replaced by cur_time_val when that parses;
			// Calendar.MONTH counts from 0, so the label below adds 1.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			// Expects 14 digits, year through second; bad text throws ParseException, and a null
			// value throws a runtime exception; both leave the widget without a redraw from this
			// call.
			Date date = sdf.parse(widgetData.cur_time_val);
			if(date != null) {
				calendar.setTime(date);
			}
			
			// 2-1. 바코드 표시
			Bitmap barcodeBitmap = BarcodeHelper.getBarcodeBitmap(context, widgetData.barcode_info);
			// If no bitmap can be produced, the image view keeps whatever the layout or an earlier
			// redraw showed.
			if(barcodeBitmap != null) {
				views.setImageViewBitmap(R.id.iv_mc_widget_barcode, barcodeBitmap);
			}
			// 3. 데이터 업데이트 날자 표시
			String updateDate = context.getResources().getString(R.string.widget_update) + " " + (calendar.get(Calendar.MONTH) + 1)
					+ "." + calendar.get(Calendar.DATE) + "." + calendar.get(Calendar.HOUR_OF_DAY)
					+ context.getResources().getString(R.string.widget_hour)
					+ " " + calendar.get(Calendar.MINUTE) + context.getResources().getString(R.string.widget_minute);
			
			AppLog.d(Entry.TAG, "updateDate : " + updateDate);
			
			views.setTextViewText(R.id.tv_mc_widget_update, updateDate);
			
			// Home button opens the main page through the ACTION_WIDGET_GO_MAIN_WEB branch, which
			// also records the tap.
			Intent tmpIntent = new Intent(ACTION_WIDGET_GO_MAIN_WEB);
			tmpIntent.setComponent(new ComponentName(context, this.getClass()));
			tmpIntent.putExtra("GaAction", context.getString(R.string.ga_action_widget_home));
			tmpIntent.putExtra("link", Entry.BASE_URL + Entry.MAIN_URL);

			flag = PendingIntent.FLAG_UPDATE_CURRENT;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				flag |= PendingIntent.FLAG_IMMUTABLE;
			}
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 222 , tmpIntent, flag);
			views.setOnClickPendingIntent(R.id.ll_mc_widget_home, pIntent);
			
			// The caller must finish binding and call updateAppWidget itself.
			return views;
			
		} catch (RuntimeException e) {
			AppLog.e(e);
		} catch (ParseException e) {
			AppLog.e(e);
		}
		
		// Cleared so subclasses cannot read data left over from an earlier draw.
		widgetData = null;
		
		return null;
	}
	private void openUrl(Context mContext, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		}catch (RuntimeException e) {
			AppLog.e(e);
		}
	}
}

/*
 * Finishes the 5x1 widget in the same way as the 4x1 one, on top of the base drawing. It adds a
 * receipt button that opens receipt_url through the base's open-app action. It toggles the detail
 * and barcode panels from the stored mode. It wires the coupon, receipt, refresh, barcode and
 * close buttons to broadcasts for this class, and it starts a data fetch while the refresh flag is
 * set. It pushes the views only when the base drew the data successfully.
 */
package com.soldelor.lmscp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;

public class McouponWidgetProvider5x1 extends BaseWidgetProvider {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Taken from resources on every broadcast, before the base handles it, so every event from
		// this widget uses the 5x1 category.
		gaCategory = context.getString(R.string.ga_category_widget_5x1);
		logCode = context.getString(R.string.log_code_widget_5x1);
		
		super.onReceive(context, intent);
	}

	@Override
	public RemoteViews updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		AppLog.d(Entry.TAG, McouponWidgetProvider5x1.class.getName() + " updateAppWidget : " + appWidgetId);
		
		// A null result means the base already showed the login overlay or hit an error, and
		// widgetData is null, so nothing below runs.
		RemoteViews views = super.updateAppWidget(context, appWidgetManager, appWidgetId);
		
		if(views != null) {
			try {
				AppLog.i(Entry.TAG, "Widget data loading complete");
				
				int widgetMode = WidgetPrefs.getWidgetMode(context);
				// Mode 1 comes from the barcode button; refresh and close broadcasts store 0.
				if(widgetMode == 1) { // 바코드 표시
					views.setViewVisibility(R.id.ll_mc_widget_detail_container, View.GONE);
					views.setViewVisibility(R.id.ll_mc_widget_barcode_container, View.VISIBLE);
				}else { // 마트인포 표시
					views.setViewVisibility(R.id.ll_mc_widget_detail_container, View.VISIBLE);
					views.setViewVisibility(R.id.ll_mc_widget_barcode_container, View.GONE);
				}

				// 1-1. 쿠폰 띄워주기
				views.setTextViewText(R.id.tv_mc_widget_coupon, widgetData.coupon_cnt);
				// Request code 223 matches the 4x1 coupon button, but the component differs, so
				// the two PendingIntents stay separate.
				Intent couponIntent = new Intent(ACTION_WIDGET_GO_MAIN_WEB);
				couponIntent.setComponent(new ComponentName(context, McouponWidgetProvider5x1.class));
				couponIntent.putExtra("GaAction", context.getString(R.string.ga_action_widget_coupon));
				couponIntent.putExtra("link", widgetData.coupon_url);
				int myFlag = PendingIntent.FLAG_UPDATE_CURRENT;
				if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {
					myFlag |= PendingIntent.FLAG_IMMUTABLE;
				}
				PendingIntent couponPendingIntent = PendingIntent.getBroadcast(context, 223, couponIntent, myFlag);
				views.setOnClickPendingIntent(R.id.ll_mc_widget_coupon, couponPendingIntent);


				// 1-2. 영수증 버튼
				Intent receiptIntent = new Intent(ACTION_WIDGET_GO_MAIN_WEB);
				receiptIntent.setComponent(new ComponentName(context, McouponWidgetProvider5x1.class));
				receiptIntent.putExtra("GaAction", context.getString(R.string.ga_action_widget_receipt));
				receiptIntent.putExtra("link", widgetData.receipt_url);
				myFlag = PendingIntent.FLAG_UPDATE_CURRENT;
				if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {
					myFlag |= PendingIntent.FLAG_IMMUTABLE;
				}
				PendingIntent receiptPendingIntent = PendingIntent.getBroadcast(context, 224, receiptIntent, myFlag);
				views.setOnClickPendingIntent(R.id.ll_mc_widget_receipt, receiptPendingIntent);
				
				// 2-2. 데이터 갱신 버튼 및 프로그래스바 애니메이션
				Intent refreshIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				refreshIntent.setComponent(new ComponentName(context, McouponWidgetProvider5x1.class));
				refreshIntent.putExtra("refreshAnimation", true);
				myFlag = PendingIntent.FLAG_UPDATE_CURRENT;
				if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {
					myFlag |= PendingIntent.FLAG_IMMUTABLE;
				}
				PendingIntent pRefreshIntent = PendingIntent.getBroadcast(context, 226 , refreshIntent, myFlag);
				views.setOnClickPendingIntent(R.id.ll_mc_widget_refresh, pRefreshIntent);
				
				// 2-3. 바코드 버튼
				Intent barcode = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				barcode.setComponent(new ComponentName(context, McouponWidgetProvider5x1.class));
				barcode.putExtra("showBarcode", true);
				barcode.putExtra("barcodeBtn", true);
				myFlag = PendingIntent.FLAG_UPDATE_CURRENT;
				if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {
					myFlag |= PendingIntent.FLAG_IMMUTABLE;
				}
				PendingIntent pBarcodeIntent = PendingIntent.getBroadcast(context, 227 , barcode, myFlag);
				views.setOnClickPendingIntent(R.id.ll_mc_widget_barcode, pBarcodeIntent);
				
				// 2-5. 바코드 표시 닫기 버튼
				Intent closeBarcode = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				closeBarcode.setComponent(new ComponentName(context, McouponWidgetProvider5x1.class));
				closeBarcode.putExtra("showBarcode", false);
				barcode.putExtra("barcodeBtn", true);
				myFlag = PendingIntent.FLAG_UPDATE_CURRENT;
				if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {
					myFlag |= PendingIntent.FLAG_IMMUTABLE;
				}
				PendingIntent pCloseIntent = PendingIntent.getBroadcast(context, 228 , closeBarcode, myFlag);
				views.setOnClickPendingIntent(R.id.iv_mc_widget_barcode_close, pCloseIntent);
				
				// 2-5. 새로고침 버튼 애니메이션
				boolean runAnimation = WidgetPrefs.getWidgetAnimation(context);
				// While the flag is set, every redraw of this class starts another fetch and keeps
				// the progress bar in place of the refresh icon.
				if(runAnimation) { // 애니메이션 동작
					views.setViewVisibility(R.id.pb_mc_widget_refresh, View.VISIBLE);
					views.setViewVisibility(R.id.iv_mc_widget_refresh, View.GONE);
					
					WidgetManager.getWidgetDataFromHttp(context, true, McouponWidgetProvider5x1.class);
				}else { // 애니메이션 중지
					views.setViewVisibility(R.id.pb_mc_widget_refresh, View.GONE);
					views.setViewVisibility(R.id.iv_mc_widget_refresh, View.VISIBLE);
				}

				// The base returned these views without pushing them, so this is the call that
				// updates the screen.
				appWidgetManager.updateAppWidget(appWidgetId, views);
				
			} catch (RuntimeException e) {
				AppLog.e(e);
			}
		}
		return views;
	}
}

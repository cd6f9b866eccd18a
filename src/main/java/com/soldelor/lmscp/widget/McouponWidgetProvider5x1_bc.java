/*
 * Finishes the barcode-only 5x1 widget, adding the formatted barcode number and the coupon count
 * to the base drawing, which already binds the barcode image, the login overlay and the home
 * button. It adds no buttons of its own and pushes the views only when the base returned them.
 */
package com.soldelor.lmscp.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.BarcodeHelper;

public class McouponWidgetProvider5x1_bc extends BaseWidgetProvider {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Gives this widget its own analytics category, applied before the base sends any event.
		gaCategory = context.getString(R.string.ga_category_widget_5x1_bc);
		logCode = context.getString(R.string.log_code_widget_5x1_barcode);
		
		super.onReceive(context, intent);
	}

	@Override
	public RemoteViews updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		AppLog.d(Entry.TAG, McouponWidgetProvider5x1_bc.class.getName() + " updateAppWidget : " + appWidgetId);
		
		// Also supplies widgetData, which is read below only when views is non-null.
		RemoteViews views = super.updateAppWidget(context, appWidgetManager, appWidgetId);
		
		if(views != null) {
			try {
				AppLog.i(Entry.TAG, "Widget data loading complete");
				
				// 바코드 번호 표시
				views.setTextViewText(R.id.tv_mc_widget_barcode_num, BarcodeHelper.getBarcodeFormat(widgetData.barcode_info));
				
				views.setTextViewText(R.id.tv_mc_widget_coupon, widgetData.coupon_cnt);

				// Without this push the base's drawing would not appear, because the base leaves
				// pushing to subclasses.
				appWidgetManager.updateAppWidget(appWidgetId, views);
				
			} catch (RuntimeException e) {
				AppLog.e(e);
			}
		}
		return views;
	}
}

/*
 * Fills the 5x3 coupon widget's RemoteViews from the inherited widgetData: the barcode number,
 * coupon count, discount and point totals, and a benefit label whose month comes from the server
 * time. It then attaches broadcast PendingIntents for the coupon, receipt, refresh, barcode
 * open/close and banner controls, each one addressed back to this provider. When a refresh
 * animation is pending, it starts a network fetch through WidgetManager, whose reply broadcasts an
 * update back here. Unless barcode mode is active, it picks the current banner by banner_index and
 * loads the image with Glide, which pushes the views again when the load finishes.
 */
package com.soldelor.lmscp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.BarcodeHelper;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.network.model.MWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 5x3 mcoupon 위젯
*/
public class McouponWidgetProvider5x3 extends BaseWidgetProvider
{
	/** 메시지 수신 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The GA category and log code are assigned before super.onReceive runs, so any use of
		// them while the base class handles this intent sees the 5x3 values.
		gaCategory = context.getString(R.string.ga_category_widget_5x3);
		logCode = context.getString(R.string.log_code_widget_5x3);

		super.onReceive(context, intent);
	}

	/** 위젯 갱신 */
	@Override
	public RemoteViews updateAppWidget(final Context context,
			final AppWidgetManager appWidgetManager, int appWidgetId)
	{
		AppLog.d(Entry.TAG, McouponWidgetProvider5x3.class.getName() + " updateAppWidget : " + appWidgetId);
		// The base class builds the RemoteViews; a null result means there is nothing to draw, so
		// the method returns null without pushing any update.
		RemoteViews views = super.updateAppWidget(context, appWidgetManager, appWidgetId);
		if (views == null)
			return null;

		try
		{
			AppLog.i(Entry.TAG, "Widget data loading complete");

			// Mode 1 shows only the barcode panel; any other stored value shows the detail panel.
			int barcodeState = WidgetPrefs.getWidgetMode(context);
			if (barcodeState == 1)
			{
				views.setViewVisibility(R.id.ll_mc_widget_detail_container, View.GONE);
				views.setViewVisibility(R.id.ll_mc_widget_barcode_container, View.VISIBLE);
			}
			else
			{
				views.setViewVisibility(R.id.ll_mc_widget_detail_container, View.VISIBLE);
				views.setViewVisibility(R.id.ll_mc_widget_barcode_container, View.GONE);
			}

			// widgetData is an inherited field that this method reads but never assigns; a null
			// field or list here throws a runtime exception that the catch at the end logs.
			views.setTextViewText(R.id.tv_mc_widget_barcode_num, BarcodeHelper.getBarcodeFormat(widgetData.barcode_info));
			views.setTextViewText(R.id.tv_mc_widget_coupon, widgetData.coupon_cnt);
			views.setTextViewText(R.id.tv_mc_widget_sale, DisplayUtil.amountFormater(widgetData.tot_dc_amt));
			views.setTextViewText(R.id.tv_mc_widget_point, DisplayUtil.amountFormater(widgetData.tot_savu_amt));

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			// cur_time_val must be 14 digits in yyyyMMddHHmmss form; a string that cannot be
			// parsed throws ParseException, which skips every later step, including the click
			// handlers and the final push. If parse returns null, cal keeps the device's current
			// time.
			Date tempDate = myFormatter.parse(widgetData.cur_time_val);
			if (tempDate != null)
			{
				cal.setTime(tempDate);
			}
			// Calendar.MONTH is zero-based, so a time whose MM part is 03 gives 2 and the label
			// shows 3.
			views.setTextViewText(R.id.tv_mc_widget_benefit, String.format(context.getResources().getString(R.string.widget_benefit), cal.get(Calendar.MONTH) + 1));

			//쿠폰 클릭 시
			Intent couponIntent = new Intent("mcoupon-widget-gomain-web");
			// The coupon and receipt intents share an action and component, and PendingIntent
			// identity ignores extras, so the distinct request codes 223 and 224 keep them
			// separate; with a shared code, FLAG_UPDATE_CURRENT would overwrite one link with the
			// other.
			ComponentName itemComponent1 = new ComponentName(context, McouponWidgetProvider5x3.class);
			couponIntent.setComponent(itemComponent1);
			couponIntent.putExtra("GaAction", context.getString(R.string.ga_action_widget_coupon));
			couponIntent.putExtra("link", widgetData.coupon_url);

			// From API 31 a mutability flag is required. FLAG_UPDATE_CURRENT replaces the extras of
			// an existing PendingIntent with the current widget data.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_coupon, PendingIntent.getBroadcast(context, 223, couponIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_coupon, PendingIntent.getBroadcast(context, 223, couponIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}

			//영수증 클릭 시
			Intent receiptIntent = new Intent("mcoupon-widget-gomain-web");
			ComponentName itemComponent2 = new ComponentName(context, McouponWidgetProvider5x3.class);
			receiptIntent.setComponent(itemComponent2);
			receiptIntent.putExtra("GaAction", context.getString(R.string.ga_action_widget_receipt));
			receiptIntent.putExtra("link", widgetData.receipt_url);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_receipt, PendingIntent.getBroadcast(context, 224, receiptIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_receipt, PendingIntent.getBroadcast(context, 224, receiptIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}

			//갱신버튼 클릭 시
			Intent refreshClicked = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// A refresh click re-enters this provider as an APPWIDGET_UPDATE carrying
			// refreshAnimation, under its own request code 226.
			ComponentName itemComponent3 = new ComponentName(context, McouponWidgetProvider5x3.class);
			refreshClicked.setComponent(itemComponent3);
			refreshClicked.putExtra("refreshAnimation", true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_refresh, PendingIntent.getBroadcast(context, 226, refreshClicked, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_refresh, PendingIntent.getBroadcast(context, 226, refreshClicked, PendingIntent.FLAG_UPDATE_CURRENT));
			}

			//바코드 클릭 시
			Intent barcodeIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Barcode open (227) and close (228) both send APPWIDGET_UPDATE and differ only in the
			// showBarcode extra, so separate request codes stop one from replacing the other's
			// extras.
			ComponentName itemComponent4 = new ComponentName(context, McouponWidgetProvider5x3.class);
			barcodeIntent.setComponent(itemComponent4);
			barcodeIntent.putExtra("showBarcode", true);
			barcodeIntent.putExtra("barcodeBtn", true);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_barcode, PendingIntent.getBroadcast(context, 227, barcodeIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				views.setOnClickPendingIntent(R.id.ll_mc_widget_barcode, PendingIntent.getBroadcast(context, 227, barcodeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}

			//바코드 닫기 클릭 시
			Intent barcodeOffIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			ComponentName itemComponent5 = new ComponentName(context, McouponWidgetProvider5x3.class);
			barcodeOffIntent.setComponent(itemComponent5);
			barcodeOffIntent.putExtra("showBarcode", false);
			barcodeIntent.putExtra("barcodeBtn", true);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				views.setOnClickPendingIntent(R.id.iv_mc_widget_barcode_close, PendingIntent.getBroadcast(context, 228, barcodeOffIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				views.setOnClickPendingIntent(R.id.iv_mc_widget_barcode_close, PendingIntent.getBroadcast(context, 228, barcodeOffIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			}

			// When the animation flag is set, the spinner replaces the refresh icon and a fetch
			// starts with this class as the target; when the reply arrives, WidgetManager sends a
			// single update to this provider flagged to stop the animation.
			boolean refreshAnimation = WidgetPrefs.getWidgetAnimation(context);
			if (refreshAnimation)
			{
				views.setViewVisibility(R.id.pb_mc_widget_refresh, View.VISIBLE);
				views.setViewVisibility(R.id.iv_mc_widget_refresh, View.GONE);

				WidgetManager.getWidgetDataFromHttp(context, true, McouponWidgetProvider5x3.class);
			}
			else
			{
				views.setViewVisibility(R.id.pb_mc_widget_refresh, View.GONE);
				views.setViewVisibility(R.id.iv_mc_widget_refresh, View.VISIBLE);
			}

			//배너
			int barcodeBtnState = WidgetPrefs.gettWidgetBarcodeBtnState(context);
			// In barcode mode, or while the barcode-button state is 1, the banner is skipped: the
			// views are pushed here and the banner handlers and image are left unset.
			if ((barcodeBtnState == 1) || (barcodeState == 1))
			{
				appWidgetManager.updateAppWidget(appWidgetId, views);
				return views;
			}

			int size = widgetData.banner_list.size();
			if (size > 0)
			{
				//배너 이전 클릭 시
				Intent bannerLeftIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				// The left and right banner arrows send APPWIDGET_UPDATE with banner set to left
				// or right, under codes 236 and 237.
				ComponentName itemComponent6 = new ComponentName(context, McouponWidgetProvider5x3.class);
				bannerLeftIntent.setComponent(itemComponent6);
				bannerLeftIntent.putExtra("banner", "left");

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					views.setOnClickPendingIntent(R.id.iv_mc_widget_banner_left, PendingIntent.getBroadcast(context, 236, bannerLeftIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					views.setOnClickPendingIntent(R.id.iv_mc_widget_banner_left, PendingIntent.getBroadcast(context, 236, bannerLeftIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				}

				//배너 다음 클릭 시
				Intent bannerRightIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				ComponentName itemComponent7 = new ComponentName(context, McouponWidgetProvider5x3.class);
				bannerRightIntent.setComponent(itemComponent7);
				bannerRightIntent.putExtra("banner", "right");

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					views.setOnClickPendingIntent(R.id.iv_mc_widget_banner_right, PendingIntent.getBroadcast(context, 237, bannerRightIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					views.setOnClickPendingIntent(R.id.iv_mc_widget_banner_right, PendingIntent.getBroadcast(context, 237, bannerRightIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				}

				// banner_index runs from 1 to the list's size. Out of range, get throws, which
				// ends the update before the banner and the final push.
				int index = DisplayUtil.parseInt(widgetData.banner_index);
				MWidget.Banner banner = widgetData.banner_list.get(index - 1);

				String prvw_url = banner.prvw_url;
				String ot_link_url = banner.ot_link_url;
				String link_method_cd = banner.link_method_cd;
				// link_method_cd picks the banner's click behaviour below; a null value throws
				// NullPointerException at the first equals, which ends the update in the catch.
				String title = banner.title;

				//배너 상세보기
				if (link_method_cd.equals("APPLIST"))
				{
					// APPLIST banners go through the same web action as coupon and receipt, with
					// ot_link_url as the link and request code 235.
					Intent itemIntent = new Intent("mcoupon-widget-gomain-web");
					ComponentName itemComponent8 = new ComponentName(context, McouponWidgetProvider5x3.class);
					itemIntent.setComponent(itemComponent8);
					itemIntent.putExtra("GaAction", context.getString(R.string.ga_action_widget_banner));
					itemIntent.putExtra("link", ot_link_url);

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						views.setOnClickPendingIntent(R.id.iv_mc_widget_banner, PendingIntent.getBroadcast(context, 235, itemIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						views.setOnClickPendingIntent(R.id.iv_mc_widget_banner, PendingIntent.getBroadcast(context, 235, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					}
				}

				if (link_method_cd.equals("URL"))
				{
					// URL banners instead come back to this provider as APPWIDGET_UPDATE carrying
					// widget_banner, the title and the link, under request code 238.
					Intent itemIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					ComponentName itemComponent8 = new ComponentName(context, McouponWidgetProvider5x3.class);
					itemIntent.setComponent(itemComponent8);
					itemIntent.putExtra("widget_banner", true);
					itemIntent.putExtra("banner_title", title);
					itemIntent.putExtra("link", ot_link_url);

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						views.setOnClickPendingIntent(R.id.iv_mc_widget_banner, PendingIntent.getBroadcast(context, 238, itemIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						views.setOnClickPendingIntent(R.id.iv_mc_widget_banner, PendingIntent.getBroadcast(context, 238, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					}
				}

				if (link_method_cd.equals("USELESS"))
				{
					// USELESS removes any click handler from the banner image.
					views.setOnClickPendingIntent(R.id.iv_mc_widget_banner, null);
				}

				views.setViewVisibility(R.id.pb_mc_widget_banner, View.GONE);
				views.setViewVisibility(R.id.iv_mc_widget_banner, View.VISIBLE);

				// Both caches are disabled, so every update downloads the image again. The load is
				// asynchronous: the push at the end of the try normally happens first, and each
				// callback then pushes the same views again with either the bitmap or the default
				// drawable set.
				Glide.with(context).asBitmap().load(prvw_url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
						.into(new CustomTarget<Bitmap>()
						{
							@Override
							public void onLoadFailed(@Nullable Drawable errorDrawable)
							{
								super.onLoadFailed(errorDrawable);

								views.setImageViewResource(R.id.iv_mc_widget_banner, R.drawable.widget_banner_default);
								appWidgetManager.updateAppWidget(appWidgetId, views);
							}

							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
							{
								views.setImageViewBitmap(R.id.iv_mc_widget_banner, resource);
								appWidgetManager.updateAppWidget(appWidgetId, views);
							}

							// Nothing needs undoing here, since the bitmap has already been handed
							// to the RemoteViews.
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder)
							{}
						});
			}
			else
			{
				// An empty banner list shows the default banner with no arrow or banner click
				// handlers attached.
				views.setViewVisibility(R.id.pb_mc_widget_banner, View.GONE);
				views.setViewVisibility(R.id.iv_mc_widget_banner, View.VISIBLE);
				views.setImageViewResource(R.id.iv_mc_widget_banner, R.drawable.widget_banner_default);
			}

			// This push normally runs before the Glide callbacks, so until the image arrives the
			// banner shows whatever image the views already held.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		catch (RuntimeException | ParseException e)
		{
			AppLog.e(e);
		}

		// The views are returned even when the catch ran, and may then have only part of their
		// content set.
		return views;
	}

}

/*
 * Receives Firebase messages and turns their data fields (title, message, link, ad_yn, badge) into
 * app pushes, but only while WidgetPrefs holds an access token. A badge count above zero takes the
 * badge path: fields are URL-decoded, filled with default advertising text if both title and
 * message are empty, sent to BadgeHelper and stored through PushHelper. Any other count builds a
 * Bundle for showPushPopup. That method first calls handlePushData, which decodes the fields,
 * splits an optional image from the link, stores the push and posts a notification. It then starts
 * PushPopupActivity unless another app is reported running or a FullScreenDialog is open. New
 * tokens are saved through storeRegistrationId.
 */
package com.soldelor.lmscp.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.subui.PushPopupActivity;
import com.soldelor.lmscp.subui.dialog.FullScreenDialog;
import badge.BadgeHelper;
import unnamed.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jetbrains.annotations.NotNull;

public class FCMService extends FirebaseMessagingService {

	private static final String LOG_TAG = "FCM";

	/**
	 * Saves each new token to preferences through storeRegistrationId, which ignores an empty
	 * token.
	 */
	@Override
	public void onNewToken(@NotNull String token) {
		super.onNewToken(token);

		//여기서 토큰을 저장한다.
		storeRegistrationId(getApplicationContext(), token);
	}

	/**
	 * FCM 메시지를 수신하는 함수 아래 FCM은 data 필드를 사용한다.
	 * RemoteMessage(RemoteMessage 클래스)로, data 필드를 가져오려면 RemoteMessage에서 getData() 메소드를 사용해야 한다.
	 * 
	 * @param message - remote mesage send data
	 */
	@Override
	public void onMessageReceived(@NotNull RemoteMessage message) {
		try {
			// With no stored access token the whole message is dropped, with only a log line.
			if (!TextUtils.isEmpty(WidgetPrefs.getAccessToken(getApplicationContext()))) {
				AppLog.d(LOG_TAG, "From: " + message.getFrom());

				String title = "";
				String msg = "";
				String link = "";
				// Defaults to "Y", so a message with no data, or with an empty ad_yn, is handled
				// as advertising.
				String ad_yn = "Y";
				String badge = null;

				if (message.getData().size() > 0) {
					title = message.getData().get("title");
					msg = message.getData().get("message");
					link = message.getData().get("link");
					ad_yn = message.getData().get("ad_yn");
					if (TextUtils.isEmpty(ad_yn))
						ad_yn = "Y";
					badge = message.getData().get("badge");
				}
				// checking remote message information
				AppLog.d(LOG_TAG, "title : " + title);
				AppLog.d(LOG_TAG, "message : " + msg);
				AppLog.d(LOG_TAG, "link : " + link);
				AppLog.d(LOG_TAG, "ad_yn : " + ad_yn);
				AppLog.d(LOG_TAG, "badge : " + badge);

				AppLog.d(LOG_TAG, "getPushEnable : " + WidgetPrefs.getPushEnable(getApplicationContext()));

				// Only a count above zero selects the badge branch; zero, a negative value or
				// whatever DisplayUtil.parseInt yields for a missing badge goes to the popup
				// branch.
				int cnt = DisplayUtil.parseInt(badge);

				if (cnt > 0) {// 광고배지정보를 수신한 경우
					if (WidgetPrefs.getPushEnable(getApplicationContext()).equals("true")) {
						String _title = "";
						String _message = "";
						String _link = "";
						
						if (title != null) {
							// The payload fields are URL-encoded; in this branch they are decoded
							// here, while in the popup branch handlePushData decodes them.
							_title = URLDecoder.decode(title, "UTF-8");
						}
						
						if (msg != null) {
							_message = URLDecoder.decode(msg, "UTF-8");
						}

						if (link != null) {
							_link = URLDecoder.decode(link, "UTF-8");
						}
						
						AppLog.d(LOG_TAG, "badge title : " + _title);
						AppLog.d(LOG_TAG, "badge message : " + _message);
						AppLog.d(LOG_TAG, "badge link : " + _link);
						
						// When both texts are empty, the title is built from the count (badge "3"
						// puts 3 into the default coupon title) and the message becomes a fixed
						// opt-out instruction.
						if (TextUtils.isEmpty(_title) && TextUtils.isEmpty(_message)) {
							_title = "(광고)신규 발행쿠폰이 " + cnt + "건 있습니다.";
							_message = "수신거부:앱설정>PUSH수신동의해제";
						}
						
						BadgeHelper.countBadgePush(getApplicationContext(), cnt, _title, _message, _link);
						
						// Only advertising pushes (ad_yn "Y") are stored in the push list; a
						// single space is passed as the image.
						if (ad_yn == null || ad_yn.equalsIgnoreCase("Y")) {
							PushHelper.insertPush(getApplicationContext(), _title, _message, _link, " ", ad_yn);
						}
					}
				} else {// 배지가 없는 경우는 배지처리를 하면 안됨

					// The Bundle keeps the still-encoded values; handlePushData decodes them.
					Bundle b = new Bundle();
					b.putString("title", title);
					b.putString("message", msg);
					b.putString("link", link);
					b.putString("ad_yn", ad_yn);
					
					// A popup needs a non-empty title and either pushes enabled or ad_yn "N", so
					// non-advertising messages bypass the push setting.
					if (!TextUtils.isEmpty(title) && (WidgetPrefs.getPushEnable(getApplicationContext()).equals("true") || ad_yn.equalsIgnoreCase("N"))) {
						showPushPopup(b);
					}
				}
			} else {
				AppLog.d(LOG_TAG, "no token push pass ~~~~~");
			}
		} catch (Exception e) {
			AppLog.e(e);
		}
	}

	/**
	 * 실제 푸시메시지를 수신보고, 푸시를 보여주는 전처리과정중에 공통적으로 수행해야하는 항목을 여기서 UI를 구성하기전에 실행한다.
	 * 
	 * @param b -remote message
	 */
	private void showPushPopup(Bundle b) {
		AppLog.d(LOG_TAG, "doHandlePushMessage");

		if (b == null)
			return;

		// Runs before the popup checks, so the record and the notification are created even when
		// no popup is shown.
		handlePushData(b);

		// 별도의 Process가 가동중이면 팝업을 띄우지 않는다.
		boolean checkShowActivity = AppUtils.isOtherAppRunning(getApplicationContext(), true);

		if (!checkShowActivity) {
			AppLog.d(Entry.TAG, "-------------->isShowDialog : " + FullScreenDialog.isShowDialog);
			// The static flag keeps a second popup from opening over a full-screen dialog that is
			// already showing.
			if (!FullScreenDialog.isShowDialog) {
				// Popup Dialog 를 Activity 로 처리한다.
				Intent mIntent = new Intent();
				mIntent.putExtras(b);
				mIntent.setComponent(new ComponentName(getPackageName(), PushPopupActivity.class.getName()));
				// SINGLE_TOP reuses a PushPopupActivity already at the top of the stack instead of
				// stacking another.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// NEW_TASK is needed to start an activity from a service.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
			}
		}
	}

	private void handlePushData(Bundle b) {
		AppLog.d(LOG_TAG, "");

		if (b != null) {
			try {
				// All three of title, message and link are required; if any is missing, nothing is
				// stored and no notification is posted.
				if ((b.getString("title") == null) || (b.getString("message") == null) || (b.getString("link") == null))
					return;

				String title = URLDecoder.decode(b.getString("title"), "UTF-8");
				String message = URLDecoder.decode(b.getString("message"), "UTF-8");
				String linkUrl = URLDecoder.decode(b.getString("link"), "UTF-8");
				String ad_yn = b.getString("ad_yn");

				// link 는 "링크|이미지" 형식일 수 있다.
				String s3_url = null;
				// "A|B" becomes link "A" and image "B"; for "A|" split drops the trailing empty
				// part, so the length is 1 and the link stays "A|".
				if (linkUrl.contains("|")) {
					String[] links = linkUrl.split("\\|");
					if (links.length > 1) {
						s3_url = links[1];
						linkUrl = links[0];
					}
				}

				String imageUrl = null;
				if (s3_url != null && s3_url.length() > 0) {
					// The image part is decoded a second time, on top of the decode already
					// applied to the whole link.
					imageUrl = URLDecoder.decode(s3_url, "UTF-8");
				}

				// insert push information
				if (ad_yn == null || ad_yn.equalsIgnoreCase("Y")) {
					PushHelper.insertPush(getApplicationContext(), title, message, linkUrl, imageUrl, ad_yn);
				}

				// show notification
				new PushHelper(this).sendNotification(title, message, linkUrl, imageUrl);
			} catch (UnsupportedEncodingException e) {
				AppLog.e(e);
			} catch (RuntimeException re) {
				AppLog.e(re);
			}
		}
	}

	/**
	 * id를 preferences에 저장한다.
	 * 
	 * @param context - context
	 * @param token - fcm key token
	 */
	public static void storeRegistrationId(Context context, String token) {
		if (context == null || TextUtils.isEmpty(token))
			return;

		WidgetPrefs.putFcmToken(context, token);

		Log.d(LOG_TAG, "fcm token stored");
	}
}

package com.soldelor.lmscp.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.soldelor.lmscp.Entry;
import com.soldelor.lmscp.etc.AppLog;
import com.soldelor.lmscp.etc.WidgetPrefs;
import com.soldelor.lmscp.network.model.MWidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * 마트 서버 API. 요청은 별도 스레드에서 보내고 결과는 메인 스레드의 콜백으로 넘긴다.
 */
public class ProductNetwork {
    public static final String WIDGET_PATH = "/app/widget/info";

    /** 위젯 정보 조회. refreshYn 은 위젯의 새로고침 버튼으로 요청했는지 (Y/N). 실패하면 null. */
    public static void netGetWidgetData(Context context, String refreshYn, Consumer<MWidget.SubData> callback) {
        String form = "access_token=" + Uri.encode(WidgetPrefs.getAccessToken(context)) + "&refresh_yn=" + refreshYn;
        post(WIDGET_PATH, form, MWidget.class, result -> callback.accept(result != null ? result.data : null));
    }

    /** form 을 POST 하고 JSON 응답을 type 으로 읽는다. 통신 오류면 null. */
    static <T> void post(String path, String form, Class<T> type, Consumer<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T result = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(Entry.BASE_URL + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(form.getBytes(StandardCharsets.UTF_8));
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result = new Gson().fromJson(read(conn.getInputStream()), type);
                }
                conn.disconnect();
            } catch (IOException | RuntimeException e) {
                AppLog.e(e);
            }
            T done = result;
            main.post(() -> callback.accept(done));
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

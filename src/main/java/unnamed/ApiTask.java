/*
 * Sends one of four JSON POST requests for a device and returns the server's reply text from the
 * background thread; the branch is picked by the mode fixed at construction. Each branch reads
 * identity values from the shared DeviceStore field, and some also read device columns straight
 * from its readable database. It builds a JSON body and posts it to a path under the store's base
 * URL, with 2-second connect and read timeouts. For HTTPS connections each branch first installs
 * an ApiHostnameVerifier built from this task and a branch number. The reply is read by one of
 * four static helpers that join its lines into one string, and network errors are logged and
 * become an empty or fallback result rather than an exception.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared final, so every request type is handled by the switch in doInBackground rather than by
 * subclasses.
 */
public final class ApiTask extends AsyncTask<String, Void, String> {
    /**
     * Selects the branch in doInBackground and the extra logging in onPostExecute; any value other
     * than 0, 1 or 2 takes the default branch.
     */
    public final int mode;

    /**
     * Must be assigned before execute is called, because every branch dereferences it without a
     * null check and would throw in the background thread.
     */
    public DeviceStore deviceStore;

    /**
     * Only records the mode; the caller still has to set deviceStore before starting the task.
     */
    public ApiTask(int mode) {
        this.mode = mode;
    }

    /**
     * Adds nothing beyond the AsyncTask default and runs on the calling thread before
     * doInBackground.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the main thread, and its return value becomes the argument to onPostExecute; the
     * meaning and required length of args depend on mode.
     */
    @Override
    public String doInBackground(String... args) {
        // Stays empty unless a reply is actually read, so a failed default-branch request returns
        // "".
        String result = "";
        URL url = null;
        // Copied from the field in each branch, so a later change to the field does not affect a
        // request already building its body.
        DeviceStore deviceStore = null;

        // 0: 등록, 1: 토큰 업데이트, 2: 오픈 결과, 그 외: 수신 결과
        switch (mode) {
            // The default branch sits first in the switch but only runs for a mode that matches no
            // case label.
            default: {
                // args must hold at least five entries, in the order create_at, doc_id, cmp_nm,
                // send_at, agent_id; with fewer, the index reads below throw before any try block.
                String[] recevArgs = args;
                String agent_id = recevArgs[4];
                String doc_id =  recevArgs[1];
                String cmp_nm = recevArgs[2];
                String create_at = recevArgs[0];
                String send_at = recevArgs[3];

                deviceStore = this.deviceStore;

                // Always sent as 1; nothing in this branch changes it.
                int result_code = 1;
                HttpURLConnection conn = null;

                //JSON 객체 생성 후 인자 더
                String sBody = "";
                // If building the body throws JSONException, sBody stays "" and the request below
                // is still sent, with an empty body.
                try{
                    JSONObject object = new JSONObject();
                    object.accumulate("doc_id", doc_id);
                    object.accumulate("agent_id", agent_id);
                    // On Android, putting a null value removes the key, so a store getter that
                    // returns null drops that field from the body instead of sending null.
                    object.accumulate("uuid", deviceStore.getUuid());
                    object.accumulate("cust_no", deviceStore.getCustNo());
                    object.accumulate("fcm_token", deviceStore.getFcmToken());
                    object.accumulate("os_type_code", deviceStore.getOsTypeCode());
                    object.accumulate("package_nm", deviceStore.getPackageNm());
                    object.accumulate("cmp_nm", cmp_nm);
                    object.accumulate("create_at", create_at);
                    object.accumulate("send_at", send_at);
                    object.accumulate("result_code", result_code);
                    sBody = object.toString();
                    Log.d("웨이브 수신 전문", sBody);

                }catch (JSONException e){
                    Log.d("웨이브 전문 생성 에러", "에러발생");
                    e.printStackTrace();
                }

                OutputStream outStream = null;
                InputStream inputStream = null;

                try {
                    // The URL is the base URL plus a fixed path with no separator checks, so a
                    // base URL ending in "/" gives a double slash.
                    Log.d("SendReceiveResultTask", "url = " + deviceStore.getBaseUrl() + "/apis/receive");
                    url = new URL(deviceStore.getBaseUrl() + "/apis/receive");
                    //Connect
                    conn = (HttpURLConnection) url.openConnection();
                    //SSL
                    if(conn instanceof HttpsURLConnection) {
                        HttpsURLConnection sCon = (HttpsURLConnection)conn;
                        // Each branch passes its own number here (3 for this one, then 1, 0 and
                        // 2), so the verifier can tell which request it is checking.
                        sCon.setHostnameVerifier(new ApiHostnameVerifier(this, 3));
                    }
                    //set Json
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Content-type", "application/json");
                    // A value of 2000 means two seconds for each of connect and read; a slower
                    // server ends in SocketTimeoutException, which is caught below as an
                    // IOException.
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    // Enabling output makes HttpURLConnection send a POST rather than a GET when
                    // the body is written.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    //OutputStream
                    outStream = conn.getOutputStream();
                    // This branch and the open branch encode the body as UTF-8, while registration
                    // and update use EUC-KR.
                    outStream.write(sBody.getBytes("utf-8"));
                    outStream.flush();

                    //InputStream: 읽기 실패는 기록만 하고 연결은 항상 끊는다
                    try {
                        // A status of 400 or above makes getInputStream throw, and the inner catch
                        // below takes it, so result stays "".
                        inputStream = conn.getInputStream();

                        if (inputStream != null) {
                            Log.d("수신성공", "수신성공");
                            //InputStream 을 문자열로 변환하는 한줄 코드
                            result = readReceiveResponse(inputStream);
                        } else
                            result = "Did not work!";
                    } catch (IOException e) {
                        // Read errors are only printed and do not reach the outer catch, so the
                        // outer handlers only see failures from opening or writing.
                        e.printStackTrace();
                    } finally {
                        conn.disconnect();
                    }

                } catch (IOException e) {
                    // Failures to build the URL, connect or write the body end here, and result is
                    // returned as "".
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.d("InputStream", e.getLocalizedMessage());
                } finally {
                    // Closing happens in a fixed order: the connection is released first, then
                    // each stream is closed on its own, and a failing close is only printed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Returns the joined reply lines, "Did not work!" if no stream was given, or ""
                // after any failure.
                return result;
            }

            // args must hold at least two entries: args[0] is the update time and args[1] the new
            // token.
            case 1: {
                String[] updateArgs = args;
                InputStream in = null;
                String updateResult = "";
                String update_at;
                String token;
                update_at = updateArgs[0];
                token = updateArgs[1];
                // The new token is saved to the store before the request is sent, so it is kept
                // even if the update request fails.
                deviceStore = this.deviceStore;
                //토큰 갱신
                deviceStore.saveFcmToken(token);

                //JSON 객체 생성 후 인자 더
                String sBody = "";
                try{
                    JSONObject object = new JSONObject();
                    object.accumulate("uuid", deviceStore.getUuid());
                    object.accumulate("cust_no", deviceStore.getCustNo());
                    object.accumulate("fcm_token", token);

                    // The body uses the new token from args instead of reading it back from the
                    // store.
                    String readOS_VER = "SELECT os_ver FROM DEVICEINFO";
                    String os_ver = "";
                    Cursor cursor = deviceStore.getReadableDatabase().rawQuery(readOS_VER,null);
                    // The loop keeps overwriting, so the last row wins; for example, two rows with
                    // "10" then "11" send "11", and an empty table sends "".
                    while(cursor.moveToNext()) {
                        os_ver = cursor.getString(0);
                    }
                    cursor.close();
                    object.accumulate("os_ver", os_ver);

                    String readAPP_VER = "SELECT app_ver FROM DEVICEINFO";
                    String app_ver = "";
                    Cursor cursor1 = deviceStore.getReadableDatabase().rawQuery(readAPP_VER,null);
                    while(cursor1.moveToNext()) {
                        app_ver = cursor1.getString(0);
                    }
                    cursor1.close();
                    object.accumulate("app_ver", app_ver);

                    String readSDK_VER = "SELECT sdk_ver FROM DEVICEINFO";
                    String sdk_ver = "";
                    Cursor cursor2 = deviceStore.getReadableDatabase().rawQuery(readSDK_VER,null);
                    while(cursor2.moveToNext()) {
                        sdk_ver = cursor2.getString(0);
                    }
                    cursor2.close();
                    object.accumulate("sdk_ver", sdk_ver);

                    object.accumulate("update_at", update_at);
                    object.accumulate("package_nm", deviceStore.getPackageNm());
                    sBody = object.toString(); // JSON을 문자열로 변화
                    Log.d("웨이브 업데이트 전문", sBody);
                }catch (JSONException e){
                    // As in the other branches, a failed build still sends the request, here with
                    // an empty body.
                    Log.d("웨이브 전문 생성 에러", "에러발생");
                    e.printStackTrace();
                }

                // Unlike the default branch, the reply is read in this same try, so a read failure
                // lands in the catches below.
                HttpURLConnection conn = null;
                OutputStream out = null;
                try{
                    url = new URL(deviceStore.getBaseUrl() + "/apis/update");
                    conn = (HttpURLConnection) url.openConnection();
                    if(conn instanceof HttpsURLConnection) {
                        HttpsURLConnection sCon = (HttpsURLConnection)conn;
                        sCon.setHostnameVerifier(new ApiHostnameVerifier(this, 1));
                    }
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Content-type", "application/json");
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    out = conn.getOutputStream();
                    // EUC-KR encoding is used here; characters that charset cannot represent are
                    // replaced during encoding.
                    out.write(sBody.getBytes("euc-kr"));
                    out.flush();
                    in = conn.getInputStream();
                    // The braceless if and else each guard a single statement.
                    if (in != null)
                        //InputStream 을 문자열로 변환하는 한줄 코드
                        updateResult = readUpdateResponse(in);
                    else
                        updateResult = "Did not work!";
                }
                catch (IOException e1) {
                    // On any failure updateResult stays "", which is what the task then returns.
                    e1.printStackTrace();
                }catch (Exception e) {
                    Log.d("InputStream", e.getLocalizedMessage());
                }finally {
                    // The connection is released before the streams are closed, and a failing
                    // close only prints its stack trace.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in!=null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returns the joined reply text, "Did not work!", or "" after a failure.
                return updateResult;
            }

            // Registration takes no args; every field comes from the store and its DEVICEINFO
            // table.
            case 0: {
                // Ends as "FAIL" when no token is stored, "fail" when a request was tried and
                // threw, or the server's reply text otherwise.
                String status;
                deviceStore = this.deviceStore;

                String sBody = "";
                try{
                    JSONObject object = new JSONObject();
                    object.accumulate("uuid", deviceStore.getUuid());
                    object.accumulate("cust_no", deviceStore.getCustNo());
                    object.accumulate("fcm_token", deviceStore.getFcmToken());
                    // Each column is read with its own query and cursor, and as in the update
                    // branch the last row's value is kept, or "" when the table has no rows.
                    String read_DEVICE_TYPE = "SELECT device_type FROM DEVICEINFO";
                    String device_type = "";
                    Cursor cursor = deviceStore.getReadableDatabase().rawQuery(read_DEVICE_TYPE,null);
                    while(cursor.moveToNext()) {
                        device_type = cursor.getString(0);
                    }
                    cursor.close();
                    object.accumulate("device_type", device_type);
                    String read_DEVICE_MODEL = "SELECT device_model FROM DEVICEINFO";
                    String device_model = "";
                    Cursor cursor1 = deviceStore.getReadableDatabase().rawQuery(read_DEVICE_MODEL,null);
                    while(cursor1.moveToNext()) {
                        device_model = cursor1.getString(0);
                    }
                    cursor1.close();
                    object.accumulate("device_model", device_model);
                    object.accumulate("os_type_code", deviceStore.getOsTypeCode());
                    String read_OS_VER = "SELECT os_ver FROM DEVICEINFO";
                    String os_ver = "";
                    Cursor cursor2 = deviceStore.getReadableDatabase().rawQuery(read_OS_VER,null);
                    while(cursor2.moveToNext()) {
                        os_ver = cursor2.getString(0);
                    }
                    cursor2.close();
                    object.accumulate("os_ver", os_ver);
                    String read_APP_VER = "SELECT app_ver FROM DEVICEINFO";
                    String app_ver = "";
                    Cursor cursor3 = deviceStore.getReadableDatabase().rawQuery(read_APP_VER,null);
                    while(cursor3.moveToNext()) {
                        app_ver = cursor3.getString(0);
                    }
                    cursor3.close();
                    object.accumulate("app_ver", app_ver);
                    String read_SDK_VER = "SELECT sdk_ver FROM DEVICEINFO";
                    String sdk_ver = "";
                    Cursor cursor4 = deviceStore.getReadableDatabase().rawQuery(read_SDK_VER,null);
                    while(cursor4.moveToNext()) {
                        sdk_ver = cursor4.getString(0);
                    }
                    cursor4.close();
                    object.accumulate("sdk_ver", sdk_ver);
                    // create_at here comes from the DEVICEINFO table, not from args as in the
                    // receive and open branches.
                    String read_CREATE_AT = "SELECT create_at FROM DEVICEINFO";
                    String create_at = "";
                    Cursor cursor5 = deviceStore.getReadableDatabase().rawQuery(read_CREATE_AT,null);
                    while(cursor5.moveToNext()) {
                        create_at = cursor5.getString(0);
                    }
                    cursor5.close();
                    object.accumulate("create_at", create_at);
                    object.accumulate("package_nm", deviceStore.getPackageNm());

                    sBody = object.toString();

                    Log.d("웨이브 등록 전문", sBody);

                }catch (JSONException e){
                    Log.d("웨이브 전문 생성 에러", "에러발생");
                    e.printStackTrace();
                }

                // TextUtils.isEmpty is true for both null and "", so a missing token skips the
                // network call entirely and returns "FAIL".
                if (TextUtils.isEmpty(deviceStore.getFcmToken())) {
                    status = "FAIL";
                } else {
                    // Starts as the lowercase value so that an exception before the reply is read
                    // leaves "fail" as the result.
                    status = "fail";

                    Log.d("웨이브",deviceStore.getBaseUrl());
                    HttpURLConnection conn = null;
                    OutputStream out = null;
                    InputStream in = null;
                    try {
                        url = new URL(deviceStore.getBaseUrl() + "/apis/registration");
                        conn = (HttpURLConnection) url.openConnection();
                        if(conn instanceof HttpsURLConnection) {
                            HttpsURLConnection sCon = (HttpsURLConnection)conn;
                            // Number 0 identifies this registration request to the verifier.
                            sCon.setHostnameVerifier(new ApiHostnameVerifier(this, 0));
                        }
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("Content-type", "application/json");
                        conn.setConnectTimeout(2000);
                        conn.setReadTimeout(2000);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        out = conn.getOutputStream();
                        // The body is sent as EUC-KR, the same as the update branch.
                        out.write(sBody.getBytes("euc-kr"));
                        out.flush();
                        in = conn.getInputStream();
                        // With no stream the status keeps "fail"; with one, it becomes the reply
                        // text, which may be "".
                        if (in != null)
                            status = readRegistrationResponse(in);
                    } catch (IOException e) {
                        // Errors are logged and swallowed, so callers tell outcomes apart only by
                        // the returned status string.
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (out!=null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (in!=null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Also returned when the JSON build failed, because the request is still sent with
                // an empty body when a token exists.
                return status;
            }

            // Takes the same five-entry args layout as the default branch and sends the same
            // fields, but posts to the open path.
            case 2: {
                String[] openArgs = args;
                deviceStore = this.deviceStore;
                String openResult = "";
                // Fewer than five args throws here, outside any try block.
                String openAgentId = openArgs[4];
                String openDocId =  openArgs[1];
                String openCmpNm = openArgs[2];
                String openSendStr = openArgs[3];
                String openCreateStr = openArgs[0];

                String openBody = "";
                try{
                    JSONObject openJson = new JSONObject();
                    openJson.accumulate("doc_id", openDocId);
                    openJson.accumulate("agent_id", openAgentId);
                    openJson.accumulate("uuid", deviceStore.getUuid());
                    openJson.accumulate("cust_no", deviceStore.getCustNo());
                    openJson.accumulate("fcm_token", deviceStore.getFcmToken());
                    openJson.accumulate("os_type_code", deviceStore.getOsTypeCode());
                    openJson.accumulate("package_nm", deviceStore.getPackageNm());
                    openJson.accumulate("cmp_nm", openCmpNm);
                    openJson.accumulate("create_at", openCreateStr);
                    openJson.accumulate("send_at", openSendStr);
                    // Hard-coded as 1, the same as result_code in the receive body.
                    openJson.accumulate("result_code", 1);

                    openBody = openJson.toString();
                    Log.d("웨이브 오픈 전문", openBody);
                }catch (JSONException e){
                    Log.d("웨이브 전문 생성 에러", "에러발생");
                    e.printStackTrace();
                }

                OutputStream openOutStream = null;
                InputStream openInStream = null;
                HttpURLConnection connection = null;

                try {
                    // Only the path and verifier number (2) differ from the default branch's
                    // request.
                    URL openUrl = new URL(deviceStore.getBaseUrl() + "/apis/open");
                    connection = (HttpURLConnection) openUrl.openConnection();
                    //SSL
                    if(connection instanceof HttpsURLConnection) {
                        HttpsURLConnection sCon = (HttpsURLConnection)connection;
                        sCon.setHostnameVerifier(new ApiHostnameVerifier(this, 2));
                    }
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-type", "application/json");
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    openOutStream = connection.getOutputStream();
                    // UTF-8, matching the receive branch.
                    openOutStream.write(openBody.getBytes("utf-8"));
                    openOutStream.flush();
                    openInStream = connection.getInputStream();

                    // getInputStream throws rather than returning null on error statuses, so a
                    // failed status is handled by the catch blocks and leaves openResult as "".
                    if (openInStream != null) {
                        Log.d("오픈성공", "오픈성공");
                        //InputStream 을 문자열로 변환하는 한줄 코드
                        openResult = readOpenResponse(openInStream);
                    } else
                        openResult = "Did not work!";

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.d("InputStream", e.getLocalizedMessage());
                } finally {
                    // Here there is no inner try, so the connection is released only once, in this
                    // finally block.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (openOutStream != null) {
                        try {
                            openOutStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (openInStream != null) {
                        try {
                            openInStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returns the joined reply text, "Did not work!", or "".
                return openResult;
            }
        }
    }

    /**
     * Never triggered here, since doInBackground does not call publishProgress.
     */
    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Runs on the main thread with doInBackground's return value, but only logs for registration
     * and otherwise passes the result to the superclass.
     */
    @Override
    public void onPostExecute(String result) {
        if (mode == 0) {
            Log.d("웨이브", "onPostExecute");
        }
        super.onPostExecute(result);
    }

    //registration 결과 리턴
    public static String readRegistrationResponse(InputStream is) throws IOException {
        // The four read helpers share the same body; each returns the whole reply as one string.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            // No charset is given, so the platform default decodes the bytes, which is UTF-8 on
            // Android whatever charset the server used.
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine strips line endings, so lines are joined with no separator; for example, a
            // reply of "{\"a\":1}\n{}" comes back as "{\"a\":1}{}".
            while((line = br.readLine()) != null) {
                sb.append(line);
            }
            // Closes the caller's stream here; the caller's later close is then a second close on
            // the same stream.
            is.close( );
        }
        catch (RuntimeException e) {
            // Only runtime errors are caught and printed, and the text read so far is still
            // returned; IOException from reading propagates to doInBackground's catch.
            e.printStackTrace();
        }
        finally {
            // Closing the reader also closes the wrapped stream, so this runs even when the loop
            // throws.
            if (br!=null) {
                br.close();
            }
        }
        return sb.toString();
    }

    //update 결과 리턴
    public static String readUpdateResponse(InputStream is) throws IOException {
        // Same logic as readRegistrationResponse: lines are joined without separators using the
        // default charset, and IOException propagates.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close( );
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            if (br!=null) {
                br.close();
            }
        }
        return sb.toString();
    }

    /**
     * Reads the open reply with the same line-joining logic; an empty reply gives "".
     */
    public static String readOpenResponse(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close( );
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            if (br!=null) {
                br.close();
            }
        }
        return sb.toString();
    }

    /**
     * Reads the receive reply the same way; it is called inside doInBackground's inner try, so its
     * IOException is only printed there.
     */
    public static String readReceiveResponse(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close( );
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            if (br!=null) {
                br.close();
            }
        }
        // Line endings are dropped, so a multi-line JSON reply is still valid JSON once joined,
        // but line breaks inside string values are lost.
        return sb.toString();
    }
}

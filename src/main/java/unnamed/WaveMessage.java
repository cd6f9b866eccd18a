/*
 * Holds one push message's sender, target and document fields plus its PushData, and turns them
 * into JSON text. stringValue builds the MESSAGE_INFO row from doc_id and that same text, so the
 * stored message and toString always share one layout. PushData fields sit in the same top-level
 * JSON object as the identity keys rather than in a nested one.
 */
package unnamed;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wave message: who sent it to which device, and its PushData.
 */
public final class WaveMessage implements Serializable {
    public String agentId;
    public String appNm;
    public String uUid;
    public String docId;
    public PushData data;

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAppNm(String appNm) {
        this.appNm = appNm;
    }

    public void setuUid(String uUid) {
        this.uUid = uUid;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setData(PushData data) {
        this.data = data;
    }

    /** The MESSAGE_INFO row of this message: its doc_id and the message as text. */
    public ContentValues stringValue() {
        ContentValues values = new ContentValues();
        values.put("doc_id", docId);
        values.put("message", toString());
        return values;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put returns the same object, so the keys chain; put with a null value
            // leaves the key out, so unset fields are simply absent from the text.
            json.put("agent_id", agentId).put("app_nm", appNm).put("uuid", uUid).put("doc_id", docId);
            // Without data, only the four identity keys appear.
            if (data != null) {
                json.put("cmp_nm", data.cmpNm).put("push_type", data.pushType).put("txt_dtl_tl", data.txtDtlTl)
                        .put("txt_dtl_cn", data.txtDtlCn).put("inapp_noti_image", data.inappNotiImage)
                        .put("popup_image", data.popupImage).put("inapp_link", data.inappLink)
                        .put("create_at", data.createAt).put("link", data.link);
            }
        } catch (JSONException e) {
            // A JSONException stops the chain, so the text holds only the keys added before it.
            e.printStackTrace();
        }
        return json.toString();
    }
}

/*
 * Holds one wave message's fields as public strings, each with its own setter; being Serializable,
 * the whole object can be put into an Intent or Bundle.
 */
package unnamed;

import java.io.Serializable;

/**
 * The contents of one wave message as its data map carries them.
 */
public final class PushData implements Serializable {
    /**
     * Each field starts null and stays null until its setter is called, so an unset field is null,
     * not an empty string.
     */
    public String docId;
    public String cmpNm;
    public String pushType;
    public String txtDtlTl;
    public String txtDtlCn;
    public String inappNotiImage;
    public String popupImage;
    public String inappLink;
    public String createAt;
    public String agentId;
    public String link;

    /**
     * The setters only store the value; they don't check or trim it, and a later call overwrites
     * an earlier one.
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setCmpNm(String cmpNm) {
        this.cmpNm = cmpNm;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTxtDtlTl(String txtDtlTl) {
        this.txtDtlTl = txtDtlTl;
    }

    public void setTxtDtlCn(String txtDtlCn) {
        this.txtDtlCn = txtDtlCn;
    }

    public void setInappNotiImage(String inappNotiImage) {
        this.inappNotiImage = inappNotiImage;
    }

    public void setPopupImage(String popupImage) {
        this.popupImage = popupImage;
    }

    public void setInappLink(String inappLink) {
        this.inappLink = inappLink;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

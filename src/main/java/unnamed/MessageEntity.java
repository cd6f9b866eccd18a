/*
 * Carries a wave popup's image URL, text, link and code to WaveDialogActivity inside an Intent, as
 * a Parcelable. writeToParcel and CREATOR are the two halves of that trip and must keep the same
 * order. DbHelper passes the push's ad flag in as messageCode.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wave popup's message as WaveDialogActivity receives it in its "message" extra.
 */
public final class MessageEntity implements Parcelable {
    public String imageUrl;
    public String messageText;
    public String messageLink;
    public String messageCode;

    public MessageEntity(String imageUrl, String messageText, String messageLink, String messageCode) {
        this.imageUrl = imageUrl;
        this.messageText = messageText;
        this.messageLink = messageLink;
        this.messageCode = messageCode;
    }

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel wrote them: image URL, text, link, code.
            // Java evaluates arguments left to right, so each value reaches the right parameter;
            // reordering either side would swap fields without an error.
            return new MessageEntity(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(messageText);
        dest.writeString(messageLink);
        dest.writeString(messageCode);
    }

    @Override
    public String toString() {
        // Prints all four fields for debugging; a null field shows as "null".
        return "MessageEntity{imageUrl=" + imageUrl + ", messageText=" + messageText
                + ", messageLink=" + messageLink + ", messageCode=" + messageCode + "}";
    }
}

/*
 * A Parcelable holding a name, a time in milliseconds and a count, written as three numbered
 * fields inside a header block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class LongStringIntParcelable extends BaseParcelable {
    public static final Parcelable.Creator<LongStringIntParcelable> CREATOR = new ParcelCreator(24);
    public final String name;
    public final long timeMillis;
    public final int count;

    public LongStringIntParcelable(long timeMillis, String name, int count) {
        this.name = name;
        this.timeMillis = timeMillis;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The fields are written in id order 1, 2, 3. The sizes 8 and 4 given before the long and
        // the int match their byte widths, and finishHeader receives the start position that
        // beginHeader returned.
        int headerStart = CommonUtils.beginHeader(parcel, 20293);
        CommonUtils.writeString(parcel, 1, this.name);
        CommonUtils.writeFieldHeader(parcel, 2, 8);
        parcel.writeLong(this.timeMillis);
        CommonUtils.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.count);
        CommonUtils.finishHeader(parcel, headerStart);
    }
}

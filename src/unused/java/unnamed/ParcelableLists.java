/*
 * Parcelable holding a list of strings and a list of TypedItem objects; the Parcel constructor
 * reads them in the same order writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableLists implements Parcelable{
    public static final Parcelable.Creator<ParcelableLists> CREATOR = new ParcelCreator(3);
    public final ArrayList strings;
    public final ArrayList typedItems;


    /**
     * Order must match writeToParcel: strings first, then typed items.
     */
    public ParcelableLists(Parcel in) {
        strings = in.createStringArrayList();
        typedItems = in.createTypedArrayList(TypedItem.CREATOR);
    }

    @Override
    public final int describeContents() {
            // Zero flags no special contents such as file descriptors.
            return 0;}

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(strings);
        dest.writeTypedList(typedItems);
    }
}

/*
 * Rebuilds a UserInfoBundle from a SafeParcel, reading two strings and a typed list of
 * UserInfoEntry values, tagged with ids 1 to 3, until the object's end offset.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.UserInfoEntry;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SessionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<UserInfoEntry> entries = null;
        String firstValue = null;
        String secondValue = null;
        // Field order in the parcel does not matter; any id that never appears leaves its variable
        // null, and that null is passed on to the constructor.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 3:
                    // Each list element is rebuilt with UserInfoEntry.CREATOR, so the writer must
                    // have stored the entries as a typed list.
                    entries = SafeParcelReader.createTypedList(parcel, header, UserInfoEntry.CREATOR);
                    break;
                case 2:
                    secondValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 1:
                    firstValue = SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments go in the order id 1, id 2, then the list.
        return new UserInfoBundle(firstValue, secondValue, entries);
    }

    @Override
    public final Object[] newArray(int size) {
        return  new UserInfoBundle[size];
    }
}

/*
 * Rebuilds an AdditionalUserInfo from a SafeParcel by reading tagged fields up to the object's end
 * offset and matching each one on its id.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdditionalUserInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String providerId = null;
        String rawUserInfo = null;
        boolean newUser = false;
        // Fields may come in any order, and an id missing from the parcel keeps its null or false
        // default.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    // Unknown ids are skipped, so extra fields from another writer do not break
                    // reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 3:
                    newUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    rawUserInfo = SafeParcelReader.createString(parcel, header);
                    break;
                case 1:
                    providerId = SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Going through the checking constructor means a parcel lacking field 1 or 2 throws here
        // rather than yielding a partial record.
        return new AdditionalUserInfo(providerId, rawUserInfo, newUser);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdditionalUserInfo[size];
    }
}

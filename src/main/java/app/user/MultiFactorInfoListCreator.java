/*
 * Rebuilds a MultiFactorInfoList from a Parcel by reading field headers up to the end of the
 * object. Id 1 is read as a typed list of PhoneMultiFactorInfo, and any other id is skipped.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import auth.PhoneMultiFactorInfo;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MultiFactorInfoListCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new MultiFactorInfoList[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // If id 1 appears twice, the later list replaces the earlier one. If it is absent,
            // null is passed on and the constructor puts an empty list in its place.
            if (SafeParcelReader.getFieldId(readHeader) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, readHeader, PhoneMultiFactorInfo.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new MultiFactorInfoList(arrayList);
    }
}

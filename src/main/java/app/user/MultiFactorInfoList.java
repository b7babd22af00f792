/*
 * Wraps a list of phone multi-factor entries as a SafeParcelable with a single field, id 1. The
 * constructor is used both directly and by MultiFactorInfoListCreator, and writeToParcel writes
 * the list back as a typed list under the same id.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import auth.PhoneMultiFactorInfo;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

@SafeParcelable.Class(creator = "MultiFactorInfoListCreator")
public final class MultiFactorInfoList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MultiFactorInfoList> CREATOR = new MultiFactorInfoListCreator();
    @SafeParcelable.Field(getter = "getPhoneMultiFactorInfoList", id = 1)
    public final List phoneMultiFactorInfos;

    @SafeParcelable.Constructor
    public MultiFactorInfoList(@SafeParcelable.Param(id = 1) List list) {
        // A parcel without field 1 arrives here as null, which becomes an empty list, so the field
        // is never null.
        if (list == null) {
            list = new ArrayList();
        }
        this.phoneMultiFactorInfos = list;
    }

    public final List copyPhoneMultiFactorInfos() {
        ArrayList arrayList = new ArrayList();
        // Returns a new list holding the same element objects. Each element is cast to
        // PhoneMultiFactorInfo, so an element of any other type throws ClassCastException.
        for (PhoneMultiFactorInfo info : (List<PhoneMultiFactorInfo>) this.phoneMultiFactorInfos) {
            arrayList.add(info);
        }
        return arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, this.phoneMultiFactorInfos, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}

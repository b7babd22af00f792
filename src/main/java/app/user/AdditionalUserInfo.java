/*
 * Immutable SafeParcelable record of a provider ID, that provider's raw user info string and a
 * new-user flag. AdditionalUserInfoCreator rebuilds instances through the annotated constructor,
 * which rejects a null or empty provider ID or raw info. The boolean-only constructor leaves both
 * strings null. writeToParcel and the creator must agree on field ids 1 to 3.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "DefaultAdditionalUserInfoCreator")
public final class AdditionalUserInfo implements SafeParcelable {

    @Constructor
    public AdditionalUserInfo(@Param(id = 1) String providerId, @Param(id = 2) String rawUserInfo, @Param(id = 3) boolean newUser) {
        Preconditions.checkNotEmpty(providerId);
        Preconditions.checkNotEmpty(rawUserInfo);
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
        com.google.firebase.auth.internal.a_2.c(this.rawUserInfo);
        this.newUser = newUser;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader back-fills the object length at start, so every field write must sit
        // between these two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.providerId, false);
        SafeParcelWriter.writeString(parcel, 2, this.rawUserInfo, false);
        SafeParcelWriter.writeBoolean(parcel, 3, this.newUser);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Builds a record holding only the new-user flag, for callers that have no provider raw info.
     */
    public AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
        this.rawUserInfo = null;
        this.providerId = null;
    }

    @Field(getter = "getProviderId", id = 1)
    public final String providerId;
    @Field(getter = "isNewUser", id = 3)
    public final boolean newUser;
    @Field(getter = "getRawUserInfo", id = 2)
    public final String rawUserInfo;
    public static final Parcelable.Creator<AdditionalUserInfo> CREATOR = new AdditionalUserInfoCreator();
}

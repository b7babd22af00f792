/*
 * SafeParcelable bundle of a signed-in user, the AdditionalUserInfo for one of its providers and
 * an OAuth credential. The annotated constructor, used by SignInResultCreator, stores all three as
 * given, nulls included. The user-only constructor derives the other two from the user object.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.auth.OAuthCredentialInfo;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

@SafeParcelable.Class(creator = "DefaultAuthResultCreator")
public final class SignInResult implements SafeParcelable {

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null field is left out of the parcel entirely, and the creator
        // then restores it as null.
        SafeParcelWriter.writeParcelable(parcel, 1, this.user, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.additionalUserInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.oAuthCredential, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Constructor
    public SignInResult(@Param(id = 1) DefaultFirebaseUser user,@Param(id = 2) AdditionalUserInfo additionalUserInfo, @Param(id = 3) OAuthCredentialInfo oAuthCredential) {
        this.user = user;
        this.additionalUserInfo = additionalUserInfo;
        this.oAuthCredential = oAuthCredential;
    }

    /**
     * Requires a non-null user, and every entry returned by getUserInfos must be a
     * ProviderUserInfo or the cast throws.
     */
    public SignInResult(DefaultFirebaseUser firebaseUser) {
        this.user = Preconditions.checkNotNull(firebaseUser);
        List list = this.user.getUserInfos();
        this.additionalUserInfo = null;
        // Later entries overwrite earlier ones, so the last provider with non-empty raw info wins:
        // for entries [A with empty raw info, B with raw info, C with raw info], C is used.
        for (int i = 0;; i++) {
            if (i < list.size()) {
                if (!TextUtils.isEmpty(((ProviderUserInfo)list.get(i)).getRawUserInfo()))
                    this.additionalUserInfo = new AdditionalUserInfo(((ProviderUserInfo)list.get(i)).getProviderId(), ((ProviderUserInfo)list.get(i)).getRawUserInfo(), firebaseUser.isNewUser());
            } else {
                break;
            }
        }
        // When no provider carries raw info, a flag-only record keeps additionalUserInfo non-null.
        if (this.additionalUserInfo == null)
            this.additionalUserInfo = new AdditionalUserInfo(firebaseUser.isNewUser());
        this.oAuthCredential = firebaseUser.getDefaultOAuthCredential();
    }

    @Field(getter = "getUser", id = 1)
    public DefaultFirebaseUser user;

    @Field(getter = "getAdditionalUserInfo", id = 2)
    public AdditionalUserInfo additionalUserInfo;

    @Field(getter = "getOAuthCredential", id = 3)
    public OAuthCredentialInfo oAuthCredential;

    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
}

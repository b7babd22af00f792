/*
 * Rebuilds a SignInResult from a SafeParcel, reading the user, the AdditionalUserInfo and the
 * OAuth credential as nested parcelables tagged with ids 1 to 3.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.OAuthCredentialInfo;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator
  implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        OAuthCredentialInfo oAuthCredential = null;
        AdditionalUserInfo additionalUserInfo = null;
        DefaultFirebaseUser defaultFirebaseUser = null;
        // Fields may arrive in any order; a field absent from the parcel stays null, which the
        // annotated constructor accepts without checks.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 3:
                    // Each nested object is read with its own class's CREATOR, so a nested
                    // AdditionalUserInfo with empty strings throws during this read.
                    oAuthCredential = SafeParcelReader.createParcelable(parcel, header, OAuthCredentialInfo.CREATOR);
                    break;
                case 2:
                    additionalUserInfo = SafeParcelReader.createParcelable(parcel, header, AdditionalUserInfo.CREATOR);
                    break;
                case 1:
                    defaultFirebaseUser = SafeParcelReader.createParcelable(parcel, header, DefaultFirebaseUser.CREATOR);
                    break;
            }
        }
        // ensureAtEnd throws if reading did not stop exactly at the end offset taken from the
        // header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(defaultFirebaseUser, additionalUserInfo, oAuthCredential);
    }

    @Override
    public final Object[] newArray(int size) {
        return  new SignInResult[size];
    }
}

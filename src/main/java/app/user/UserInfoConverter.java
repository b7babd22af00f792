/*
 * Converts zzwi records into multi-factor entries, producing a PhoneMultiFactorInfo only when
 * zze() is non-empty and null otherwise. The list method never returns null: null or empty input
 * gives a new empty list, and records that convert to null are dropped, so three records with one
 * empty zze() give two entries.
 */
package app.user;

import android.text.TextUtils;

import auth.MultiFactorInfo;
import auth.PhoneMultiFactorInfo;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzwi;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoConverter {

    public static MultiFactorInfo convertUserInfo(zzwi userInfo) {
        if (userInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(userInfo.zze())) {
            return new PhoneMultiFactorInfo(userInfo.zzd(), userInfo.zzc(), userInfo.zza(), Preconditions.checkNotEmpty(userInfo.zze()));
        }
        return null;
    }

    public static List convertUserInfoList(List userInfo) {
        if (userInfo == null || userInfo.isEmpty()) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        for (zzwi info : (List<zzwi>) userInfo) {
            MultiFactorInfo converted = convertUserInfo(info);
            if (converted != null) {
                arrayList.add(converted);
            }
        }
        return arrayList;
    }
}

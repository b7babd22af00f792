/*
 * Models a signed-in user as a SafeParcelable AuthUser whose state lives in public fields numbered
 * 1 to 12 for parceling. setProviderData is the entry point for identity data: it fills userInfos,
 * the non-"firebase" provider IDs and defaultAuthUserInfo, which getUid and getProviderId then
 * read. The cached token state feeds getTenantId and isAnonymous through TokenResultFactory
 * claims. It must be set with setCachedTokenState before zze or zzf are called. The anonymous flag
 * is a lazily computed cache that writeToParcel also fills, so parceling can change it.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import app.AppInstance;

import auth.AuthUser;
import auth.AuthUserInfo;
import auth.DefaultOAuthCredential;
import auth.MultiFactorInfo;
import auth.PhoneMultiFactorInfo;
import auth.UserMetadata;
import auth.UserMultiFactor;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzwe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SafeParcelable.Class(creator = "DefaultFirebaseUserCreator")
public final class DefaultFirebaseUser extends AuthUser {
    /**
     * Android uses this to rebuild instances from a Parcel, so the field ids below must match the
     * ids writeToParcel writes.
     */
    public static final Parcelable.Creator<DefaultFirebaseUser> CREATOR = new DefaultFirebaseUserCreator();
    /**
     * The identity read by getUid and getProviderId: setProviderData sets it to the entry whose
     * provider ID is "firebase", or else to the first entry.
     */
    @SafeParcelable.Field(getter = "getDefaultAuthUserInfo", id = 2)
    public DefaultUserInfo defaultAuthUserInfo;
    @SafeParcelable.Field(getter = "getFirebaseAppName", id = 3)
    public final String firebaseAppName;
    @SafeParcelable.Field(getter = "getUserType", id = 4)
    public String userType;
    @SafeParcelable.Field(getter = "getUserInfos", id = 5)
    public List userInfos;
    /**
     * Holds the provider IDs of every entry in userInfos except the "firebase" one, in list order;
     * zzg exposes it and it is parcelled as field 6.
     */
    @SafeParcelable.Field(getter = "getProviders", id = 6)
    public List providers;
    @SafeParcelable.Field(getter = "getCurrentVersion", id = 7)
    public String currentVersion;
    /**
     * A three-state cache: null means not yet computed, and isAnonymous returns only a stored
     * FALSE without recomputing it.
     */
    @SafeParcelable.Field(getter = "isAnonymous", id = 8)
    public Boolean anonymous;
    @SafeParcelable.Field(getter = "getMetadata", id = 9)
    public DefaultUserMetadata metadata;
    @SafeParcelable.Field(getter = "isNewUser", id = 10)
    public boolean newUser;
    @SafeParcelable.Field(getter = "getDefaultOAuthCredential", id = 11)
    public DefaultOAuthCredential defaultOAuthCredential;
    @SafeParcelable.Field(getter = "getMultiFactorInfoList", id = 12)
    public MultiFactorInfoList multiFactorInfoList;
    /**
     * Stays null on a user built with the app constructor until setCachedTokenState is called; zze
     * and zzf use it directly.
     */
    @SafeParcelable.Field(getter = "getCachedTokenState", id = 1)
    public zzwe cachedTokenState;

    /**
     * The parcel constructor stores every value as given, with no checks, so nulls read from the
     * parcel stay null.
     */
    @SafeParcelable.Constructor
    public DefaultFirebaseUser(@SafeParcelable.Param(id = 1) zzwe cachedTokenState, @SafeParcelable.Param(id = 2) DefaultUserInfo defaultAuthUserInfo, @SafeParcelable.Param(id = 3) String firebaseAppName, @SafeParcelable.Param(id = 4) String userType, @SafeParcelable.Param(id = 5) List userInfos, @SafeParcelable.Param(id = 6) List providers, @SafeParcelable.Param(id = 7) String currentVersion, @SafeParcelable.Param(id = 8) Boolean anonymous, @SafeParcelable.Param(id = 9) DefaultUserMetadata metadata, @SafeParcelable.Param(id = 10) boolean newUser, @SafeParcelable.Param(id = 11) DefaultOAuthCredential defaultOAuthCredential, @SafeParcelable.Param(id = 12) MultiFactorInfoList multiFactorInfoList) {
        this.cachedTokenState = cachedTokenState;
        this.defaultAuthUserInfo = defaultAuthUserInfo;
        this.firebaseAppName = firebaseAppName;
        this.userType = userType;
        this.userInfos = userInfos;
        this.providers = providers;
        this.currentVersion = currentVersion;
        this.anonymous = anonymous;
        this.metadata = metadata;
        this.newUser = newUser;
        this.defaultOAuthCredential = defaultOAuthCredential;
        this.multiFactorInfoList = multiFactorInfoList;
    }

    /**
     * Needs a non-null app and a non-null provider list. Only the app's name is kept, and the
     * token state is left null.
     */
    public DefaultFirebaseUser(AppInstance firebaseApp, List list) {
        Preconditions.checkNotNull(firebaseApp);
        this.firebaseAppName = firebaseApp.getName();
        this.userType = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        setCurrentVersion("2");
        setProviderData(list);
    }

    @Override
    public final UserMultiFactor getMultiFactor() {
        return new DefaultUserMultiFactor(this);
    }

    @Override
    public final List<? extends AuthUserInfo> getProviderData() {
        // Returns the live userInfos list, not a copy, so any change a caller makes alters this
        // user's provider data.
        return this.userInfos;
    }

    @Override
    public final String getTenantId() {
        Map map;
        zzwe tokenState = this.cachedTokenState;
        // Returns null when there is no token state, when its zze() is null, or when the parsed
        // claims have no "firebase" map; for example, claims {"firebase": {"tenant": "t1"}} give
        // "t1".
        if (tokenState == null || tokenState.zze() == null || (map = (Map) TokenResultFactory.createTokenResult(this.cachedTokenState.zze()).getClaims().get("firebase")) == null) {
            return null;
        }
        return (String) map.get("tenant");
    }

    @Override
    public final String getUid() {
        // Throws NullPointerException if defaultAuthUserInfo was never set, for example by
        // setProviderData.
        return this.defaultAuthUserInfo.getUid();
    }

    @Override
    public final boolean isAnonymous() {
        String signInProvider;
        Boolean cached = this.anonymous;
        // A cached FALSE, for example after markNotAnonymous, is final. Null or TRUE is recomputed
        // from the current data on every call.
        if (cached == null || cached.booleanValue()) {
            zzwe tokenState = this.cachedTokenState;
            if (tokenState != null) {
                signInProvider = TokenResultFactory.createTokenResult(tokenState.zze()).getSignInProvider();
            } else {
                // With no token state the sign-in provider is taken as empty, which never equals
                // "custom".
                signInProvider = "";
            }
            boolean anonymousUser = false;
            // The user counts as anonymous when there is at most one provider entry and the
            // sign-in provider is not "custom"; for example, two entries give false, and one entry
            // with provider "custom" gives false.
            if (this.userInfos.size() <= 1 && (signInProvider == null || !signInProvider.equals("custom"))) {
                anonymousUser = true;
            }
            this.anonymous = Boolean.valueOf(anonymousUser);
        }
        return this.anonymous.booleanValue();
    }

    @Override
    public final AuthUser toNonAnonymous() {
        // Stores FALSE, which isAnonymous then returns without recomputing.
        markNotAnonymous();
        return this;
    }

    @Override
    public final AuthUser setProviderData(List list) {
        Preconditions.checkNotNull(list);
        // Both lists are replaced rather than appended to, so each call drops the previous
        // provider data, but defaultAuthUserInfo is not reset.
        this.userInfos = new ArrayList(list.size());
        this.providers = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            AuthUserInfo userInfo = (AuthUserInfo) list.get(i);
            // A "firebase" entry becomes the default identity and is left out of providers; if
            // there are several, the last one wins.
            if (userInfo.getProviderId().equals("firebase")) {
                this.defaultAuthUserInfo = (DefaultUserInfo) userInfo;
            } else {
                synchronized (this) {
                    this.providers.add(userInfo.getProviderId());
                }
            }
            synchronized (this) {
                // Every entry is kept, the "firebase" one included. An element that is not a
                // DefaultUserInfo throws ClassCastException.
                this.userInfos.add((DefaultUserInfo) userInfo);
            }
        }
        // Falls back to the first entry only when no default exists, counting one left from an
        // earlier call; if the list is empty, get(0) then throws IndexOutOfBoundsException.
        if (this.defaultAuthUserInfo == null) {
            synchronized (this) {
                this.defaultAuthUserInfo = (DefaultUserInfo) this.userInfos.get(0);
            }
        }
        return this;
    }

    @Override
    public final zzwe getCachedTokenState() {
        return this.cachedTokenState;
    }

    @Override
    public final void setCachedTokenState(zzwe tokenState) {
        // Rejects null, so once the token state is set it can be replaced but not cleared.
        this.cachedTokenState = Preconditions.checkNotNull(tokenState);
    }

    @Override
    public final void setMultiFactorInfos(List list) {
        MultiFactorInfoList infoList;
        Parcelable.Creator<MultiFactorInfoList> creator = MultiFactorInfoList.CREATOR;
        // Null or empty input sets the field to null. Non-empty input with no phone entries gives
        // an empty MultiFactorInfoList, not null.
        if (list == null || list.isEmpty()) {
            infoList = null;
        } else {
            ArrayList arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                MultiFactorInfo info = (MultiFactorInfo) it.next();
                // Keeps only phone-based factors and drops any other MultiFactorInfo types without
                // notice.
                if (info instanceof PhoneMultiFactorInfo) {
                    arrayList.add((PhoneMultiFactorInfo) info);
                }
            }
            infoList = new MultiFactorInfoList((List) arrayList);
        }
        this.multiFactorInfoList = infoList;
    }

    @Override
    public final String getProviderId() {
        return this.defaultAuthUserInfo.getProviderId();
    }

    public final AppInstance getFirebaseApp() {
        // Looks the app up by its stored name on every call, because only the name is held and
        // parcelled.
        return AppInstance.getInstance(this.firebaseAppName);
    }

    public final UserMetadata getMetadata() {
        return this.metadata;
    }

    public final DefaultOAuthCredential getDefaultOAuthCredential() {
        return this.defaultOAuthCredential;
    }

    public final DefaultFirebaseUser markNotAnonymous() {
        this.anonymous = Boolean.FALSE;
        return this;
    }

    public final DefaultFirebaseUser setCurrentVersion(String str) {
        this.currentVersion = str;
        return this;
    }

    public final List getUserInfos() {
        return this.userInfos;
    }

    public final void setDefaultOAuthCredential(DefaultOAuthCredential defaultOAuthCredential) {
        this.defaultOAuthCredential = defaultOAuthCredential;
    }

    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final void setMetadata(DefaultUserMetadata metadata) {
        this.metadata = metadata;
    }

    public final List getMultiFactorInfos() {
        MultiFactorInfoList infoList = this.multiFactorInfoList;
        if (infoList != null) {
            // Callers always get a new list, empty when no factors are stored, so changing that
            // list leaves this user unchanged.
            return infoList.copyPhoneMultiFactorInfos();
        }
        return new ArrayList();
    }

    public final boolean isNewUser() {
        return this.newUser;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field ids match the @SafeParcelable.Field ids declared above. The final false argument
        // means a null value is left out rather than written.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.cachedTokenState, i, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.defaultAuthUserInfo, i, false);
        SafeParcelWriter.writeString(parcel, 3, this.firebaseAppName, false);
        SafeParcelWriter.writeString(parcel, 4, this.userType, false);
        SafeParcelWriter.writeTypedList(parcel, 5, this.userInfos, false);
        // Writes field 6 from zzg(), which returns providers.
        SafeParcelWriter.writeStringList(parcel, 6, zzg(), false);
        SafeParcelWriter.writeString(parcel, 7, this.currentVersion, false);
        // Calls isAnonymous instead of writing the field, so parceling computes and caches the
        // flag. This needs userInfos to be non-null unless the flag is already FALSE.
        SafeParcelWriter.writeBooleanObject(parcel, 8, Boolean.valueOf(isAnonymous()), false);
        SafeParcelWriter.writeParcelable(parcel, 9, this.metadata, i, false);
        SafeParcelWriter.writeBoolean(parcel, 10, this.newUser);
        SafeParcelWriter.writeParcelable(parcel, 11, this.defaultOAuthCredential, i, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.multiFactorInfoList, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public final List zzg() {
        return this.providers;
    }

    /**
     * Throws NullPointerException when no token state is set; zzf below needs it too.
     */
    @Override
    public final String zze() {
        return this.cachedTokenState.zze();
    }

    @Override
    public final String zzf() {
        return this.cachedTokenState.zzh();
    }
}

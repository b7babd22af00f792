/*
 * Rejects a null or empty ID token on construction; this constructor does not keep it.
 */
package app.user;

import com.google.android.gms.common.internal.Preconditions;

public final class IdTokenCredential extends app.auth.IdTokenCredentialBase {
    public IdTokenCredential(String idToken) {
        Preconditions.checkNotEmpty(idToken);
    }
}

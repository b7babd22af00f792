/*
 * Requires a non-empty email and password when constructed; this constructor checks both but
 * stores neither.
 */
package app.user;

import com.google.android.gms.common.internal.Preconditions;

public final class EmailPasswordCredential extends app.auth.EmailCredentialBase {
    public EmailPasswordCredential(String email, String password) {
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
    }
}

/*
 * Requires a non-empty Google ID token and a non-null profile change request on construction; the
 * constructor checks both and stores neither.
 */
package app.user;

import app.auth.ProfileChangeRequest;

import com.google.android.gms.common.internal.Preconditions;

public final class ProviderCredential extends app.auth.ProviderCredentialBase
{

    public ProviderCredential(String googleIdToken, ProfileChangeRequest userProfileChangeRequest) {
        Preconditions.checkNotEmpty(googleIdToken);
        Preconditions.checkNotNull(userProfileChangeRequest);
    }
}

/*
 * Declares a final FirebaseAuth subclass whose constructor only passes the app and dependency
 * provider upward.
 */
package app.user;

import app.AppInstance;

import com.google.firebase.auth.FirebaseAuth;

import deps.DependencyProvider;

public final class CustomFirebaseAuth extends FirebaseAuth {
    public CustomFirebaseAuth(AppInstance app, DependencyProvider provider) {
        super(app, provider);
    }
}

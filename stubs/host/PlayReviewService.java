/*
 * Stand-in for the Play Store's in-app review service, which the app reaches through the Play Store
 * on a device and which can't be had here: a Robolectric shadow of the served library's
 * ReviewManagerFactory that hands out the library's own FakeReviewManager, whose review flow
 * completes at once without showing a card.
 */
package stubs.host;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReviewManagerFactory.class, isInAndroidSdk = false)
public class PlayReviewService {

    @Implementation
    protected static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}

/*
 * Stand-in for the Firebase Dynamic Links short-link service, which the app reaches through Play
 * services on a device and which can't be had here: a Robolectric shadow of the served library's
 * DynamicLink.Builder.buildShortDynamicLink(). It builds the long link as the library does, gives
 * it a short path under the same domain (the same long link keeps its short link) and answers with
 * it at once.
 */
package stubs.host;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(value = DynamicLink.Builder.class, isInAndroidSdk = false)
public class ShortLinkService {

    private static final Map<Uri, Uri> shortLinks = new LinkedHashMap<>();

    @RealObject
    private DynamicLink.Builder builder;

    @Implementation
    protected Task<ShortDynamicLink> buildShortDynamicLink() {
        Uri longLink = builder.buildDynamicLink().getUri();
        Uri shortLink;
        synchronized (ShortLinkService.class) {
            shortLink = shortLinks.get(longLink);
            if (shortLink == null) {
                // Paths count up in base 36, so the 36th new long link gets "10".
                String path = Integer.toString(shortLinks.size() + 1, 36);
                shortLink = longLink.buildUpon().clearQuery().path(path).build();
                shortLinks.put(longLink, shortLink);
            }
        }
        Uri link = shortLink;
        return Tasks.forResult(new ShortDynamicLink() {
            @Override public Uri getShortLink() { return link; }
            @Override public Uri getPreviewLink() { return link.buildUpon().appendQueryParameter("d", "1").build(); }
            // Never any warnings here; the real service can return some.
            @Override public List<? extends Warning> getWarnings() { return Collections.emptyList(); }
        });
    }
}

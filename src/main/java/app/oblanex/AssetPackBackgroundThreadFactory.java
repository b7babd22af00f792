/*
 * Supplies one shared thread factory whose threads all carry the name
 * "AssetPackBackgroundExecutor"; it changes no other thread setting.
 */
package app.oblanex;

import java.util.concurrent.ThreadFactory;

public final class AssetPackBackgroundThreadFactory implements ThreadFactory {

    public static final ThreadFactory INSTANCE = new AssetPackBackgroundThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AssetPackBackgroundExecutor");
    }
}

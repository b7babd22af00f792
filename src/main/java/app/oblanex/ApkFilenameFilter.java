/*
 * Shares one FilenameFilter whose accept result comes solely from m_2.b on the name, ignoring the
 * directory argument.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.m_2;

import java.io.File;
import java.io.FilenameFilter;

public final class ApkFilenameFilter implements FilenameFilter {
    public static final FilenameFilter filter = new ApkFilenameFilter();

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        return m_2.b(name);
    }
}

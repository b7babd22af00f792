package download

import android.content.Context
import app.session.UserSession
import com.cytetra.mastercraft.repository.model.ItemFile
import com.cytetra.mastercraft.repository.model.ModItemModel
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Where a mod's files are kept on the device: a download on its way and an archive being unpacked
 * in the cache, the finished files that are handed to the game in the app's external files, and
 * the skins' copies beside them.
 */
object ModFiles {

    /**
     * The "downloads" folder is made if missing; only the path is returned, and no file is
     * created.
     */
    fun getDownloadFile(context: Context, name: String): File? = File(context.cacheDir, "downloads").run { mkdirs(); File(this, name) }

    /** A new empty folder to unpack the archive [name] into. */
    fun getExtractDir(context: Context, name: String): File? =
        File(File(context.cacheDir, "extract"), name).apply { deleteRecursively(); mkdirs() }

    /** A finished file; none while the device has no external files. */
    fun getExternalFile(context: Context, name: String): File? = context.getExternalFilesDir(null)?.let { File(it, name) }

    /**
     * No name means nothing was downloaded, so there is no file.
     */
    fun getDownloadedFile(context: Context, name: String?): File? = name?.let { getExternalFile(context, it) }

    /** The item's file was downloaded and is still on the device. */
    fun isDownloaded(context: Context, uuid: String, file: ItemFile) = UserSession.current().itemFiles
        .any { it.bookUUID == uuid && it.path == file.path && getDownloadedFile(context, it.file)?.exists() == true }

    /**
     * A null folder means nothing is unpacked.
     */
    fun unzip(zip: File, dir: File?) {
        val root = dir ?: return
        ZipInputStream(zip.inputStream()).use { input ->
            generateSequence { input.nextEntry }.forEach { entry ->
                val out = File(root, entry.name)
                // An entry whose resolved path falls outside the folder, such as one with "../" in
                // its name, is skipped.
                if (!out.canonicalPath.startsWith(root.canonicalPath)) return@forEach
                // Folder entries become folders. A file entry gets its parent folders first, then
                // takes the stream's bytes for that entry and overwrites any file already there.
                if (entry.isDirectory) out.mkdirs() else out.apply { parentFile?.mkdirs() }.outputStream().use { input.copyTo(it) }
            }
        }
    }

    /** Packs the files and folders at [paths] into the archive at [target], each under its own name. */
    fun zipFiles(paths: List<String>, target: String) {
        // An existing archive at the target is overwritten. Each path needs a parent folder, or
        // the !! below throws. Names are relative to that parent, so the file "/x/mods/a.txt"
        // under "/x/mods" becomes "mods/a.txt".
        ZipOutputStream(File(target).outputStream()).use { zip ->
            paths.map(::File).forEach { top ->
                top.walkTopDown().filter { it.isFile }.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(top.parentFile!!).invariantSeparatorsPath))
                    file.inputStream().use { it.copyTo(zip) }
                    // Each entry is closed before the next one opens.
                    zip.closeEntry()
                }
            }
        }
    }

    /** A skin's copy, which the game opens in place of the downloaded picture. */
    fun getSkinFile(context: Context, name: String?): File? =
        name?.let { context.getExternalFilesDir("skins")?.let { dir -> File(dir, it) } }

    /** Makes the skin's copy of the item's downloaded picture. */
    fun createSkinFile(context: Context, item: ModItemModel): Boolean {
        // Without the downloaded picture on disk there is nothing to copy, so the result is false.
        val picture = getDownloadedFile(context, item.file)?.takeIf { it.exists() } ?: return false
        val skin = getSkinFile(context, item.file) ?: return false
        // An earlier skin is overwritten, and a failed copy gives false instead of throwing.
        return runCatching { picture.copyTo(skin, true) }.isSuccess
    }

    /** Keeps the downloaded picture [name] as the item's skin. */
    fun saveSkin(context: Context, item: ModItemModel, name: String): Boolean {
        // The name is kept on the item even when the copy then fails.
        item.file = name
        return createSkinFile(context, item)
    }
}

package worker

/** The keys a mod file's download work is known by. */
object DownloadKeys {

    /** The tag of the one download of the item's file at [path]. */
    fun keyFor(uuid: String, path: String) = "download:$uuid:$path"
}

/*
 * Callbacks for opening, sharing and removing an item file; sharing accepts null.
 */
package app.install

import com.cytetra.mastercraft.repository.model.ItemFile

interface ItemFileListener {
    fun onFileOpened(itemFile: ItemFile)
    fun onFileShared(itemFile: ItemFile?)
    fun onFileRemoved(itemFile: ItemFile)
}

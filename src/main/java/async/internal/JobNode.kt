/*
 * Base handler node for a job: dispose asks job to remove it, and it always reports incomplete
 * with no list.
 */
package async.internal

internal abstract class JobNode : CancelHandler(), Disposable, Incomplete {
    /**
     * Must be assigned before dispose or toString, or lateinit access throws.
     */
    public lateinit var job: Job

    override fun dispose() = job.removeNode(this)

    override fun toString(): String =
        "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}[job@${DebugStrings.hexAddress(job)}]"

    override val isCompleted: Boolean
        get() = false
    override val list: NodeList?
        get() = null
}

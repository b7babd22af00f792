package app.screen.main

import app.base.MessageViewModel
import kotlinx.coroutines.Job

class JobHolder: MessageViewModel() {

    var job: Job? = null

    fun cancelJob() {
        job?.cancel()
    }

    /**
     * The job outlives this view model unless cancelJob() is called.
     */
    override fun onCleared() {
        // No cleanup here; the job is only cancelled through cancelJob()
    }
}

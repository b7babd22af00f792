package ui.thread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Declares no members of its own; it only joins the MainCoroutineDispatcher base with the Delay
 * contract.
 */
abstract class HandlerDispatcher : MainCoroutineDispatcher(), Delay

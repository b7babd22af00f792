package ui.thread

import async.internal.c2_2
import async.internal.r0_2

/**
 * Declares no members of its own; it only joins the c2_2 base with the r0_2 contract.
 */
abstract class BaseSupportFragment : c2_2(), r0_2

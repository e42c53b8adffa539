/*
 * A function object that takes no arguments and does nothing when invoked.
 */
package com.renlezo.presentation.ui.store

private object StoreBookCardNoOp3 : () -> Unit {
    override fun invoke() {}
}

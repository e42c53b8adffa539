/*
 * Turns a list index into a key by applying key to that item, so an out-of-range index throws.
 */
package com.renlezo.presentation.ui.store

internal class StoreCardBookKeyWrapper(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

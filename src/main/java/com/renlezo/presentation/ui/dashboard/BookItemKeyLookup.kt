/*
 * Gives a lazy list the key of the item at an index by passing that item to the supplied key
 * function.
 */
package com.renlezo.presentation.ui.dashboard

internal class BookItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Gives a lazy list the content type of the item at an index by passing that item to the supplied
 * function.
 */
package com.renlezo.presentation.ui.dashboard

internal class BookItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package com.renlezo.presentation.ui.library

/**
 * Returns null for every item, so every item has the same content type.
 */
object NullItemsContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

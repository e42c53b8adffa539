package com.renlezo.presentation.ui.dashboard

/**
 * Yields null for every item, null included, so every item has the same content type.
 */
internal object BookItemDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

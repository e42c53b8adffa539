package com.renlezo.presentation.ui.dashboard

/**
 * Yields null for every item, null included, so every item has the same content type.
 */
private object UnitItemDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

package com.renlezo.presentation.ui.dashboard

/**
 * Yields null for every item, null included, so no key is supplied.
 */
internal object BookItemDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

package com.renlezo.presentation.ui.dashboard

/**
 * Yields null for every item, null included, so no key is supplied.
 */
private object UnitItemDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

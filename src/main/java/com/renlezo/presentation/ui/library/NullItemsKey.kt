package com.renlezo.presentation.ui.library

/**
 * Returns null for every item, so lazy lists key items by position.
 */
object NullItemsKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

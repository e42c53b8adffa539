/*
 * Binds one unit to the selection callback, so each call selects exactly that unit.
 */
package com.renlezo.presentation.ui.dashboard

import com.renlezo.online.BookUnitDto

private class SelectUnitAction(
    private val onSelectUnit: (BookUnitDto) -> Unit,
    private val unit: BookUnitDto,
) : () -> Unit {
    override fun invoke() = onSelectUnit(unit)
}

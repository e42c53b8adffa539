/*
 * An answer held until it is acknowledged; kind tells which field is set.
 */
package com.renlezo.presentation.viewmodel

internal data class CardPendingAction(
    val kind: CardPendingKind,
    val selectedIndex: Int? = null,
    val recallDecision: RecallDecision? = null
)

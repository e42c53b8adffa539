/*
 * Tells which field of a pending card answer is filled.
 */
package com.renlezo.presentation.viewmodel

internal enum class CardPendingKind {
    MultipleChoice,
    Recall
}

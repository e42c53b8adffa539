/*
 * Names the three learning actions that a ScopedLearningTarget can carry.
 */
package com.renlezo.presentation.ui.dashboard

internal enum class HomeLearningAction {
    Study,
    Review,
    QuickBrush
}

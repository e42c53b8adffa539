/*
 * Holds an answer awaiting processing, and its kind decides which optional field applies.
 */
package com.renlezo.presentation.viewmodel

internal data class PendingAction(
    val kind: PendingKind,
    /** 单选题：用户选中的选项下标；回忆评分不使用 */
    val selectedIndex: Int? = null,
    /** 回忆题：用户按钮评分；单选题不使用 */
    val recallDecision: RecallDecision? = null
)

internal enum class PendingKind { MultipleChoice, Recall }

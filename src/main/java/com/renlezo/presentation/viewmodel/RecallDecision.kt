/*
 * These are the three self-ratings a user gives on a recall question.
 */
package com.renlezo.presentation.viewmodel

enum class RecallDecision {
    Remember,
    Vague,
    Forget
}

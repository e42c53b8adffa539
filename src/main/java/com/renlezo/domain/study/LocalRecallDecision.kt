/*
 * The three answers a learner can give when recalling a card.
 */
package com.renlezo.domain.study

enum class LocalRecallDecision {
    Remember,
    Vague,
    Forget,
}

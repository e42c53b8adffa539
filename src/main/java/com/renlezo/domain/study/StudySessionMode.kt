/*
 * Review mode makes buildQuestion produce recall questions for every word.
 */
package com.renlezo.domain.study

enum class StudySessionMode {
    Learning,
    Review,
}

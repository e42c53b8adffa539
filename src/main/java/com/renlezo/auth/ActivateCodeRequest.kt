/*
 * JSON body carrying the code that activateCode submits.
 */
package com.renlezo.auth

data class ActivateCodeRequest(
    val code: String
)

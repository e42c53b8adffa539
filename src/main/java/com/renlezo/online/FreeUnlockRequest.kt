/*
 * Wraps a single product_id string, the only value this request carries.
 */
package com.renlezo.online

data class FreeUnlockRequest(
    val product_id: String
)

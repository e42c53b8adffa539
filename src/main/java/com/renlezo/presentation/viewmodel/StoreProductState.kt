/*
 * Enumerates the four store states a product item can carry.
 */
package com.renlezo.presentation.viewmodel

enum class StoreProductState {
    DOWNLOADED,
    CAN_DOWNLOAD,
    FREE_UNLOCK,
    LOCKED_BETA_ONLY
}

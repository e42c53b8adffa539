/*
 * Wraps the view model as a no-argument action that asks it to fetch products.
 */
package com.renlezo.presentation.ui.store

import com.renlezo.presentation.viewmodel.StoreViewModel

internal class StoreScreenFetchProductsAction(
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchProducts()
    }
}

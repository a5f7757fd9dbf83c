/*
 * The outcome of a lookup: either the found product, or the barcode with a reason.
 */
package com.rennotor.calorietracker.domain

sealed interface FoodLookupResult {
    data class Hit(val product: FoodProduct) : FoodLookupResult
    data class Miss(val barcode: String, val reason: String) : FoodLookupResult
}

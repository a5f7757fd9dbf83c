/*
 * A looked-up product with its calories per 100 g and a rounded kcal label.
 */
package com.rennotor.calorietracker.domain

import kotlin.math.roundToInt

data class FoodProduct(
    val barcode: String,
    val name: String,
    val caloriesPer100g: Double
) {
    val caloriesPer100gLabel: String
        get() = "${caloriesPer100g.roundToInt()} kcal"
}

/*
 * A saved food entry with its calorie density, save time and a display label.
 */
package com.rennotor.calorietracker.domain

import kotlin.math.roundToInt

data class CalorieEntry(
    val id: String,
    val barcode: String,
    val name: String,
    val caloriesPer100g: Double,
    val savedAtMillis: Long
) {
    /**
     * Rounds to whole kcal, so 52.5 gives "53 kcal".
     */
    val caloriesPer100gLabel: String
        get() = "${caloriesPer100g.roundToInt()} kcal"
}

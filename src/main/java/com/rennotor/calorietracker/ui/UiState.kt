/*
 * An immutable snapshot of the scanner screen; its defaults match the message and flags that
 * resetScanner sets.
 */
package com.rennotor.calorietracker.ui

import com.rennotor.calorietracker.domain.CalorieEntry
import com.rennotor.calorietracker.domain.FoodProduct

data class UiState(
    val message: String = "Point the camera at a barcode.",
    val scannerActive: Boolean = true,
    val isLoading: Boolean = false,
    val currentHit: FoodProduct? = null,
    val entries: List<CalorieEntry> = emptyList()
)

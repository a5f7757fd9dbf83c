/*
 * Runs the scan, look up and save flow of the barcode screen and publishes it as one UiState
 * stream. lookupBarcode marks the state as loading and starts the gateway call in viewModelScope.
 * The result goes to showHit or showMiss, and both clear the loading flag. A hit stays in
 * currentHit until saveCurrentHit stores it through the store, while a miss turns the scanner back
 * on at once.
 */
package com.rennotor.calorietracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rennotor.calorietracker.data.CalorieEntryStore
import com.rennotor.calorietracker.domain.FoodLookupGateway
import com.rennotor.calorietracker.domain.FoodLookupResult
import com.rennotor.calorietracker.domain.FoodProduct
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CalorieTrackerViewModel(
    private val lookupGateway: FoodLookupGateway,
    private val entryStore: CalorieEntryStore
) : ViewModel() {
    /**
     * Entries are read from the store once, when the view model is built; after that they change
     * only through the list that add returns.
     */
    private val _state = MutableStateFlow(UiState(entries = entryStore.load()))
    val state: StateFlow<UiState> = _state.asStateFlow()
    /**
     * Kept so that resetScanner can cancel a pending lookup.
     */
    private var lookupJob: Job? = null

    fun lookupBarcode(rawBarcode: String) {
        val barcode = rawBarcode.trim()
        // Whitespace-only input is ignored, and so is any scan that arrives while isLoading is
        // true.
        if (barcode.isBlank() || _state.value.isLoading) return

        _state.update {
            it.copy(
                message = "Looking up $barcode...",
                scannerActive = false,
                isLoading = true,
                currentHit = null
            )
        }

        // showHit and showMiss both clear isLoading, which lets the next lookupBarcode call
        // through.
        lookupJob = viewModelScope.launch {
            when (val result = lookupGateway.lookup(barcode)) {
                is FoodLookupResult.Hit -> showHit(result.product)
                is FoodLookupResult.Miss -> showMiss(result)
            }
        }
    }

    fun saveCurrentHit() {
        // Does nothing unless a hit is shown; currentHit is cleared below, so a second tap finds
        // nothing to save.
        val product = _state.value.currentHit ?: return
        val entries = entryStore.add(product)
        _state.update {
            it.copy(
                message = "Saved ${product.name} at ${product.caloriesPer100gLabel} per 100g.",
                scannerActive = true,
                currentHit = null,
                entries = entries
            )
        }
    }

    fun resetScanner() {
        // A lookup still in flight is dropped, so its result cannot overwrite the reset state.
        lookupJob?.cancel()
        _state.update {
            it.copy(
                message = "Point the camera at a barcode.",
                scannerActive = true,
                isLoading = false,
                currentHit = null
            )
        }
    }

    /**
     * Leaves currentHit as it is and does not cancel a lookup that is running.
     */
    fun cameraUnavailable(message: String) {
        _state.update {
            it.copy(
                message = message,
                scannerActive = false,
                isLoading = false
            )
        }
    }

    private fun showHit(product: FoodProduct) {
        _state.update {
            it.copy(
                message = "HIT: ${product.name}\n${product.caloriesPer100gLabel} per 100g\nBarcode: ${product.barcode}",
                scannerActive = false,
                isLoading = false,
                currentHit = product
            )
        }
    }

    /**
     * A miss turns the scanner back on straight away, unlike a hit, which waits for a save or a
     * reset.
     */
    private fun showMiss(result: FoodLookupResult.Miss) {
        _state.update {
            it.copy(
                message = "MISS: ${result.reason}\nBarcode: ${result.barcode}",
                scannerActive = true,
                isLoading = false,
                currentHit = null
            )
        }
    }
}

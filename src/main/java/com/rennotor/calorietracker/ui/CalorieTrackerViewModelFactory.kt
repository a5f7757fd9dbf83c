/*
 * Builds CalorieTrackerViewModel from the gateway and store it is given, for use with
 * ViewModelProvider.
 */
package com.rennotor.calorietracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.rennotor.calorietracker.data.CalorieEntryStore
import com.rennotor.calorietracker.domain.FoodLookupGateway

class CalorieTrackerViewModelFactory(
    private val lookupGateway: FoodLookupGateway,
    private val entryStore: CalorieEntryStore
) : ViewModelProvider.Factory {
    /**
     * Whatever class modelClass names, this returns a CalorieTrackerViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CalorieTrackerViewModel(lookupGateway, entryStore) as T
    }
}

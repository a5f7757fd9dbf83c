package com.rennotor.calorietracker.data

import android.content.Context
import com.rennotor.calorietracker.domain.FoodLookupGateway

class AppContainer(context: Context) {
    /**
     * The system property food.api.url points lookups at another server, such as the stand-in
     * food database on this machine.
     */
    val lookupGateway: FoodLookupGateway =
        OpenFoodFactsGateway(System.getProperty("food.api.url") ?: "https://world.openfoodfacts.org")
    val entryStore = CalorieEntryStore(context)
}

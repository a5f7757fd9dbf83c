/*
 * A suspending barcode lookup that returns its outcome as a hit or a miss.
 */
package com.rennotor.calorietracker.domain

interface FoodLookupGateway {
    suspend fun lookup(barcode: String): FoodLookupResult
}

/*
 * Tests the data layer directly under Robolectric without an activity. One test checks that
 * CalorieEntryStore keeps newest-first order across separate instances sharing one preferences
 * file. The other checks that OpenFoodFactsGateway turns a refused connection into a Miss rather
 * than throwing.
 */
package com.rennotor.calorietracker.data

import com.rennotor.calorietracker.domain.FoodLookupResult
import com.rennotor.calorietracker.domain.FoodProduct
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Test
    fun storeKeepsEntriesNewestFirstAcrossInstances() {
        val app = RuntimeEnvironment.getApplication()
        // Each line uses a new store instance, so the order can only come from the shared
        // preferences: oats is saved first, then yoghurt goes in front.
        CalorieEntryStore(app).add(FoodProduct("4006381333931", "Rolled oats", 372.0))
        CalorieEntryStore(app).add(FoodProduct("8712100849084", "Greek yoghurt", 97.5))

        val entries = CalorieEntryStore(app).load()
        assertEquals(listOf("Greek yoghurt", "Rolled oats"), entries.map { it.name })
        assertEquals(97.5, entries.first().caloriesPer100g, 0.0)
    }

    @Test
    fun failedRequestIsAMiss() {
        // Binding port 0 picks a free port, and closing the socket at once leaves it with no
        // listener, so the request below is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val result = runBlocking { OpenFoodFactsGateway("http://127.0.0.1:$closedPort").lookup("123") }

        assertTrue(result is FoodLookupResult.Miss && result.reason.startsWith("Lookup failed"))
    }
}

/*
 * Turns a barcode into a FoodLookupResult with one blocking HTTP GET on the IO dispatcher. lookup
 * fetches the JSON body, and toResult decides between Hit and Miss from it. Any exception along
 * the way becomes a Miss whose reason starts with "Lookup failed", so callers never have to catch.
 */
package com.rennotor.calorietracker.data

import com.rennotor.calorietracker.domain.FoodLookupGateway
import com.rennotor.calorietracker.domain.FoodLookupResult
import com.rennotor.calorietracker.domain.FoodProduct
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Looks a barcode up in the Open Food Facts product API at baseUrl.
 */
class OpenFoodFactsGateway(private val baseUrl: String) : FoodLookupGateway {
    override suspend fun lookup(barcode: String): FoodLookupResult = withContext(Dispatchers.IO) {
        try {
            val connection = URL("$baseUrl/api/v2/product/$barcode.json").openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            try {
                // An unknown barcode comes back as 404 with a JSON body whose status is 0.
                val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
                // A body that is not a JSON object throws JSONException, and the outer catch turns
                // it into a failed-lookup Miss.
                toResult(barcode, JSONObject(stream.bufferedReader().use { it.readText() }))
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // When the exception carries no message, its class name stands in, for example "Lookup
            // failed: ConnectException".
            FoodLookupResult.Miss(barcode, "Lookup failed: ${e.message ?: e.javaClass.simpleName}")
        }
    }

    private fun toResult(barcode: String, body: JSONObject): FoodLookupResult {
        val product = body.optJSONObject("product")
        // optInt gives 0 for an absent status, so a body with no status, a status other than 1, or
        // no product object all get the same not-found reason.
        if (body.optInt("status") != 1 || product == null) {
            return FoodLookupResult.Miss(barcode, "Product not found in the food database.")
        }
        val name = product.optString("product_name")
        // A missing nutriments object, a missing key or a non-numeric value all end as NaN. NaN
        // alone marks "no calories", so a product listing 0 kcal is still a Hit.
        val calories = product.optJSONObject("nutriments")?.optDouble("energy-kcal_100g") ?: Double.NaN
        return when {
            // The name is checked before calories, so a product lacking both reports the missing
            // name.
            name.isBlank() -> FoodLookupResult.Miss(barcode, "The product has no name.")
            calories.isNaN() -> FoodLookupResult.Miss(barcode, "$name has no kcal per 100g.")
            else -> FoodLookupResult.Hit(FoodProduct(barcode, name, calories))
        }
    }

    private companion object {
        const val TIMEOUT_MILLIS = 10_000
    }
}

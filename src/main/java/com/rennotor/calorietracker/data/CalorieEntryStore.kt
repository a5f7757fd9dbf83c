/*
 * Stores calorie entries on the device. add builds an entry from a looked-up product, giving it a
 * fresh random UUID and the current time. It puts that entry in front of whatever load returns and
 * rewrites the whole JSON array under the single "entries" key. The two methods share only that
 * stored string, so newest-first order comes only from prepending.
 */
package com.rennotor.calorietracker.data

import android.content.Context
import com.rennotor.calorietracker.domain.CalorieEntry
import com.rennotor.calorietracker.domain.FoodProduct
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the saved entries, newest first, as one JSON array in the app's SharedPreferences.
 */
class CalorieEntryStore(context: Context) {
    private val preferences = context.getSharedPreferences("calorie_entries", Context.MODE_PRIVATE)

    fun load(): List<CalorieEntry> {
        // With nothing stored, the "[]" default yields an empty list. An element missing any of
        // the five fields makes the getString, getDouble or getLong call throw JSONException.
        val array = JSONArray(preferences.getString(KEY_ENTRIES, "[]"))
        return List(array.length()) { index ->
            val json = array.getJSONObject(index)
            CalorieEntry(
                id = json.getString("id"),
                barcode = json.getString("barcode"),
                name = json.getString("name"),
                caloriesPer100g = json.getDouble("caloriesPer100g"),
                savedAtMillis = json.getLong("savedAtMillis")
            )
        }
    }

    fun add(product: FoodProduct): List<CalorieEntry> {
        val entry = CalorieEntry(
            id = UUID.randomUUID().toString(),
            barcode = product.barcode,
            name = product.name,
            caloriesPer100g = product.caloriesPer100g,
            savedAtMillis = System.currentTimeMillis()
        )
        // Prepending to a fresh load keeps newest first. For example, adding A and then B stores
        // B, A, even when the two adds come from different store instances.
        val entries = listOf(entry) + load()
        val array = JSONArray()
        entries.forEach {
            array.put(
                JSONObject()
                    .put("id", it.id)
                    .put("barcode", it.barcode)
                    .put("name", it.name)
                    .put("caloriesPer100g", it.caloriesPer100g)
                    .put("savedAtMillis", it.savedAtMillis)
            )
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load straight afterwards already sees the new entry.
        preferences.edit().putString(KEY_ENTRIES, array.toString()).apply()
        return entries
    }

    private companion object {
        const val KEY_ENTRIES = "entries"
    }
}

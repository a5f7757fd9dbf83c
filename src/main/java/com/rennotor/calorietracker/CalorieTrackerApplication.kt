/*
 * Builds a single AppContainer when the process starts and exposes it read-only for activities to
 * reach shared dependencies.
 */
package com.rennotor.calorietracker

import android.app.Application
import com.rennotor.calorietracker.data.AppContainer

class CalorieTrackerApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}

package com.rennotor.calorietracker

import com.google.mlkit.common.sdkinternal.MlKitContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's host on this machine, started by the README's start command (mvn test leaves it out):
 * launches MainActivity under Robolectric and prints its screen. Each line read from standard
 * input is typed into the barcode field and looked up; "save" and "again" press Save and Scan
 * again.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        // Robolectric creates no ContentProvider, so MlKitInitProvider's part is done here.
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        while (true) {
            println("\n${screen.views.titleText.text}\n${screen.status}\n\nSaved:\n${screen.entries.joinToString("\n\n")}\n> ")
            val line = readLine() ?: break
            when (line.trim()) {
                "save" -> screen.press(screen.views.saveButton)
                "again" -> screen.press(screen.views.scanAgainButton)
                else -> screen.lookUp(line)
            }
        }
    }
}

package com.rennotor.calorietracker

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.rennotor.calorietracker.databinding.ActivityMainBinding
import org.robolectric.Shadows.shadowOf

/**
 * MainActivity's screen as a person uses it: reads its texts, presses its buttons, and waits for
 * the lookup that a press starts.
 */
class Screen(activity: MainActivity) {
    val views = ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    val status: String get() = views.statusText.text.toString()
    val entries: List<String> get() = views.entriesContainer.children.map { (it as TextView).text.toString() }.toList()

    fun lookUp(barcode: String) {
        views.manualBarcodeInput.setText(barcode)
        press(views.manualLookupButton)
    }

    fun press(button: TextView) {
        if (button.isEnabled) button.performClick()
        idleMainLooperUntil { !status.startsWith("Looking up") }
    }
}

/**
 * Runs the main looper until done, for 15 s at most, while work on other threads posts back to it.
 */
fun idleMainLooperUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (!done() && System.currentTimeMillis() < deadline)
}

/*
 * Shows a back-camera preview, reads barcodes from its frames with ML Kit, and passes them to
 * CalorieTrackerViewModel, which also takes manual lookups and save requests from the buttons.
 * onCreate wires the buttons, collects UI state while started and asks for camera permission.
 * Camera binding then creates the ImageAnalysis, and every render turns the frame analyzer on or
 * off from the state. imageAnalysis and analyzerEnabled are read and written only in main-thread
 * callbacks, while frames are analyzed on one background thread.
 */
package com.rennotor.calorietracker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.rennotor.calorietracker.databinding.ActivityMainBinding
import com.rennotor.calorietracker.domain.CalorieEntry
import com.rennotor.calorietracker.ui.CalorieTrackerViewModel
import com.rennotor.calorietracker.ui.CalorieTrackerViewModelFactory
import com.rennotor.calorietracker.ui.UiState
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Takes both dependencies from the application's container, so the cast fails unless the
     * manifest uses CalorieTrackerApplication.
     */
    private val viewModel: CalorieTrackerViewModel by viewModels {
        val app = application as CalorieTrackerApplication
        CalorieTrackerViewModelFactory(
            lookupGateway = app.container.lookupGateway,
            entryStore = app.container.entryStore,
        )
    }

    /**
     * One thread means frames are analyzed one at a time; it is shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private val scanner = BarcodeScanning.getClient()
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Tracks whether an analyzer is attached, so setAnalyzerEnabled can skip repeated set or clear
     * calls.
     */
    private var analyzerEnabled = false

    /**
     * Registered as a property initializer because permission launchers must be registered before
     * the activity reaches STARTED.
     */
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                startCamera()
            } else {
                viewModel.cameraUnavailable(getString(R.string.camera_permission_needed))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.scanAgainButton.setOnClickListener { viewModel.resetScanner() }
        binding.saveButton.setOnClickListener { viewModel.saveCurrentHit() }
        binding.manualLookupButton.setOnClickListener {
            viewModel.lookupBarcode(binding.manualBarcodeInput.text.toString())
        }

        // Collection stops below STARTED and restarts on return, so render runs again with the
        // latest state.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> render(state) }
            }
        }

        ensureCamera()
    }

    private fun ensureCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the view binding and the analyzer flag are
        // touched only on the main thread.
        providerFuture.addListener({
            val provider = providerFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }

            // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed. The
            // flag resets because a new ImageAnalysis has no analyzer yet.
            imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also { analyzerEnabled = false }

            // Unbinding first keeps a repeated startCamera from stacking use cases on the
            // lifecycle.
            provider.unbindAll()
            provider.bindToLifecycle(
                this,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                imageAnalysis,
            )
            // Earlier renders returned early while imageAnalysis was null, so this brings the
            // analyzer in line with the current state.
            setAnalyzerEnabled(viewModel.state.value.scannerActive)
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onDestroy() {
        imageAnalysis?.clearAnalyzer()
        scanner.close()
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    private fun render(state: UiState) {
        binding.statusText.text = state.message
        // Saving needs a current hit and no lookup in progress.
        binding.saveButton.isEnabled = state.currentHit != null && !state.isLoading
        binding.manualLookupButton.isEnabled = !state.isLoading
        binding.scanAgainButton.isEnabled = !state.isLoading
        // Frames are ignored while a lookup is loading, even if the scanner is active.
        setAnalyzerEnabled(state.scannerActive && !state.isLoading)
        renderEntries(state.entries)
    }

    private fun renderEntries(entries: List<CalorieEntry>) {
        // The whole list is rebuilt on every state emission.
        binding.entriesContainer.removeAllViews()
        if (entries.isEmpty()) {
            binding.entriesContainer.addView(entryText("No saved calories yet."))
            return
        }

        entries.forEach { entry ->
            binding.entriesContainer.addView(
                entryText(
                    "${entry.name}\n${entry.caloriesPer100gLabel} per 100g\n${entry.barcode}",
                ),
            )
        }
    }

    private fun entryText(text: String): TextView =
        TextView(this).apply {
            this.text = text
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.brand_ink))
            val padding = dpToPx(14)
            setPadding(padding, padding, padding, padding)
            background = ContextCompat.getDrawable(context, R.drawable.panel_background)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = dpToPx(8) }
        }

    private fun setAnalyzerEnabled(enabled: Boolean) {
        // Before the camera is bound this does nothing and leaves the flag unchanged.
        val analysis = imageAnalysis ?: return
        // For example, repeated emissions with scannerActive true keep the attached analyzer
        // instead of replacing it.
        if (analyzerEnabled == enabled) return
        analyzerEnabled = enabled
        if (enabled) {
            analysis.setAnalyzer(analysisExecutor) { imageProxy ->
                @Suppress("UnsafeOptInUsageError")
                analyzeBarcode(imageProxy)
            }
        } else {
            analysis.clearAnalyzer()
        }
    }

    private fun analyzeBarcode(imageProxy: ImageProxy) {
        // A frame without a media image is closed at once, because unclosed proxies stop new
        // frames from being delivered.
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }

        val input = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        // The proxy is closed only in the complete listener, after success or failure, so the
        // media image stays valid while ML Kit reads it.
        scanner.process(input)
            .addOnSuccessListener(ContextCompat.getMainExecutor(this)) { barcodes ->
                val barcode = barcodes.firstOrNull { !it.rawValue.isNullOrBlank() }?.rawValue
                if (barcode != null) {
                    // Stop scanning while the found barcode is looked up.
                    setAnalyzerEnabled(false)
                    viewModel.lookupBarcode(barcode)
                }
            }
            .addOnFailureListener(ContextCompat.getMainExecutor(this)) {
                // Any detection failure is reported with a fixed message through the same path as
                // a missing camera.
                viewModel.cameraUnavailable("Barcode scan failed. Try again.")
            }
            .addOnCompleteListener { imageProxy.close() }
    }

    /**
     * Truncates toward zero: 14 dp at density 2.625 gives 36.75, so 36 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()
}

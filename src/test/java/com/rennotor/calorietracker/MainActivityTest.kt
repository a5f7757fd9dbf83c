/*
 * Drives MainActivity under Robolectric against a local food database server. The server is
 * started once per class from stubs/FoodDatabaseStub.java, and its address reaches the app through
 * the food.api.url property. Each test launches the activity and reads it through Screen. Together
 * they cover the idle start, a denied and a granted camera permission, a found product that is
 * saved and still listed after a relaunch, and two kinds of miss. The BeforeClass method must set
 * the property before any launch.
 */
package com.rennotor.calorietracker

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initializeMlKit() {
        // Robolectric creates no ContentProvider, so MlKitInitProvider's part is done here.
        MlKitContext.initializeIfNeeded(app)
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, so its views
     * are ready to read when this returns.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startsReadyAndIgnoresBlankBarcode() {
        val screen = Screen(launch())
        // A barcode of only spaces must leave the status and the saved list unchanged and keep the
        // lookup button enabled.
        screen.lookUp("   ")

        assertEquals("Point the camera at a barcode.", screen.status)
        assertEquals(listOf("No saved calories yet."), screen.entries)
        assertTrue(screen.views.manualLookupButton.isEnabled)
    }

    @Test
    fun deniedCameraShowsPermissionText() {
        val activity = launch()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())

        // Answers the camera request as a denial. Idling the main looper then runs the work the
        // activity posts in response before the status is read.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.camera_permission_needed), Screen(activity).status)
    }

    @Test
    fun grantedCameraStartsOnBackCamera() {
        // Registers a single back-facing camera whose characteristics and stream configuration map
        // give CameraX what it needs to open it. The map lists one size for the first format and
        // three sizes each for the other two.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val sizes = StreamConfigurationMapBuilder.newBuilder().addOutputSize(33, Size(640, 480))
        for (format in intArrayOf(34, 35)) {
            listOf(Size(1920, 1080), Size(640, 480), Size(320, 240)).forEach { sizes.addOutputSize(format, it) }
        }
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The provider is shut down in finally, so the camera opened here is released even when an
        // assertion fails.
        val provider = ProcessCameraProvider.getInstance(app).get(10, TimeUnit.SECONDS)
        try {
            val screen = Screen(launch())
            // The camera opens on CameraX's own thread.
            val cameraState = provider.availableCameraInfos.single().cameraState
            // idleMainLooperUntil gives up after 15 s, so if the camera never opens, the assertion
            // below is what fails.
            idleMainLooperUntil { cameraState.value?.type == CameraState.Type.OPEN }

            assertEquals(CameraState.Type.OPEN, cameraState.value?.type)
            assertEquals("Point the camera at a barcode.", screen.status)
        } finally {
            provider.shutdownAsync().get(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun hitIsSavedAndListedAfterRestart() {
        val screen = Screen(launch())
        // The padding around the barcode checks that the status and the saved entry show it
        // without the surrounding spaces.
        screen.lookUp("  4006381333931 ")

        assertEquals("HIT: Rolled oats\n372 kcal per 100g\nBarcode: 4006381333931", screen.status)
        assertTrue(screen.views.saveButton.isEnabled)

        screen.press(screen.views.saveButton)
        val entry = "Rolled oats\n372 kcal per 100g\n4006381333931"
        assertEquals("Saved Rolled oats at 372 kcal per 100g.", screen.status)
        assertEquals(listOf(entry), screen.entries)
        // A fresh launch has to read the list back from storage, which shows the saved entry
        // outlived the first activity.
        assertEquals(listOf(entry), Screen(launch()).entries)
    }

    @Test
    fun missesShowTheirReasonAndScanAgainResets() {
        val screen = Screen(launch())
        screen.lookUp("123")
        // This is the gateway's reason for a status other than 1 or a missing product. After a
        // miss, the Save button must stay disabled.
        assertEquals("MISS: Product not found in the food database.\nBarcode: 123", screen.status)
        assertFalse(screen.views.saveButton.isEnabled)

        screen.lookUp("5000112637922")
        // This is the gateway's NaN case: a product with a name but no kcal value.
        assertEquals("MISS: Sparkling water has no kcal per 100g.\nBarcode: 5000112637922", screen.status)

        screen.press(screen.views.scanAgainButton)
        assertEquals("Point the camera at a barcode.", screen.status)
    }

    companion object {
        private lateinit var foodDatabase: Process

        @BeforeClass
        @JvmStatic
        fun startFoodDatabase() {
            val java = File(System.getProperty("java.home"), "bin/java").path
            // Port 0 lets the server pick a free port. Its first output line names the address,
            // and the text after " on " becomes the base URL. readLine blocks until that line
            // appears, and the server prints it only after start, so the property is set once the
            // server is listening.
            foodDatabase = ProcessBuilder(java, "stubs/FoodDatabaseStub.java", "0").redirectErrorStream(true).start()
            // The application reads food.api.url when each test creates it, after this.
            System.setProperty("food.api.url", foodDatabase.inputStream.bufferedReader().readLine().substringAfter(" on "))
        }

        @AfterClass
        @JvmStatic
        fun stopFoodDatabase() {
            // Clearing the property as well stops later test classes from aiming lookups at this
            // server's dead address.
            foodDatabase.destroy()
            System.clearProperty("food.api.url")
        }
    }
}

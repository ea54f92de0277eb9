/*
 * Checks that the application exposes an AppComponent and maps the saved app_theme to a night
 * mode. With no theme saved, the mode is night yes. Then light, dark and system are each saved and
 * onCreate runs again, and each assert uses the theme name as its message.
 */
package com.beltaro.tv

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import di.AppComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startInjectsAndAppliesTheSavedTheme() {
        val app = ApplicationProvider.getApplicationContext<CrystalPlayApp>()
        assertTrue(app.generatedComponent() is AppComponent)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        for ((theme, mode) in listOf("light" to AppCompatDelegate.MODE_NIGHT_NO, "dark" to AppCompatDelegate.MODE_NIGHT_YES,
                "system" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)) {
            // commit writes synchronously, so onCreate already reads the new value.
            app.getSharedPreferences("beltaro_settings", Context.MODE_PRIVATE).edit().putString("app_theme", theme).commit()
            app.onCreate()
            assertEquals(theme, mode, AppCompatDelegate.getDefaultNightMode())
        }
    }
}

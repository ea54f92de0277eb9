/*
 * Sets up the Hilt-managed application component and applies the saved theme at startup. onCreate
 * runs inject first, which looks up the component once under the injected flag and then calls the
 * framework onCreate. Only after that is the theme preference read and the default night mode set
 * for later activities.
 */
package com.beltaro.tv;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import di.AppComponent;

import di.AppInjector;

import kotlin.jvm.internal.Intrinsics;

@HiltAndroidApp
public final class CrystalPlayApp extends Application implements GeneratedComponentManagerHolder {

    public final ApplicationComponentManager applicationComponentManager;
    public boolean injected;

    public CrystalPlayApp() {
        this.injected = false;
        // The manager builds the AppComponent for this application from this supplier when the
        // component is first requested.
        this.applicationComponentManager = new ApplicationComponentManager(() -> new AppComponent(this));
    }

    @Override
    public final Object generatedComponent() {
        return this.applicationComponentManager.generatedComponent();
    }

    @Override
    public final GeneratedComponentManager<?> componentManager() {
        return this.applicationComponentManager;
    }

    public final void inject() {
        if (!this.injected) {
            this.injected = true;
            AppInjector injector = (AppInjector) generatedComponent();
            UnsafeCasts.<CrystalPlayApp>unsafeCast(this);
            injector.getClass();
        }
        // This runs on every inject call, even when the injected flag skips the lookup.
        super.onCreate();
    }

    @Override
    public final void onCreate() {
        inject();
        // Settings are read from the "beltaro_settings" file; a missing "app_theme" key or a null
        // value is treated as "dark".
        SharedPreferences sharedPrefs = getSharedPreferences("beltaro_settings", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPrefs, "getSharedPreferences(...)");
        String theme = sharedPrefs.getString("app_theme", "dark");
        if (theme == null) {
            theme = "dark";
        }
        // Apply the saved theme as the default night mode.
        int mode = theme.equals("dark") ? 2 : theme.equals("light") ? 1 : -1;
        // For "light" the mode is 1, MODE_NIGHT_NO; any other value, such as "system", gives -1,
        // MODE_NIGHT_FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}

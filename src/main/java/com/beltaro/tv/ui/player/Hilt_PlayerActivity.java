/*
 * Fills PlayerActivity's injected fields through AppInjector from a context-available listener,
 * guarded so that it happens once. A lazily built ActivityComponentManager, created under a lock,
 * supplies generatedComponent and the SavedStateHandleHolder; onCreate fetches that holder and
 * onDestroy clears it. ViewModels come from Hilt's activity factory, wrapping the default one.
 */
package com.beltaro.tv.ui.player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import di.AppInjector;

/** The base class that Hilt's plugin puts under the @AndroidEntryPoint PlayerActivity. */
public abstract class Hilt_PlayerActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public SavedStateHandleHolder savedStateHandleHolder;
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_PlayerActivity() {
        // Injects once a context is available, before PlayerActivity.onCreate reads its fields.
        addOnContextAvailableListener(context -> inject());
    }

    /**
     * Being final, this cannot be replaced by a subclass; the flag is set before injecting, so a
     * second call does nothing.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).injectPlayerActivity(UnsafeCasts.<PlayerActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking on the volatile field: at most one manager is built even if two
        // threads race here.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment sits inside the condition, so the holder is fetched only for a Hilt
        // application, and extras are set only when it is invalid.
        if (getApplication() instanceof GeneratedComponentManager
                && (savedStateHandleHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application was not a Hilt component manager, so clear is skipped.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}

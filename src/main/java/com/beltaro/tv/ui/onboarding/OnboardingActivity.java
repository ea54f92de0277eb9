/*
 * Hosts an onboarding screen under Hilt injection, inflating a layout that must contain a start
 * button and a skip text and wiring each to a click listener. The Hilt component manager is
 * created lazily on first use, and a saved-state holder obtained from it during onCreate is
 * cleared in onDestroy. hiltOnCreate must run before any view work so that the base activity and
 * saved-state extras are set up first.
 */
package com.beltaro.tv.ui.onboarding;

import databinding.OnboardingBinding;

import callbacks.ActivityCallback;

import com.beltaro.tv.prefs.PrefsManager;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.internal.Intrinsics;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import listeners.OnboardingClickListener;

@AndroidEntryPoint
public final class OnboardingActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public static final int START_INDEX;
    public SavedStateHandleHolder savedStateHandleHolder;
    public volatile ActivityComponentManager componentManager;
    public OnboardingBinding binding;
    public PrefsManager prefsManager;
    /**
     * Guards the one-time creation of componentManager in componentManager().
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    static {
        START_INDEX = 0;
    }

    public OnboardingActivity() {
        // Registered in the constructor so it fires when the context becomes available, which
        // happens inside the base onCreate, before the views here are inflated.
        addOnContextAvailableListener(new ActivityCallback(this, 2));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the base factory, which serves as the fallback when Hilt
        // doesn't handle a view model.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        hiltOnCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(2131623965, null, false);
        // Set before each lookup so the final error names the first absent view; if the button is
        // found but the text is not, it holds the second id.
        int missingId = 2131427465;
        MaterialButton startButton = (MaterialButton) ViewBindings.findChildViewById(root, 2131427465);
        if (startButton != null) {
            missingId = 2131428211;
            TextView skipText = (TextView) ViewBindings.findChildViewById(root, 2131428211);
            if (skipText != null) {
                FrameLayout layout = (FrameLayout) root;
                this.binding = new OnboardingBinding(layout, startButton, skipText);
                setContentView(layout);

                // The field was just assigned, so these null checks pass on this path.
                OnboardingBinding onboardingBinding = this.binding;
                if (onboardingBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((MaterialButton) onboardingBinding.btnStart).setOnClickListener(new OnboardingClickListener(this, 0));
                OnboardingBinding onboardingBinding2 = this.binding;
                if (onboardingBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((TextView) onboardingBinding2.btnSkip).setOnClickListener(new OnboardingClickListener(this, 1));
                // Returning here skips the missing-view error below, which runs only if a lookup
                // returned null.
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when hiltOnCreate never assigned it, so clear is skipped then.
        SavedStateHandleHolder holder = savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field makes the new manager visible to other
        // threads, and the second check inside the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    // Runs the base onCreate, then hands the creation extras to an invalid saved-state holder.
    public final void hiltOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is assigned only when the application is a GeneratedComponentManager, so the
        // assignment and the extras step both depend on that check.
        if (getApplication() instanceof GeneratedComponentManager
                && (savedStateHandleHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }
}

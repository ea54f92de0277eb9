/*
 * Login screen that collects a server URL, plus a username and password in one of its two modes,
 * and prefills all three from saved preferences. The m3uMode flag selects the mode. updateModeUi
 * turns that flag into field visibility, label text, hint and button styling, and onCreate applies
 * it once before attaching the click listeners. onCreate first runs super.onCreate through
 * setupSavedStateHandle, then inflates and checks the layout into binding, shows it and fills the
 * fields, so prefsManager must already be assigned by then. The Hilt pieces (component manager,
 * saved-state holder and view-model factory) follow the usual activity pattern, and onDestroy
 * clears the holder.
 */
package com.beltaro.tv.ui.login;

import androidx.viewbinding.ViewBindings;

import E2.ActivityLoginBinding;

import H2.a_2;
import H2.LoginButtonListener;

import com.beltaro.tv.prefs.PrefsManager;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.appcompat.app.AppCompatActivity;

@AndroidEntryPoint
public final class XtreamLoginActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public static final int DEFAULT_MODE = 0;
    /**
     * Set in setupSavedStateHandle only when the application is a Hilt component manager. It stays
     * null otherwise, which is why onDestroy checks it.
     */
    public SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Volatile so that the double-checked creation in componentManager hands other threads a fully
     * built manager.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    /**
     * Assigned in onCreate once every view lookup has succeeded. updateModeUi and the button
     * listeners read it, so they must not run before that.
     */
    public ActivityLoginBinding binding;
    /**
     * Read through getPrefsManager, which throws if nothing has assigned it.
     */
    public PrefsManager prefsManager;
    /**
     * False at start, so the screen opens with the username and password rows shown. The UI
     * reflects a change to this flag only after updateModeUi runs.
     */
    public boolean m3uMode;
    /**
     * Final, so every thread synchronizes on the same object when creating cachedComponentManager.
     */
    public final Object componentManagerLock;
    public boolean injected;

    public XtreamLoginActivity() {
        this.componentManagerLock = new Object();
        this.injected = false;
        // The listener is registered in the constructor so that it runs when the activity's
        // context becomes available, which is before onCreate.
        this.addOnContextAvailableListener(new a_2(this, 0));
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        // This call also runs super.onCreate, so it has to stay first and onCreate must not call
        // super again.
        this.setupSavedStateHandle(bundle);
        // Inflated with no parent, and setContentView attaches the root below.
        final View inflate = this.getLayoutInflater().inflate(2131623968, null, false);
        // Every view is required. A failed lookup throws a NullPointerException naming the missing
        // resource before anything is shown.
        final ImageButton imageButton = (ImageButton)ViewBindings.findChildViewById(inflate, 2131427460);
        if (imageButton == null) {
            final String resourceName = inflate.getResources().getResourceName(2131427460);
            final StringBuilder sb = new StringBuilder("Missing required view with ID: ");
            sb.append(resourceName);
            throw new NullPointerException(sb.toString());
        }
        final MaterialButton materialButton = (MaterialButton)ViewBindings.findChildViewById(inflate, 2131427476);
        if (materialButton == null) {
            final String resourceName2 = inflate.getResources().getResourceName(2131427476);
            final StringBuilder sb2 = new StringBuilder("Missing required view with ID: ");
            sb2.append(resourceName2);
            throw new NullPointerException(sb2.toString());
        }
        final MaterialButton materialButton2 = (MaterialButton)ViewBindings.findChildViewById(inflate, 2131427490);
        if (materialButton2 == null) {
            final String resourceName3 = inflate.getResources().getResourceName(2131427490);
            final StringBuilder sb3 = new StringBuilder("Missing required view with ID: ");
            sb3.append(resourceName3);
            throw new NullPointerException(sb3.toString());
        }
        final MaterialButton materialButton3 = (MaterialButton)ViewBindings.findChildViewById(inflate, 2131427491);
        if (materialButton3 == null) {
            final String resourceName4 = inflate.getResources().getResourceName(2131427491);
            final StringBuilder sb4 = new StringBuilder("Missing required view with ID: ");
            sb4.append(resourceName4);
            throw new NullPointerException(sb4.toString());
        }
        final EditText editText = (EditText)ViewBindings.findChildViewById(inflate, 2131427627);
        if (editText == null) {
            final String resourceName5 = inflate.getResources().getResourceName(2131427627);
            final StringBuilder sb5 = new StringBuilder("Missing required view with ID: ");
            sb5.append(resourceName5);
            throw new NullPointerException(sb5.toString());
        }
        final EditText editText2 = (EditText)ViewBindings.findChildViewById(inflate, 2131427630);
        if (editText2 == null) {
            final String resourceName6 = inflate.getResources().getResourceName(2131427630);
            final StringBuilder sb6 = new StringBuilder("Missing required view with ID: ");
            sb6.append(resourceName6);
            throw new NullPointerException(sb6.toString());
        }
        final EditText editText3 = (EditText)ViewBindings.findChildViewById(inflate, 2131427631);
        if (editText3 == null) {
            final String resourceName7 = inflate.getResources().getResourceName(2131427631);
            final StringBuilder sb7 = new StringBuilder("Missing required view with ID: ");
            sb7.append(resourceName7);
            throw new NullPointerException(sb7.toString());
        }
        final LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(inflate, 2131427798);
        if (linearLayout == null) {
            final String resourceName8 = inflate.getResources().getResourceName(2131427798);
            final StringBuilder sb8 = new StringBuilder("Missing required view with ID: ");
            sb8.append(resourceName8);
            throw new NullPointerException(sb8.toString());
        }
        final LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(inflate, 2131427802);
        if (linearLayout2 == null) {
            final String resourceName9 = inflate.getResources().getResourceName(2131427802);
            final StringBuilder sb9 = new StringBuilder("Missing required view with ID: ");
            sb9.append(resourceName9);
            throw new NullPointerException(sb9.toString());
        }
        final ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(inflate, 2131428001);
        if (progressBar == null) {
            final String resourceName10 = inflate.getResources().getResourceName(2131428001);
            final StringBuilder sb10 = new StringBuilder("Missing required view with ID: ");
            sb10.append(resourceName10);
            throw new NullPointerException(sb10.toString());
        }
        // The last two lookups nest, and their else branches throw for the status text or the URL
        // label.
        final TextView textView = (TextView)ViewBindings.findChildViewById(inflate, 2131428232);
        if (textView != null) {
            final TextView textView2 = (TextView)ViewBindings.findChildViewById(inflate, 2131428239);
            if (textView2 != null) {
                // The layout root must be a FrameLayout, or this cast throws ClassCastException.
                final FrameLayout root = (FrameLayout)inflate;
                // All twelve views are stored field by field after construction, so a view that is
                // missing from these assignments would stay unset in the binding.
                final ActivityLoginBinding loginBinding = new ActivityLoginBinding(0);
                loginBinding.backButton = imageButton;
                loginBinding.loginButton = materialButton;
                loginBinding.m3uModeButton = materialButton2;
                loginBinding.xtreamModeButton = materialButton3;
                loginBinding.passwordInput = editText;
                loginBinding.serverUrlInput = editText2;
                loginBinding.usernameInput = editText3;
                loginBinding.passwordLayout = linearLayout;
                loginBinding.usernameLayout = linearLayout2;
                loginBinding.progressBar = progressBar;
                loginBinding.statusText = textView;
                loginBinding.serverUrlLabel = textView2;
                this.binding = loginBinding;
                // The content is shown before the fields are filled, and the fields are reached
                // only through binding.
                this.setContentView(root);
                String saved;
                // Each saved value is applied only when it is non-null, so a field with nothing
                // saved keeps its hint.
                if ((saved = this.getPrefsManager().getServerUrl()) != null) {
                    ((EditText)this.binding.serverUrlInput).setText(saved);
                }
                if ((saved = this.getPrefsManager().getUsername()) != null) {
                    ((EditText)this.binding.usernameInput).setText(saved);
                }
                if ((saved = this.getPrefsManager().getPassword()) != null) {
                    ((EditText)this.binding.passwordInput).setText(saved);
                }
                // The current mode is applied before the listeners exist, so the first screen
                // matches m3uMode, which starts false.
                this.updateModeUi();
                ((MaterialButton)this.binding.xtreamModeButton).setOnClickListener(new LoginButtonListener(this, 2));
                ((MaterialButton)this.binding.m3uModeButton).setOnClickListener(new LoginButtonListener(this, 3));
                ((MaterialButton)this.binding.loginButton).setOnClickListener(new LoginButtonListener(this, 0));
                ((ImageButton)this.binding.backButton).setOnClickListener(new LoginButtonListener(this, 1));
                return;
            }
            final String resourceName11 = inflate.getResources().getResourceName(2131428239);
            final StringBuilder sb11 = new StringBuilder("Missing required view with ID: ");
            sb11.append(resourceName11);
            throw new NullPointerException(sb11.toString());
        }
        else {
            final String resourceName12 = inflate.getResources().getResourceName(2131428232);
            final StringBuilder sb12 = new StringBuilder("Missing required view with ID: ");
            sb12.append(resourceName12);
            throw new NullPointerException(sb12.toString());
        }
    }

    /**
     * After super.onDestroy, clears the saved-state holder, but only if one was obtained.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder.clear();
        }
    }

    /**
     * Throws kotlin.UninitializedPropertyAccessException instead of returning null when
     * prefsManager was never assigned.
     */
    public final PrefsManager getPrefsManager() {
        final PrefsManager prefsManager = this.prefsManager;
        if (prefsManager != null) {
            return prefsManager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
        throw null;
    }

    /**
     * Double-checked locking. The unlocked read skips the lock once the manager exists, and the
     * second read under the lock stops two threads from each creating one.
     */
    @Override
    public final ActivityComponentManager componentManager() {
        if (this.cachedComponentManager == null) {
            final Object componentManagerLock = this.componentManagerLock;
            synchronized (componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.cachedComponentManager;
    }

    /**
     * Runs super.onCreate first. Then, when the application hosts a Hilt component, it takes the
     * saved-state holder from the component manager, and a holder reporting itself invalid is
     * given this activity's default view-model creation extras.
     */
    public final void setupSavedStateHandle(final Bundle bundle) {
        super.onCreate(bundle);
        if (this.getApplication() instanceof GeneratedComponentManager) {
            this.savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            if (this.savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Swaps styling between the two mode buttons and shows or hides the credential rows. Example:
     * with m3uMode true, the username and password rows become GONE (8), the label reads M3U URL,
     * and the M3U button gets the active background and text colors. The other button gets the
     * inactive ones plus the stroke set at the end.
     */
    public final void updateModeUi() {
        Object button;
        ColorStateList value;
        if (this.m3uMode) {
            ((LinearLayout)this.binding.usernameLayout).setVisibility(8);
            ((LinearLayout)this.binding.passwordLayout).setVisibility(8);
            ((TextView)this.binding.serverUrlLabel).setText("M3U URL");
            ((EditText)this.binding.serverUrlInput).setHint("http://example.com/get.php?username=...&type=m3u_plus");
            ((MaterialButton)this.binding.m3uModeButton).setBackgroundColor(this.getColor(2131100495));
            ((MaterialButton)this.binding.m3uModeButton).setTextColor(this.getColor(2131100529));
            ((MaterialButton)this.binding.xtreamModeButton).setBackgroundColor(this.getColor(17170445));
            ((MaterialButton)this.binding.xtreamModeButton).setTextColor(this.getColor(2131100532));
            // Both branches use the same stroke color, and only the button that receives it
            // differs.
            final ActivityLoginBinding binding = this.binding;
            value = ColorStateList.valueOf(this.getColor(2131099689));
            button = binding.xtreamModeButton;
        } else {
            ((LinearLayout)this.binding.usernameLayout).setVisibility(0);
            ((LinearLayout)this.binding.passwordLayout).setVisibility(0);
            ((TextView)this.binding.serverUrlLabel).setText("Server URL");
            ((EditText)this.binding.serverUrlInput).setHint("http://example.com:8080");
            ((MaterialButton)this.binding.xtreamModeButton).setBackgroundColor(this.getColor(2131100495));
            ((MaterialButton)this.binding.xtreamModeButton).setTextColor(this.getColor(2131100529));
            ((MaterialButton)this.binding.m3uModeButton).setBackgroundColor(this.getColor(17170445));
            ((MaterialButton)this.binding.m3uModeButton).setTextColor(this.getColor(2131100532));
            final ActivityLoginBinding binding2 = this.binding;
            value = ColorStateList.valueOf(this.getColor(2131099689));
            button = binding2.m3uModeButton;
        }
        // The inactive mode button gets an outline
        ((MaterialButton)button).setStrokeColor(value);
    }

    /**
     * Delegates to the lazily created component manager, so the first call here creates it.
     */
    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Hilt wraps the default factory so that Hilt view models get their dependencies. Other view
     * models go to the wrapped default factory.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Builds the settings screen and fills every control from stored preferences and the cached
 * device-check response, then attaches listeners that handle later changes. Hilt drives the
 * lifecycle: onAttach wraps the context and calls inject, which pulls the managers from the
 * singleton component; onCreateView inflates the layout and builds the binding; onViewCreated
 * fills it in. License status, plan, start and renewal dates and days remaining are all derived
 * from the cached response, falling back to placeholders when it or its fields are absent. The
 * binding is only valid between onCreateView and onDestroyView, which clears it.
 */
package com.beltaro.tv.ui.settings;

import android.text.TextUtils;

import di.AppComponent;

import C3.DeviceInfo;
import androidx.viewbinding.ViewBindings;

import D2.BackupManager;
import D2.LicenseRepository;

import E2.SettingsBinding;

import G2.CopyClickListener;

import L2.ActionClickListener;
import L2.SettingsFragment_GeneratedInjector;
import L2.SpinnerListener;
import L2.ToggleListener;

import com.beltaro.tv.prefs.PrefsManager;

import kotlin.collections.ArraysKt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.beltaro.tv.data.model.DeviceCheckResponse;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import androidx.fragment.app.Fragment;


import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SettingsFragment — the settings screen.
 */
@AndroidEntryPoint
public final class SettingsFragment extends Fragment implements GeneratedComponentManagerHolder {

    /**
     * Hilt-wrapped context, created once on first attach or first getContext call and reused
     * afterwards.
     */
    public ContextWrapper componentContext;
    /**
     * Read together with componentContext; when true, getContext returns the wrapper even after
     * the fragment has detached.
     */
    public boolean disableGetContextFix;
    /**
     * Volatile so the double-checked creation in componentManager() publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Non-null only from a successful onCreateView until onDestroyView; onViewCreated dereferences
     * it without a check.
     */
    public SettingsBinding binding;
    /**
     * These three are set by inject() during attach and are null before it runs.
     */
    public PrefsManager prefsManager;
    public BackupManager backupManager;
    public LicenseRepository licenseRepository;
    public final Object componentManagerLock = new Object();
    /**
     * Guards inject() so the dependencies are fetched only once per instance.
     */
    public boolean injected = false;

    /**
     * Clones the inflater onto a Hilt context wrapper so views inflated for this fragment see the
     * fragment's component context.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each ActionClickListener gets this fragment plus its own integer, so one listener type
        // serves every action button.
        binding.refreshButton.setOnClickListener(new ActionClickListener(this, 6));
        // Kept in a local because the copy button's listener further down receives this same
        // value.
        String deviceId = DeviceInfo.getDeviceId(requireContext());
        binding.deviceIdText.setText(deviceId);
        // This response is reused for the status color and the plan-months check below, while
        // other sections read the cache again.
        DeviceCheckResponse response = getPrefsManager().getCachedDeviceCheck();
        String status = response != null ? response.getStatus() : null;
        String statusText = null;
        // Only the four known status strings get a label; any other value, or a null status,
        // leaves statusText null for the fallback below.
        if (status != null) {
            switch (status) {
                case "active":
                    statusText = "Active";
                    break;
                case "expired":
                    statusText = "Expired";
                    break;
                case "blocked":
                    statusText = "Blocked";
                    break;
                case "trial":
                    statusText = "Trial";
                    break;
                default:
                    break;
            }
        }
        // Example: a cached response with status "pending" and success true shows Active; with no
        // cached response at all it shows Unknown.
        if (statusText == null) {
            // Unknown status: fall back to the success flag of the cached response
            DeviceCheckResponse latestResponse = getPrefsManager().getCachedDeviceCheck();
            if (latestResponse == null) {
                statusText = "Unknown";
            } else if (latestResponse.getSuccess()) {
                statusText = "Active";
            } else {
                statusText = "Inactive";
            }
        }
        binding.licenseStatusText.setText(statusText);
        // Color ids follow the same status keys; an unknown or missing status uses the same id as
        // the no-response case.
        String colorStatus = response != null ? response.getStatus() : null;
        int statusColor;
        if (colorStatus != null) {
            switch (colorStatus) {
                case "active":
                    statusColor = 2131100515;
                    break;
                case "expired":
                    statusColor = 2131100517;
                    break;
                case "blocked":
                    statusColor = 2131100516;
                    break;
                case "trial":
                    statusColor = 2131100518;
                    break;
                default:
                    statusColor = 2131100532;
                    break;
            }
        } else {
            statusColor = 2131100532;
        }
        binding.licenseStatusText.setTextColor(requireContext().getColor(statusColor));
        // Plan shows the month count when present, such as 12 giving "12 Month(s)", otherwise the
        // customer name, and "N/A" when neither exists.
        DeviceCheckResponse planResponse = getPrefsManager().getCachedDeviceCheck();
        String planText;
        if (planResponse == null) {
            planText = null;
        } else {
            Number months = planResponse.getPlanMonths();
            if (months != null) {
                planText = months.intValue() + " Month(s)";
                if (planText == null) {
                    planText = planResponse.getCustomerName();
                }
            } else {
                planText = planResponse.getCustomerName();
            }
        }
        binding.planText.setText(planText == null ? "N/A" : planText);
        // Output dates use the device locale, while parsing below uses Locale.US so digits and
        // separators match the stored strings.
        DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        DeviceCheckResponse expiryResponse = getPrefsManager().getCachedDeviceCheck();
        long parsedExpiryMs;
        if (expiryResponse != null) {
            String expiryDate = expiryResponse.getExpiryDate();
            // The expiry date wins; the trial end is used only when it is null, and with both null
            // the expiry is treated as unknown (0).
            if (expiryDate == null && (expiryDate = expiryResponse.getTrialEnd()) == null) {
                parsedExpiryMs = 0L;
            } else {
                // Three patterns are tried in turn; any exception from building or parsing the
                // formats also results in 0, meaning no usable expiry.
                try {
                    Locale locale = Locale.US;
                    DateFormat isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
                    isoMillisFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Each parse returns null on mismatch, so the next format is tried
                    Date date = isoMillisFormat.parse(expiryDate, new ParsePosition(0));
                    if (date == null) {
                        DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
                        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        date = isoFormat.parse(expiryDate, new ParsePosition(0));
                        if (date == null) {
                            // This pattern sets no time zone, so a space-separated timestamp is
                            // read in the device's default zone, unlike the UTC patterns above.
                            Date plainDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
                                    .parse(expiryDate, new ParsePosition(0));
                            parsedExpiryMs = plainDate != null ? plainDate.getTime() : 0L;
                        } else {
                            parsedExpiryMs = date.getTime();
                        }
                    } else {
                        parsedExpiryMs = date.getTime();
                    }
                } catch (Exception e) {
                    parsedExpiryMs = 0L;
                }
            }
        } else {
            parsedExpiryMs = 0L;
        }
        // The start date is shown only when there is a parsed expiry and a positive plan length;
        // otherwise the cache timestamp is used.
        Integer expiryPlanMonths = response != null ? response.getPlanMonths() : null;
        if (parsedExpiryMs > 0L && expiryPlanMonths != null && expiryPlanMonths.intValue() > 0) {
            // Start date = expiry minus the plan length
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(parsedExpiryMs);
            // Calendar.add clamps the day, so an expiry on the 31st minus one month lands on the
            // last day of a shorter previous month.
            cal.add(Calendar.MONTH, -expiryPlanMonths.intValue());
            binding.expiryDateText.setText(displayFormat.format(cal.getTime()));
        } else {
            // Fallback: the time the cache was written, or "N/A" if that was never stored (0 or
            // negative).
            long cacheTs = getPrefsManager().getCachePrefs().getLong("cache_timestamp", 0L);
            if (cacheTs <= 0L) {
                binding.expiryDateText.setText("N/A");
            } else {
                binding.expiryDateText.setText(displayFormat.format(new Date(cacheTs)));
            }
        }
        // Renewal date and countdown appear only for a positive parsed expiry; otherwise renewal
        // shows "N/A" and the countdown is blank.
        if (parsedExpiryMs > 0L) {
            binding.renewalDateText.setText(displayFormat.format(new Date(parsedExpiryMs)));
            // Integer division truncates toward zero: 36 hours left gives 1 day, 20 hours left
            // gives 0, which shows "Expired".
            int days = (int) ((parsedExpiryMs - System.currentTimeMillis()) / 86400000);
            binding.daysRemainingText.setText(days > 0 ? days + " days remaining" : "Expired");
            // Zero or fewer days uses the expired-status color, 1 to 7 days its own color, and
            // more than 7 the active-status color.
            int daysColor = days <= 0 ? 2131100517 : days <= 7 ? 2131100519 : 2131100515;
            binding.daysRemainingText.setTextColor(requireContext().getColor(daysColor));
        } else {
            binding.renewalDateText.setText("N/A");
            binding.daysRemainingText.setText("");
        }
        binding.copyDeviceIdButton.setOnClickListener(new CopyClickListener(this, deviceId, 5));
        // Analytics defaults to off and the hardware decoder to on when no value has been saved.
        binding.analyticsSwitch.setChecked(getPrefsManager().getPrefs().getBoolean("analytics_consent", false));
        binding.analyticsSwitch.setOnCheckedChangeListener(new ToggleListener(1, this));
        binding.hwDecoderSwitch.setChecked(getPrefsManager().getPrefs().getBoolean("hw_decoder_enabled", true));
        binding.hwDecoderSwitch.setOnCheckedChangeListener(new ToggleListener(0, this));
        // Labels and values are parallel arrays: the spinner shows labels, and the listener maps
        // the chosen position back to the value.
        String[] bufferLabels = new String[]{ getString(2132082747), getString(2132082745), getString(2132082744), getString(2132082748) };
        String[] bufferValues = new String[]{ "small", "medium", "large", "very_large" };
        ArrayAdapter<String> bufferAdapter = new ArrayAdapter<>(requireContext(), 2131624020, bufferLabels);
        bufferAdapter.setDropDownViewResource(2131624014);
        binding.bufferSizeSpinner.setAdapter(bufferAdapter);
        String savedBuffer = getPrefsManager().getPrefs().getString("buffer_size", "medium");
        // A null saved value falls back to "medium"; a string not in the list gives -1 and is
        // forced to the first entry.
        int bufferIdx = ArraysKt.indexOf(bufferValues, savedBuffer == null ? "medium" : savedBuffer);
        if (bufferIdx < 0) {
            bufferIdx = 0;
        }
        binding.bufferSizeSpinner.setSelection(bufferIdx);
        binding.bufferSizeSpinner.setOnItemSelectedListener(new SpinnerListener(this, bufferValues, 0));
        // Same pattern as the buffer spinner, with "auto" as the default value.
        String[] qualityLabels = new String[]{ getString(2132083063), getString(2132083065), getString(2132083066), getString(2132083064), getString(2132083067) };
        String[] qualityValues = new String[]{ "auto", "480", "720", "1080", "2160" };
        ArrayAdapter<String> qualityAdapter = new ArrayAdapter<>(requireContext(), 2131624020, qualityLabels);
        qualityAdapter.setDropDownViewResource(2131624014);
        binding.streamQualitySpinner.setAdapter(qualityAdapter);
        String savedQuality = getPrefsManager().getPrefs().getString("stream_quality", "auto");
        int qualityIdx = ArraysKt.indexOf(qualityValues, savedQuality == null ? "auto" : savedQuality);
        if (qualityIdx < 0) {
            qualityIdx = 0;
        }
        binding.streamQualitySpinner.setSelection(qualityIdx);
        binding.streamQualitySpinner.setOnItemSelectedListener(new SpinnerListener(this, qualityValues, 1));
        // Same pattern again, defaulting to "fit".
        String[] aspectLabels = new String[]{ getString(2132082731), getString(2132082730), getString(2132082728), getString(2132082729) };
        String[] aspectValues = new String[]{ "fit", "fill", "16:9", "4:3" };
        ArrayAdapter<String> aspectAdapter = new ArrayAdapter<>(requireContext(), 2131624020, aspectLabels);
        aspectAdapter.setDropDownViewResource(2131624014);
        binding.aspectRatioSpinner.setAdapter(aspectAdapter);
        String savedAspect = getPrefsManager().getPrefs().getString("aspect_ratio", "fit");
        int aspectIdx = ArraysKt.indexOf(aspectValues, savedAspect == null ? "fit" : savedAspect);
        if (aspectIdx < 0) {
            aspectIdx = 0;
        }
        binding.aspectRatioSpinner.setSelection(aspectIdx);
        binding.aspectRatioSpinner.setOnItemSelectedListener(new SpinnerListener(this, aspectValues, 2));
        // The same key and default are read three times, so the switch, label and color all agree
        // with the stored value when the view is built.
        binding.crystalShieldSwitch.setChecked(getPrefsManager().getPrefs().getBoolean("crystal_shield_enabled", true));
        binding.crystalShieldText.setText(getPrefsManager().getPrefs().getBoolean("crystal_shield_enabled", true) ? "Active" : "Disabled");
        binding.crystalShieldText.setTextColor(requireContext().getColor(getPrefsManager().getPrefs().getBoolean("crystal_shield_enabled", true) ? 2131100515 : 2131100532));
        binding.crystalShieldSwitch.setOnCheckedChangeListener(new ToggleListener(2, this));
        // A stored time of 0 or less means no backup has been recorded.
        long lastBackup = getPrefsManager().getPrefs().getLong("last_backup_time", 0L);
        if (lastBackup > 0L) {
            DateFormat fmt = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
            binding.lastBackupText.setText(TextUtils.concat("Last backup: ", fmt.format(new Date(lastBackup))));
        } else {
            binding.lastBackupText.setText("No backup yet");
        }
        binding.backupButton.setOnClickListener(new ActionClickListener(this, 0));
        binding.restoreButton.setOnClickListener(new ActionClickListener(this, 1));
        binding.exportButton.setOnClickListener(new ActionClickListener(this, 2));
        // Theme uses a different SpinnerListener constructor; a null or unknown theme mode yields
        // index -1, which is forced to 0.
        String[] themeLabels = new String[]{ getString(2132083110), getString(2132083111), getString(2132083112) };
        String[] themeValues = new String[]{ "dark", "light", "system" };
        int themeIdx = ArraysKt.indexOf(themeValues, getPrefsManager().getThemeMode());
        if (themeIdx < 0) {
            themeIdx = 0;
        }
        ArrayAdapter<String> themeAdapter = new ArrayAdapter<>(requireContext(), 2131624020, themeLabels);
        themeAdapter.setDropDownViewResource(2131624014);
        binding.themeSpinner.setAdapter(themeAdapter);
        binding.themeSpinner.setSelection(themeIdx);
        binding.themeSpinner.setOnItemSelectedListener(new SpinnerListener(themeValues, this));
        // A PIN counts as set whenever any string is stored under this key in the cache prefs,
        // even an empty one.
        boolean hasPin = getPrefsManager().getCachePrefs().getString("parental_pin", null) != null;
        binding.parentalStatusText.setText(hasPin ? "Enabled" : "Disabled");
        String pinBtnText = getString(2132083091);
        if (hasPin) {
            // Every occurrence of "Set" in the label is swapped for "Change"; a label without it
            // is left unchanged.
            pinBtnText = pinBtnText.replace("Set", "Change");
        }
        binding.parentalPinButton.setText(pinBtnText);
        binding.parentalPinButton.setOnClickListener(new ActionClickListener(this, 4));
        String[] sleepLabels = new String[]{ getString(2132083100), getString(2132083097), getString(2132083098), getString(2132083099), getString(2132083096) };
        // Minutes parallel to sleepLabels; the loop finds the saved value's position, e.g. 90
        // gives index 3, while 45 matches nothing and falls to 0.
        int[] sleepValues = new int[]{ 0, 30, 60, 90, 120 };
        int currentSleep = getPrefsManager().getPrefs().getInt("sleep_timer_minutes", 0);
        int sleepIdx = -1;
        for (int s = 0; s < sleepValues.length; s++) {
            if (currentSleep == sleepValues[s]) {
                sleepIdx = s;
                break;
            }
        }
        if (sleepIdx < 0) {
            sleepIdx = 0;
        }
        ArrayAdapter<String> sleepAdapter = new ArrayAdapter<>(requireContext(), 2131624020, sleepLabels);
        sleepAdapter.setDropDownViewResource(2131624014);
        binding.sleepTimerSpinner.setAdapter(sleepAdapter);
        binding.sleepTimerSpinner.setSelection(sleepIdx);
        binding.sleepTimerSpinner.setOnItemSelectedListener(new SpinnerListener(this, sleepValues, 4));
        // The version label is a fixed string rather than read from package info.
        binding.versionText.setText("v1.0.0 (1)");
        binding.checkUpdateButton.setOnClickListener(new ActionClickListener(this, 5));
        binding.clearCacheButton.setOnClickListener(new ActionClickListener(this, 3));
    }

    /**
     * Double-checked locking: the unsynchronized read avoids the lock once the manager exists, and
     * the second check prevents two threads creating it.
     */
    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    public final PrefsManager getPrefsManager() {
        return prefsManager;
    }

    /**
     * Runs at most once per instance; both the wrapper and the flag are derived from the base
     * context available at that moment.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Both attach overloads call this, and the injected flag makes the second call do nothing; the
     * casts rely on the generated component implementing both the injector and AppComponent.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            SettingsFragment_GeneratedInjector injector = (SettingsFragment_GeneratedInjector) generatedComponent();
            SettingsFragment fragment = (SettingsFragment) UnsafeCasts.unsafeCast(this);
            AppComponent appComponent = ((AppComponent) injector).singletonComponent;
            fragment.prefsManager = (PrefsManager) appComponent.prefsManagerProvider.get();
            fragment.backupManager = (BackupManager) appComponent.backupManagerProvider.get();
            fragment.licenseRepository = (LicenseRepository) appComponent.licenseRepositoryProvider.get();
        }
    }

    /**
     * Wraps the default ViewModel factory with Hilt's fragment factory so ViewModels can receive
     * injected dependencies.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Before attach, or after detach with the fix enabled, this returns null; otherwise it returns
     * the Hilt wrapper instead of the raw host context.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * checkState throws if a wrapper already exists for a different activity, which happens when
     * the same instance is attached to a new host.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.componentContext;
        Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * A labeled block performs the lookups; missingId is updated before each lookup so that a
     * break leaves the id of the first absent view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131624008, container, false);
        int missingId;
        bind: {
            missingId = 2131427461;
            MaterialButton backupButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427461);
            if (backupButton == null) {
                break bind;
            }
            missingId = 2131427462;
            MaterialButton checkUpdateButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427462);
            if (checkUpdateButton == null) {
                break bind;
            }
            missingId = 2131427467;
            ImageButton copyDeviceIdButton = (ImageButton) ViewBindings.findChildViewById(view, 2131427467);
            if (copyDeviceIdButton == null) {
                break bind;
            }
            missingId = 2131427470;
            MaterialButton clearCacheButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427470);
            if (clearCacheButton == null) {
                break bind;
            }
            missingId = 2131427480;
            MaterialButton exportButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427480);
            if (exportButton == null) {
                break bind;
            }
            missingId = 2131427481;
            MaterialButton restoreButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427481);
            if (restoreButton == null) {
                break bind;
            }
            missingId = 2131427485;
            MaterialButton parentalPinButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427485);
            if (parentalPinButton == null) {
                break bind;
            }
            missingId = 2131427505;
            MaterialCardView refreshButton = (MaterialCardView) ViewBindings.findChildViewById(view, 2131427505);
            if (refreshButton == null) {
                break bind;
            }
            missingId = 2131428080;
            Spinner aspectRatioSpinner = (Spinner) ViewBindings.findChildViewById(view, 2131428080);
            if (aspectRatioSpinner == null) {
                break bind;
            }
            missingId = 2131428081;
            Spinner bufferSizeSpinner = (Spinner) ViewBindings.findChildViewById(view, 2131428081);
            if (bufferSizeSpinner == null) {
                break bind;
            }
            missingId = 2131428083;
            Spinner streamQualitySpinner = (Spinner) ViewBindings.findChildViewById(view, 2131428083);
            if (streamQualitySpinner == null) {
                break bind;
            }
            missingId = 2131428084;
            Spinner sleepTimerSpinner = (Spinner) ViewBindings.findChildViewById(view, 2131428084);
            if (sleepTimerSpinner == null) {
                break bind;
            }
            missingId = 2131428085;
            Spinner themeSpinner = (Spinner) ViewBindings.findChildViewById(view, 2131428085);
            if (themeSpinner == null) {
                break bind;
            }
            missingId = 2131428110;
            SwitchMaterial analyticsSwitch = (SwitchMaterial) ViewBindings.findChildViewById(view, 2131428110);
            if (analyticsSwitch == null) {
                break bind;
            }
            missingId = 2131428111;
            SwitchMaterial crystalShieldSwitch = (SwitchMaterial) ViewBindings.findChildViewById(view, 2131428111);
            if (crystalShieldSwitch == null) {
                break bind;
            }
            missingId = 2131428112;
            SwitchMaterial hwDecoderSwitch = (SwitchMaterial) ViewBindings.findChildViewById(view, 2131428112);
            if (hwDecoderSwitch == null) {
                break bind;
            }
            missingId = 2131428174;
            TextView planText = (TextView) ViewBindings.findChildViewById(view, 2131428174);
            if (planText == null) {
                break bind;
            }
            missingId = 2131428175;
            TextView licenseStatusText = (TextView) ViewBindings.findChildViewById(view, 2131428175);
            if (licenseStatusText == null) {
                break bind;
            }
            missingId = 2131428176;
            TextView expiryDateText = (TextView) ViewBindings.findChildViewById(view, 2131428176);
            if (expiryDateText == null) {
                break bind;
            }
            missingId = 2131428182;
            TextView versionText = (TextView) ViewBindings.findChildViewById(view, 2131428182);
            if (versionText == null) {
                break bind;
            }
            missingId = 2131428190;
            TextView crystalShieldText = (TextView) ViewBindings.findChildViewById(view, 2131428190);
            if (crystalShieldText == null) {
                break bind;
            }
            missingId = 2131428194;
            TextView daysRemainingText = (TextView) ViewBindings.findChildViewById(view, 2131428194);
            if (daysRemainingText == null) {
                break bind;
            }
            missingId = 2131428195;
            TextView deviceIdText = (TextView) ViewBindings.findChildViewById(view, 2131428195);
            if (deviceIdText == null) {
                break bind;
            }
            missingId = 2131428206;
            TextView renewalDateText = (TextView) ViewBindings.findChildViewById(view, 2131428206);
            if (renewalDateText == null) {
                break bind;
            }
            missingId = 2131428209;
            TextView lastBackupText = (TextView) ViewBindings.findChildViewById(view, 2131428209);
            if (lastBackupText == null) {
                break bind;
            }
            missingId = 2131428223;
            TextView parentalStatusText = (TextView) ViewBindings.findChildViewById(view, 2131428223);
            if (parentalStatusText == null) {
                break bind;
            }
            // The layout's root must be a ScrollView; any other root type fails this cast.
            ScrollView root = (ScrollView) view;
            binding = new SettingsBinding(root, backupButton, checkUpdateButton, copyDeviceIdButton,
                    clearCacheButton, exportButton, restoreButton, parentalPinButton, refreshButton,
                    aspectRatioSpinner, bufferSizeSpinner, streamQualitySpinner, sleepTimerSpinner, themeSpinner,
                    analyticsSwitch, crystalShieldSwitch, hwDecoderSwitch, planText, licenseStatusText,
                    expiryDateText, versionText, crystalShieldText, daysRemainingText, deviceIdText,
                    renewalDateText, lastBackupText, parentalStatusText);
            return root;
        }
        // Reached only through a break, so missingId names the first required child that was not
        // found, and its resource name goes into the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Drops the binding so the destroyed view hierarchy is not held while the fragment itself
     * lives on.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}

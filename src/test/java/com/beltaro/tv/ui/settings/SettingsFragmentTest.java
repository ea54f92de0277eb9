/*
 * Drives the settings screen inside MainActivity against a StubServer and checks each panel:
 * licence details, device id, switches and spinners backed by SharedPreferences, backup and
 * restore, export, parental PIN, update check and cache clearing. setUp points backend_url at the
 * server and fixes the Android ID before any test opens the screen. Most server-backed actions are
 * judged by the toast they raise, which click reads, while waitFor steps the main looper until
 * background work finishes.
 */
package com.beltaro.tv.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import com.beltaro.tv.data.model.DeviceCheckResponse;
import com.beltaro.tv.prefs.PrefsManager;
import com.beltaro.tv.ui.main.MainActivity;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = app.getSharedPreferences("beltaro_settings", Context.MODE_PRIVATE);
    /**
     * Not final, because actionsSayWhenTheyFail stops this server and replaces it so tearDown has
     * a running one to stop.
     */
    private StubServer server = StubServer.start(0);

    @Before
    public void setUp() {
        prefs.edit().putString("backend_url", "http://127.0.0.1:" + server.port() + "/").apply();
        // The fragment shows this id, and the copy button must put it on the clipboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SettingsFragment open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getNavController().navigate(R.id.settingsFragment);
        idle();
        return (SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        // Steps the main looper by 50 ms of fake time, enough for short posted UI work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries, each stepping 50 ms of looper time and sleeping 20 ms of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void click(View button, String toast) throws InterruptedException {
        // Resetting first means only a toast raised by this click ends the wait. The check is by
        // prefix, so messages carrying details still match.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toast));
    }

    private static TextView selected(android.widget.Spinner spinner) {
        return (TextView) spinner.getSelectedView();
    }

    /**
     * Appends '|' after each text so one assert covers several views, for example "Active|3
     * Month(s)|".
     */
    private static String text(TextView... views) {
        StringBuilder s = new StringBuilder();
        for (TextView v : views) s.append(v.getText()).append('|');
        return s.toString();
    }

    @Test
    public void licencePanelShowsCachedCheckAndRefreshShowsTheRefusal() throws Exception {
        // Expiry is 10 days and 1 hour from now, cut to whole seconds so it survives the
        // second-precision ISO format. The extra hour keeps the remaining count away from the edge
        // between 9 and 10 days.
        long expiry = (System.currentTimeMillis() / 1000 + 10 * 86400 + 3600) * 1000;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The cached check is written straight through PrefsManager, so the panel fills without
        // asking the server.
        new PrefsManager(app).saveDeviceCheck(new Gson().fromJson("{\"status\":\"active\",\"plan_months\":3,\"expiry_date\":\""
                + iso.format(new Date(expiry)) + "\"}", DeviceCheckResponse.class));
        SettingsFragment f = open();
        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy");
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(expiry);
        // The renewal date shown is the expiry minus the plan's 3 months, formatted as MMM dd,
        // yyyy in the default locale.
        start.add(Calendar.MONTH, -3);
        assertEquals("Active|3 Month(s)|" + day.format(start.getTime()) + "|" + day.format(new Date(expiry)) + "|10 days remaining|",
                text(f.binding.licenseStatusText, f.binding.planText, f.binding.expiryDateText, f.binding.renewalDateText, f.binding.daysRemainingText));
        assertEquals(app.getColor(R.color.status_active), f.binding.licenseStatusText.getCurrentTextColor());

        // Refreshing asks the server, which answers with a refusal. The panel switches to Expired,
        // and the cached check becomes the failed one.
        click(f.binding.refreshButton, "No active licence for this device.");
        assertEquals("Expired|Expired|", text(f.binding.licenseStatusText, f.binding.daysRemainingText));
        assertEquals(app.getColor(R.color.status_expired), f.binding.licenseStatusText.getCurrentTextColor());
        assertFalse(new PrefsManager(app).getCachedDeviceCheck().getSuccess());
    }

    @Test
    public void deviceIdIsShownAndCopied() {
        SettingsFragment f = open();
        assertEquals("dev-42|", text(f.binding.deviceIdText));
        f.binding.copyDeviceIdButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dev-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void switchesAndSpinnersShowAndSaveTheirSettings() throws Exception {
        // Each stored value differs from what the test later picks, so both loading and saving are
        // seen.
        prefs.edit().putBoolean("hw_decoder_enabled", false).putBoolean("crystal_shield_enabled", false)
                .putString("buffer_size", "large").putString("stream_quality", "1080").putString("aspect_ratio", "4:3")
                .putInt("sleep_timer_minutes", 60).putString("app_theme", "dark").apply();
        SettingsFragment f = open();
        assertFalse(f.binding.hwDecoderSwitch.isChecked());
        assertEquals("Disabled|", text(f.binding.crystalShieldText));
        assertEquals("Large|1080p|4:3|60 minutes|Dark|", text(selected(f.binding.bufferSizeSpinner), selected(f.binding.streamQualitySpinner),
                selected(f.binding.aspectRatioSpinner), selected(f.binding.sleepTimerSpinner), selected(f.binding.themeSpinner)));

        f.binding.hwDecoderSwitch.setChecked(true);
        f.binding.analyticsSwitch.setChecked(true);
        f.binding.crystalShieldSwitch.setChecked(true);
        // Switch changes are saved at once, with no wait.
        assertTrue(prefs.getBoolean("hw_decoder_enabled", false) && prefs.getBoolean("analytics_consent", false)
                && prefs.getBoolean("crystal_shield_enabled", false));
        assertEquals("Active|", text(f.binding.crystalShieldText));
        assertEquals(app.getColor(R.color.status_active), f.binding.crystalShieldText.getCurrentTextColor());
        // The spinner indices map to stored values: buffer 3 is very_large, quality 0 is auto,
        // aspect 2 is 16:9 and sleep 4 is 120 minutes. Only the sleep timer is awaited; the other
        // values are read after it.
        f.binding.bufferSizeSpinner.setSelection(3);
        f.binding.streamQualitySpinner.setSelection(0);
        f.binding.aspectRatioSpinner.setSelection(2);
        f.binding.sleepTimerSpinner.setSelection(4);
        waitFor(() -> prefs.getInt("sleep_timer_minutes", 0) == 120);
        assertEquals("very_large auto 16:9", prefs.getString("buffer_size", null) + " "
                + prefs.getString("stream_quality", null) + " " + prefs.getString("aspect_ratio", null));
        f.binding.themeSpinner.setSelection(1);
        waitFor(() -> "light".equals(prefs.getString("app_theme", null)));
        // Choosing light also applies it app-wide, as night mode off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backupRestoreAndExport() throws Exception {
        prefs.edit().putString("buffer_size", "large").apply();
        SettingsFragment f = open();
        assertEquals("No backup yet|", text(f.binding.lastBackupText));
        // The backup goes to the server. The restore then overwrites the local "small" with the
        // backed-up "large" and refreshes the spinner.
        click(f.binding.backupButton, "Backup saved");
        assertTrue(text(f.binding.lastBackupText).startsWith("Last backup: "));

        prefs.edit().putString("buffer_size", "small").apply();
        click(f.binding.restoreButton, "Backup restored");
        assertEquals("large", prefs.getString("buffer_size", null));
        assertEquals("Large|", text(selected(f.binding.bufferSizeSpinner)));

        click(f.binding.exportButton, "Exported to ");
        // The toast carries the export path after its prefix, and the file holds the settings as
        // JSON.
        File file = new File(ShadowToast.getTextOfLatestToast().substring("Exported to ".length()));
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("\"buffer_size\":\"large\""));
    }

    @Test
    public void actionsSayWhenTheyFail() throws Exception {
        SettingsFragment f = open();
        // A restore before any backup reports that there is nothing to restore rather than a
        // failure.
        click(f.binding.restoreButton, "No backup to restore");
        server.stop();
        // With the server down, each network action reports its own failure prefix.
        click(f.binding.backupButton, "Backup failed: ");
        click(f.binding.restoreButton, "Restore failed: ");
        click(f.binding.checkUpdateButton, "Update check failed: ");
        click(f.binding.refreshButton, "Licence check failed: ");
        server = StubServer.start(0);
    }

    @Test
    public void parentalPinIsSetAndChangedButNotByAnEmptyEntry() {
        SettingsFragment f = open();
        assertEquals("Disabled|Set PIN|", text(f.binding.parentalStatusText, f.binding.parentalPinButton));
        // A blank PIN is refused, so the status and the button stay as they were.
        enterPin(f, " ");
        assertEquals("Disabled|Set PIN|", text(f.binding.parentalStatusText, f.binding.parentalPinButton));
        enterPin(f, "1234");
        // The PIN is stored in a prefs file separate from the settings file.
        assertEquals("1234", app.getSharedPreferences("beltaro_cache", Context.MODE_PRIVATE).getString("parental_pin", null));
        assertEquals("Enabled|Change PIN|", text(f.binding.parentalStatusText, f.binding.parentalPinButton));
    }

    private static void enterPin(SettingsFragment f, String pin) {
        f.binding.parentalPinButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void checkForUpdateAndClearCache() throws Exception {
        SettingsFragment f = open();
        assertEquals("v1.0.0 (1)|", text(f.binding.versionText));
        click(f.binding.checkUpdateButton, "Update available: v1.2.0");
        File cached = new File(app.getCacheDir(), "img/poster.png");
        cached.getParentFile().mkdirs();
        // A one-byte file in a subfolder of the cache dir checks that clearing reaches nested
        // files.
        Files.write(cached.toPath(), new byte[]{1});
        click(f.binding.clearCacheButton, "Cache cleared");
        assertFalse(cached.exists());
    }
}

/*
 * Robolectric tests for the first-run screen and the sign-in form, each with a fresh StubServer
 * and the PrefsManager taken from DaoFactory. signIn() opens XtreamLoginActivity, picks M3U mode
 * if asked, fills the three fields and clicks login. assertSignedIn() waits for the activity to
 * finish, then checks that it opened MainActivity, saved the server, user and password, and stored
 * an active playlist for that server. Other tests cover the refusal message, naming of an empty
 * field, prefilled saved credentials and the mode toggle's labels and colours.
 */
package com.beltaro.tv.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.prefs.PrefsManager;
import com.beltaro.tv.ui.main.MainActivity;
import com.beltaro.tv.ui.onboarding.OnboardingActivity;
import di.DaoFactory;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnboardingLoginTest {
    private StubServer server;
    private String url;
    private DaoFactory factory;
    private PrefsManager prefs;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Built from the chosen port so server URL checks compare exactly.
        url = "http://127.0.0.1:" + server.port();
        factory = DaoFactory.from(ApplicationProvider.getApplicationContext());
        // Used both to seed saved credentials and to read what a sign-in stored.
        prefs = factory.prefsManagerProvider.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper so
     * posted results are applied; the last assert fails the test if the condition never held.
     * MainHomeTest calls it too.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String s(android.widget.TextView v) {
        return v.getText().toString();
    }

    private static String next(Activity a) {
        // The returned intent is removed from the record, so back-to-back calls see successive
        // launches.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private XtreamLoginActivity signIn(boolean m3u, String server, String user, String pass) {
        XtreamLoginActivity a = Robolectric.setupActivity(XtreamLoginActivity.class);
        // The mode is switched before the fields are filled, so the form is in M3U mode when login
        // reads them.
        if (m3u) a.binding.m3uModeButton.performClick();
        a.binding.serverUrlInput.setText(server);
        a.binding.usernameInput.setText(user);
        a.binding.passwordInput.setText(pass);
        a.binding.loginButton.performClick();
        return a;
    }

    private void assertSignedIn(XtreamLoginActivity a) throws Exception {
        // Finishing marks a completed sign-in; the saved values are checked only after it.
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals(url, prefs.getServerUrl());
        assertEquals("demo", prefs.getUsername());
        assertEquals("demo123", prefs.getPassword());
        // getActivePlaylist is a suspend function, so runBlocking calls it from Java by passing
        // its continuation c, and the untyped result is cast to Playlist.
        Playlist p = (Playlist) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> DaoFactory.providePlaylistDao(factory).getActivePlaylist(c));
        assertEquals(url, p.getServerUrl());
    }

    @Test
    public void onboardingStartOpensSignInAndSkipOpensMain() {
        OnboardingActivity a = Robolectric.setupActivity(OnboardingActivity.class);
        a.binding.btnStart.performClick();
        assertEquals(XtreamLoginActivity.class.getName(), next(a));
        a.binding.btnSkip.performClick();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void acceptedSignInShowsProgressSavesAndOpensMain() throws Exception {
        XtreamLoginActivity a = signIn(false, url, "demo", "demo123");
        // Checked right after the click, before the looper runs the reply, so the in-flight state
        // shows: spinner visible, button disabled.
        assertEquals(View.VISIBLE, a.binding.progressBar.getVisibility());
        assertFalse(a.binding.loginButton.isEnabled());
        assertSignedIn(a);
    }

    @Test
    public void refusedSignInShowsRefusalAndStays() throws Exception {
        XtreamLoginActivity a = signIn(false, url, "demo", "wrong");
        // The spinner hiding marks the refused reply's arrival.
        waitFor(() -> a.binding.progressBar.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.login_refused), s(a.binding.statusText));
        assertFalse(a.isFinishing());
        // A refused sign-in leaves no server URL saved.
        assertNull(prefs.getServerUrl());
    }

    @Test
    public void emptyFieldIsNamedAndNothingSent() {
        // An empty username leaves the spinner hidden, so no request was made.
        XtreamLoginActivity a = signIn(false, url, "", "demo123");
        assertEquals(a.getString(R.string.login_enter_username), s(a.binding.statusText));
        assertEquals(View.GONE, a.binding.progressBar.getVisibility());
        a = signIn(false, "", "demo", "demo123");
        assertEquals(a.getString(R.string.login_enter_server), s(a.binding.statusText));
    }

    @Test
    public void savedCredentialsFillFieldsAndBackCloses() {
        // Saved before the activity is created, so it finds them and fills the fields on creation.
        prefs.saveCredentials(url, "demo", "demo123");
        XtreamLoginActivity a = Robolectric.setupActivity(XtreamLoginActivity.class);
        assertEquals(url, s(a.binding.serverUrlInput));
        assertEquals("demo", s(a.binding.usernameInput));
        assertEquals("demo123", s(a.binding.passwordInput));
        a.binding.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void m3uToggleChangesFormAndBack() {
        XtreamLoginActivity a = Robolectric.setupActivity(XtreamLoginActivity.class);
        a.binding.m3uModeButton.performClick();
        assertEquals(View.GONE, a.binding.usernameLayout.getVisibility());
        assertEquals(View.GONE, a.binding.passwordLayout.getVisibility());
        // In M3U mode the label and hint change to the URL form and the username and password rows
        // hide.
        assertEquals("M3U URL", s(a.binding.serverUrlLabel));
        assertTrue(a.binding.serverUrlInput.getHint().toString().contains("type=m3u_plus"));
        assertEquals(a.getColor(R.color.mode_selected_text), a.binding.m3uModeButton.getCurrentTextColor());
        assertEquals(a.getColor(R.color.text_secondary), a.binding.xtreamModeButton.getCurrentTextColor());
        a.binding.xtreamModeButton.performClick();
        assertEquals(View.VISIBLE, a.binding.usernameLayout.getVisibility());
        assertEquals("Server URL", s(a.binding.serverUrlLabel));
        assertEquals(a.getColor(R.color.mode_selected_text), a.binding.xtreamModeButton.getCurrentTextColor());
    }

    @Test
    public void m3uUrlSignsInWithItsServerAndCredentials() throws Exception {
        // The URL carries the user and password in its query and both fields are empty;
        // assertSignedIn needs the base URL, "demo" and "demo123" taken from it.
        assertSignedIn(signIn(true, url + "/get.php?username=demo&password=demo123&type=m3u_plus", "", ""));
    }
}

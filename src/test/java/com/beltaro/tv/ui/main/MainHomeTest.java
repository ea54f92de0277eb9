/*
 * Robolectric tests for MainActivity's home screen and navigation, with a fresh StubServer and
 * PrefsManager per test. start() builds the activity, idles the main looper and returns its
 * NavController. Tests that change stored data call it again, so a new activity reads that data.
 * They cover the bottom bar and its hiding on a search destination, back-press handling with exit
 * on a second press at home, and the greeting, name, remaining time and status colours from a
 * saved device check. They also check each card's destination and content type, and the continue
 * count.
 */
package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import com.beltaro.tv.data.model.DeviceCheckResponse;
import com.beltaro.tv.data.model.WatchHistoryItem;
import com.beltaro.tv.prefs.PrefsManager;
import com.beltaro.tv.ui.login.OnboardingLoginTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import di.DaoFactory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {
    private StubServer server;
    private DaoFactory factory;
    private PrefsManager prefs;
    private MainActivity a;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        factory = DaoFactory.from(ApplicationProvider.getApplicationContext());
        prefs = factory.prefsManagerProvider.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NavController start() {
        a = Robolectric.setupActivity(MainActivity.class);
        // Idling runs work posted during creation, so the home views are filled before they are
        // read.
        ShadowLooper.idleMainLooper();
        return NavHostFragment.findNavController(a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
    }

    private TextView text(int id) {
        return a.findViewById(id);
    }

    private String s(int id) {
        return text(id).getText().toString();
    }

    private static DeviceCheckResponse device(String status, Integer days, Integer hours, String name) {
        // Only status, days (fifth), name (sixth) and hours (tenth) are set; every other field is
        // null.
        return new DeviceCheckResponse(status, null, null, null, days, name, null, null, null, hours, null, null, null, null, null);
    }

    @Test
    public void bottomBarSwitchesScreensAndHidesOnListedIds() {
        NavController nav = start();
        BottomNavigationView bar = a.findViewById(R.id.bottom_nav);
        assertEquals(R.id.homeFragment, bar.getSelectedItemId());
        bar.setSelectedItemId(R.id.epgFragment);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.epgFragment, nav.getCurrentDestination().getId());
        assertEquals(R.id.epgFragment, bar.getSelectedItemId());
        // A searchFragment destination backed by a plain Fragment is added at runtime, so the test
        // can navigate to that id and see the bar hide.
        FragmentNavigator.Destination search = new FragmentNavigator.Destination(nav.getNavigatorProvider().getNavigator(FragmentNavigator.class));
        search.setId(R.id.searchFragment);
        search.setClassName(Fragment.class.getName());
        nav.getGraph().addDestination(search);
        nav.navigate(R.id.searchFragment);
        assertEquals(View.GONE, bar.getVisibility());
        // Back pops to the guide, and the bar shows again.
        a.onBackPressed();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void backReturnsElsewhereAndExitsOnSecondPressAtHome() {
        NavController nav = start();
        nav.navigate(R.id.action_home_to_settings);
        a.onBackPressed();
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());
        // At home the first back only shows the exit toast; the second finishes the activity.
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeShowsGreetingUserDaysStatusAndClock() {
        prefs.saveDeviceCheck(device("trial", 3, null, "Ana"));
        start();
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Before 12 morning, before 17 afternoon, before 21 evening, else night; at hour 18 it
        // expects "Good Evening".
        assertEquals(h < 12 ? "Good Morning" : h < 17 ? "Good Afternoon" : h < 21 ? "Good Evening" : "Good Night", s(R.id.txt_welcome));
        assertEquals("Ana", s(R.id.txt_user_name));
        // Three days reads "3d left" in the warning colour; 30 days below is not in that colour.
        assertEquals("3d left", s(R.id.txt_days_left));
        assertEquals(a.getColor(R.color.status_warning), text(R.id.txt_days_left).getCurrentTextColor());
        assertEquals("Trial", s(R.id.txt_status));
        assertEquals(a.getColor(R.color.status_trial), text(R.id.txt_status).getCurrentTextColor());
        assertTrue(s(R.id.txt_clock).matches("\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date()), s(R.id.txt_date));
    }

    @Test
    public void daysHoursAndStatusRules() {
        // A name of one space falls back to the app name, and zero days with five hours shows "5h
        // left".
        prefs.saveDeviceCheck(device("expired", 0, 5, " "));
        start();
        assertEquals(a.getString(R.string.app_name), s(R.id.txt_user_name));
        assertEquals("5h left", s(R.id.txt_days_left));
        assertEquals("Expired", s(R.id.txt_status));
        assertEquals(a.getColor(R.color.text_secondary), text(R.id.txt_status).getCurrentTextColor());
        prefs.saveDeviceCheck(device("active", 30, null, "Ana"));
        start();
        assertEquals("30d left", s(R.id.txt_days_left));
        assertNotEquals(a.getColor(R.color.status_warning), text(R.id.txt_days_left).getCurrentTextColor());
        assertEquals(a.getColor(R.color.status_active), text(R.id.txt_status).getCurrentTextColor());
        // commit() writes at once, so the next start() finds no device check: the days text hides
        // and the status is empty.
        prefs.getCachePrefs().edit().clear().commit();
        start();
        assertEquals(View.GONE, text(R.id.txt_days_left).getVisibility());
        assertEquals("", s(R.id.txt_status));
    }

    @Test
    public void cardsAndAvatarOpenTheirScreens() {
        // Credentials are saved so the cards that load content have a server.
        prefs.saveCredentials("http://127.0.0.1:" + server.port(), "demo", "demo123");
        NavController nav = start();
        // Each case: the view clicked, the expected destination, and the expected content_type
        // argument, or null where none is checked.
        Object[][] cases = {{R.id.card_live_tv, R.id.liveTvFragment, "live"}, {R.id.card_movies, R.id.liveTvFragment, "movie"},
                {R.id.card_series, R.id.liveTvFragment, "series"}, {R.id.card_continue, R.id.moviesFragment, null},
                {R.id.card_favorites, R.id.playlistFragment, null}, {R.id.card_settings, R.id.settingsFragment, null},
                {R.id.img_avatar, R.id.settingsFragment, null}};
        for (Object[] c : cases) {
            a.findViewById((Integer) c[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(c[1], nav.getCurrentDestination().getId());
            if (c[2] != null) assertEquals(c[2], nav.getCurrentBackStackEntry().getArguments().getString("content_type"));
            // Popping back to home puts the next case's view on screen.
            nav.popBackStack();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void continueCountIsHistorySizeWhileSignedIn() throws Exception {
        for (int i = 1; i <= 2; i++) {
            WatchHistoryItem item = new WatchHistoryItem(0, i, "Ch" + i, null, "u", "live", null, null, null, 0, 0, i);
            // insert is a suspend DAO call, run through runBlocking.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> DaoFactory.provideWatchHistoryDao(factory).insert(item, c));
        }
        start();
        // With no credentials saved the count stays 0 despite two history rows; after saving them
        // and restarting it is 2.
        OnboardingLoginTest.waitFor(() -> "0 items".equals(s(R.id.txt_continue_count)));
        prefs.saveCredentials("http://127.0.0.1:" + server.port(), "demo", "demo123");
        start();
        OnboardingLoginTest.waitFor(() -> "2 items".equals(s(R.id.txt_continue_count)));
    }
}

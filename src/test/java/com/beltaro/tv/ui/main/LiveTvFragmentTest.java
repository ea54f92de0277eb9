package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.beltaro.tv.R;
import com.beltaro.tv.ui.player.PlayerActivityTest;
import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.util.AppConstants;
import di.DaoFactory;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveTvFragmentTest extends ScreenTestBase {
    private LiveTvFragment f;

    private void open(String type) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString(AppConstants.ARG_CONTENT_TYPE, type);
        f = open(R.id.action_home_to_categories, type == null ? null : args);
        waitFor(() -> f.binding.progressBar.getVisibility() != View.VISIBLE
                && (names().size() > 0 || f.binding.statusText.getVisibility() == View.VISIBLE));
    }

    private List<String> names() {
        return names(f.getViewModel().getShown(), Channel::getName);
    }

    private List<Integer> favorites() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> DaoFactory.provideChannelDao(factory).getFavoriteIds(c));
    }

    private void star(int position) {
        f.binding.channelList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_favorite).performClick();
    }

    @Test
    public void categoriesOfTheTypeLoadAChosenOneFillsTheItemsAndErrorsShow() throws Exception {
        open(null);
        assertEquals(3, f.categoryAdapter.getItemCount());
        assertEquals(List.of("Beltaro News 24", "City Info"), names());
        click(f.binding.categoryList, 1);
        waitFor(() -> names().equals(List.of("Sport One", "Sport Two")));
        open(AppConstants.TYPE_MOVIE);
        assertEquals(2, f.categoryAdapter.getItemCount());
        assertEquals(List.of("Night Chase", "Iron Harbour"), names());
        server.stop();
        open(null);
        assertTrue(f.binding.statusText.getText().toString().startsWith("Could not load"));
    }

    @Test
    public void searchNarrowsByNameAndTheActionEndsIt() throws Exception {
        open(null);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(f.binding.searchField, 0);
        f.binding.searchField.setText("city");
        assertEquals(List.of("City Info"), names());
        f.binding.searchField.setText("zzz");
        assertEquals("Nothing to show", f.binding.statusText.getText().toString());
        f.binding.searchField.onEditorAction(3);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void favouriteToggleAndTheFavouritesAndAllButtons() throws Exception {
        open(null);
        star(0);
        waitFor(() -> f.getViewModel().getShown().get(0).isFavorite());
        assertEquals(List.of(101), favorites());
        f.binding.secondButton.performClick();
        waitFor(() -> names().equals(List.of("Beltaro News 24")));
        f.binding.firstButton.performClick();
        waitFor(() -> names().size() == 5);
        star(0);
        waitFor(() -> !f.getViewModel().getShown().get(0).isFavorite());
        assertTrue(favorites().isEmpty());
    }

    @Test
    public void choosingAChannelPlaysItAndTheSwitchBroadcastPlaysAnother() throws Exception {
        open(null);
        click(f.binding.channelList, 1);
        Intent intent = player("/live/demo/demo123/102.ts", false);
        assertEquals(102, intent.getIntExtra("stream_id", 0));
        assertEquals(1, intent.getIntExtra("channel_index", -1));
        assertEquals(2, intent.getIntExtra("channel_count", 0));
        PlayerActivityTest.playsUntilReady(intent);
        assertEquals("City Info", lastWatched().getChannelName());
        activity.sendBroadcast(new Intent("com.beltaro.tv.SWITCH_CHANNEL").putExtra("channel_index", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, player("/live/demo/demo123/101.ts", false).getIntExtra("channel_index", -1));
    }

    @Test
    @Config(qualifiers = "television")
    public void onATvTheDpadMovesBetweenTheLists() throws Exception {
        open(null);
        assertTrue(f.binding.categoryList.isFocused());
        f.binding.categoryList.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(f.binding.channelList.isFocused());
        f.binding.channelList.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(f.binding.categoryList.isFocused());
    }
}

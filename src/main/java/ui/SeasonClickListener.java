/*
 * Switches the series detail to one season when its tab is clicked. SeriesFragment.highlightSeason
 * highlights the tab, the season's episodes are passed to the episode adapter, and the list
 * scrolls back to the top. lastSelected is an IntRef held by reference, so listeners given the
 * same ref share one selected index.
 */
package ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.beltaro.tv.data.model.Season;
import com.beltaro.tv.ui.main.SeriesFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

/** A season tab of the series detail: it takes the highlight and its episodes fill the list. */
public final class SeasonClickListener implements View.OnClickListener {
    private final Ref.IntRef lastSelected;
    private final int index;
    private final Fragment fragment;
    private final ArrayList tabViews;
    private final EpisodeAdapter adapter;
    private final Season season;
    private final RecyclerView episodeList;

    public SeasonClickListener(Ref.IntRef lastSelected, int index, Fragment fragment, ArrayList tabViews,
            EpisodeAdapter adapter, Season season, RecyclerView episodeList) {
        this.lastSelected = lastSelected;
        this.index = index;
        this.fragment = fragment;
        this.tabViews = tabViews;
        this.adapter = adapter;
        this.season = season;
        this.episodeList = episodeList;
    }

    @Override
    public void onClick(View view) {
        // A click on the tab that is already selected changes nothing and keeps the scroll
        // position.
        if (lastSelected.element == index) {
            return;
        }
        lastSelected.element = index;
        SeriesFragment.highlightSeason(fragment, tabViews, index);
        adapter.b(season.getEpisodes());
        // Without this, the list would keep the scroll offset of the previous season.
        episodeList.scrollToPosition(0);
    }
}

/*
 * Plays the episode chosen in a series detail dialog. It finds the first season whose episode list
 * contains the episode, provided the episode has a stream URL, and builds a title. It then calls
 * Playback.play with the series DAO from DaoFactory and the episode's position in that season, and
 * closes the dialog.
 */
package ui;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.beltaro.tv.data.model.Episode;
import com.beltaro.tv.data.model.Season;
import com.beltaro.tv.data.model.SeriesItem;

import di.DaoFactory;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** 0: an episode chosen in the series detail plays as VOD, is recorded, and the detail closes. */
public final class SeriesDetailClickListener implements Function1<Episode, Unit> {
    private final Dialog dialog;
    private final List<Season> seasons;
    private final Fragment fragment;
    private final SeriesItem series;

    public SeriesDetailClickListener(Dialog dialog, List<Season> seasons, Fragment fragment, SeriesItem series, int kind) {
        this.dialog = dialog;
        this.seasons = seasons;
        this.fragment = fragment;
        this.series = series;
    }

    @Override
    public Unit invoke(Episode episode) {
        for (Season season : seasons) {
            int index = season.getEpisodes().indexOf(episode);
            // Example: the third episode of a ten-episode season 2, with episode number 3, gives
            // index 2, count 10 and the name "Show - S2E3". With no stream URL nothing plays and
            // the dialog stays open.
            if (index >= 0 && episode.getStreamUrl() != null) {
                String name = series.getName() + " - S" + season.getSeasonNumber() + "E" + episode.getEpisodeNumber();
                // streamId must be numeric text, because parseInt throws on anything else. Passing
                // type series makes the player extras mark the stream as VOD.
                Playback.play(fragment, DaoFactory.from(fragment.requireContext()).seriesDaoProvider.get(), episode.getStreamUrl(), name, Integer.parseInt(episode.getStreamId()),
                        "series", index, season.getEpisodes().size(), series.getCoverUrl(), episode.getTitle(),
                        season.getSeasonNumber(), episode.getEpisodeNumber());
                dialog.dismiss();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

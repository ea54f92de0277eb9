/*
 * Handles a chosen list item, where the type picks both the owner's class and the item's class.
 * For a guide row or a movie, it starts playback through Playback.play with the stream's URL,
 * name, id, a kind label and an artwork URL. For a series, it launches SeriesDetailLoader in the
 * fragment's lifecycle scope, so the seasons load before the detail shows. A wrong pairing of
 * type, owner and item fails with a ClassCastException.
 */
package G2;

import androidx.lifecycle.LifecycleOwnerKt;

import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.data.model.SeriesItem;
import com.beltaro.tv.data.model.VodItem;
import com.beltaro.tv.ui.epg.EpgFragment;
import com.beltaro.tv.ui.main.MoviesFragment;
import com.beltaro.tv.ui.main.SeriesFragment;

import di.DaoFactory;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import ui.Playback;

/** An item chosen in a list: 0 a guide row plays its channel, 1 a movie plays, 2 a series opens its detail. */
public final class EpgItemClickListener implements Function1<Object, Unit> {
    public final int type;
    public final Object owner;

    public EpgItemClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Unit invoke(Object item) {
        switch (this.type) {
            case 0: {
                EpgFragment fragment = (EpgFragment) this.owner;
                // The item is the pair that EpgAdapter passes on click, and its first element is
                // the channel.
                Channel channel = (Channel) ((Pair) item).getFirst();
                // The guide gets its dao from DaoFactory on each click, and the live kind label is
                // passed. The movies case instead passes the fragment's viewModel with the movie
                // kind label.
                Playback.play(fragment, DaoFactory.from(fragment.requireContext()).seriesDaoProvider.get(), channel.getStreamUrl(),
                        channel.getName(), channel.getStreamId(), "live", -1, 0, channel.getLogoUrl(), null, null, null);
                break;
            }
            case 1: {
                MoviesFragment fragment = (MoviesFragment) this.owner;
                VodItem movie = (VodItem) item;
                Playback.play(fragment, fragment.viewModel, movie.getStreamUrl(), movie.getName(), movie.getStreamId(), "movie",
                        -1, 0, movie.getCoverUrl(), movie.getName(), null, null);
                break;
            }
            case 2: {
                SeriesFragment fragment = (SeriesFragment) this.owner;
                // The launch is tied to the fragment's lifecycle, so the loading is cancelled when
                // that lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new SeriesDetailLoader(fragment, fragment.seriesDao, (SeriesItem) item));
                break;
            }
            default:
        }
        return Unit.INSTANCE;
    }
}

/*
 * Handles the live TV lists' clicks by passing the clicked object to the fragment's view model.
 * The action fixed at construction decides whether it is read as a Category or as a Channel.
 */
package ui;

import com.beltaro.tv.data.model.Category;
import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.ui.main.LiveTvFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The live TV lists' callbacks: 0 a category chosen, 1 an item chosen (played, or a series opened), 2 its favourite toggled. */
public final class AdapterCallback implements Function1<Object, Unit> {
    private final LiveTvFragment fragment;
    private final int action;

    public AdapterCallback(LiveTvFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public Unit invoke(Object item) {
        LiveTvViewModel viewModel = fragment.getViewModel();
        switch (action) {
            case 0:
                // A chosen category loads all of its items, not only the favourites.
                viewModel.load(fragment, ((Category) item).getId(), false);
                break;
            case 1:
                // A null stream URL marks a series, since the view model builds series entries
                // without one. Otherwise the item is played by its position in the shown list. If
                // the item is not in that list, indexOf gives -1 and play returns without playing.
                if (((Channel) item).getStreamUrl() == null) viewModel.openSeries(fragment, (Channel) item);
                else viewModel.play(fragment, viewModel.getShown().indexOf(item));
                break;
            // Every action other than 0 and 1 toggles the favourite, so the item must be a
            // Channel.
            default:
                viewModel.toggleFavorite(fragment, (Channel) item);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Shows series in a grid with search, a spinner and a scroll listener, and opens a full-screen
 * detail dialog with a tab per season and an episode list. injectFragment supplies only seriesDao.
 * onCreateView binds the layout. onViewCreated sizes the grid from a lazily computed flag and
 * wires the listeners, then replaces any running load job with a new one. The public list, query,
 * genre, index and loading fields hold state that the listener and coroutine objects, which are
 * handed this fragment, can read and change. onDestroyView cancels the load job, detaches the
 * adapter and clears binding.
 */
package com.beltaro.tv.ui.main;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.internal.Intrinsics;

import data.SeriesDao;

import databinding.FragmentSeriesBinding;

import G2.EpgItemClickListener;

import ui.SeasonClickListener;
import ui.EpisodeAdapter;
import ui.LoadSeriesCoroutine;
import ui.SeriesLoadCoroutine;
import ui.SearchTextWatcher;
import ui.SeriesDetailClickListener;
import ui.SeriesComponent;
import ui.SeriesAdapter;
import ui.SpinnerSelectionListener;
import ui.SeriesScrollListener;
import ui.ClickActionListener;
import ui.EditorActionListener;
import ui.LazyInitializer;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.beltaro.tv.data.model.Season;
import com.beltaro.tv.data.model.SeriesItem;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import di.AppComponent;

@AndroidEntryPoint
public final class SeriesFragment extends androidx.fragment.app.Fragment implements GeneratedComponentManagerHolder {
    public SeriesDao seriesDao;
    public SeriesAdapter seriesAdapter;
    public FragmentSeriesBinding binding;
    /**
     * The constructor gives this a lazy initializer, LazyInitializer(4, this). It is computed on
     * first access in onViewCreated and reused afterwards.
     */
    public final kotlin.Lazy isTablet$delegate;
    /**
     * seasons, episodes and seasonEpisodes start as empty lists, never null.
     */
    public List seasons;
    public List episodes;
    public String selectedGenre;
    public List seasonEpisodes;
    /**
     * The search query starts empty.
     */
    public String searchQuery;
    /**
     * Defaults to 0.
     */
    public int selectedSeasonIndex;
    public boolean loading;
    /**
     * Holds the most recently launched load from onViewCreated, so a new launch or view
     * destruction can cancel it.
     */
    public Job loadJob;

    public volatile FragmentComponentManager componentManagerInstance;
    public final Object componentLock = new Object();
    public boolean injected;

    public SeriesFragment() {
        this.seasons = CollectionsKt.emptyList();
        this.episodes = CollectionsKt.emptyList();
        this.seasonEpisodes = CollectionsKt.emptyList();
        this.searchQuery = "";
        this.isTablet$delegate = kotlin.LazyKt.lazy(new LazyInitializer(4, this));
        this.injected = false;
    }

    /**
     * This load is launched in the view lifecycle scope but not stored in loadJob. It must run
     * while a view exists, because getViewLifecycleOwner throws IllegalStateException otherwise.
     */
    public static final void loadSeries(SeriesFragment fragment) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadSeriesCoroutine(fragment, null));
    }

    /**
     * Accepts any Fragment, which supplies the context, and builds a new dialog on each call.
     * Season tabs are added one per entry of seasonList.
     */
    public static final void showSeriesDetail(Fragment fragment, SeriesItem series, List seasonList) {
        View view = LayoutInflater.from(fragment.requireContext()).inflate(2131623987, null);
        // The dialog uses the platform full-screen theme with no title bar.
        Dialog create = new AlertDialog.Builder(fragment.requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).setView(view).create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        ImageView posterView = (ImageView) view.findViewById(2131427786);
        TextView titleView = (TextView) view.findViewById(2131428230);
        TextView ratingView = (TextView) view.findViewById(2131428229);
        TextView seasonCountView = (TextView) view.findViewById(2131428228);
        ImageView closeButton = (ImageView) view.findViewById(2131427463);
        ViewGroup seasonTabLayout = (LinearLayout) view.findViewById(2131427800);
        RecyclerView episodeRecyclerView = (RecyclerView) view.findViewById(2131428024);
        titleView.setText(series.getName());
        String rating = series.getRating();
        String str = "";
        // A non-blank rating shows as "Rating: " plus its value. A null or blank rating gives
        // empty text and the view is hidden.
        ratingView.setText((rating == null || StringsKt.isBlank(rating)) ? str : "Rating: " + series.getRating());
        String rating2 = series.getRating();
        ratingView.setVisibility((rating2 == null || StringsKt.isBlank(rating2)) ? 8 : 0);
        Iterator iterator = seasonList.iterator();
        // sum totals the episodes across all seasons.
        int sum = 0;
        while (iterator.hasNext()) {
            sum += ((Season) iterator.next()).getEpisodes().size();
        }
        // Example: seasons with 8 and 10 episodes give "2 Seasons • 18 Episodes". One season gives
        // "1 Season". No seasons give "0 Season • 0 Episodes", because the plural "s" is added
        // only when the count exceeds 1.
        seasonCountView.setText(seasonList.size() + " Season" + (seasonList.size() > 1 ? "s" : str) + " • " + sum + " Episodes");
        // ClickActionListener with selector 1 receives the dialog itself.
        closeButton.setOnClickListener(new ClickActionListener(1, create));
        String coverUrl = series.getCoverUrl();
        // The poster loads only for a non-blank cover URL. Glide caches every variant and uses the
        // same drawable as placeholder and error image.
        if (!(coverUrl == null || StringsKt.isBlank(coverUrl))) {
            Context glideContext = fragment.requireContext();
            RequestManager requestManager = Glide.with(glideContext);
            String coverUrl2 = series.getCoverUrl();
            requestManager.getClass();
            requestManager.load(coverUrl2).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(2131230986).error(2131230986).into(posterView);
        }
        // The episode adapter's listener gets the dialog, the season list, the fragment and the
        // series.
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(new SeriesDetailClickListener(create, seasonList, fragment, series, 0));
        episodeRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext()));
        episodeRecyclerView.setAdapter(episodeAdapter);
        ArrayList tabViews = new ArrayList();
        // All tab listeners share this one mutable holder. Its starting value of 0 matches the
        // first tab highlighted below.
        Ref.IntRef lastSelected = new Ref.IntRef();
        int index = 0;
        for (Object item : seasonList) {
            int nextIndex = index + 1;
            // The index is negative only after int overflow, and throwIndexOverflow then throws
            // ArithmeticException.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Season season = (Season) item;
            Context context = fragment.requireContext();
            TextView tab = new TextView(context);
            tab.setText("Season " + season.getSeasonNumber());
            tab.setPadding(32, 16, 32, 16);
            tab.setTextSize(13.0f);
            // Each tab's listener gets its own index and season, plus the shared holder, tab list,
            // adapter and recycler.
            tab.setOnClickListener(new SeasonClickListener(lastSelected, index, fragment, tabViews, episodeAdapter, season, episodeRecyclerView));
            tabViews.add(tab);
            seasonTabLayout.addView(tab);
            index = nextIndex;
        }
        // Highlights the first tab. With no seasons there are no tabs, so nothing changes and the
        // episode list stays empty.
        highlightSeason(fragment, tabViews, 0);
        if (!seasonList.isEmpty()) {
            episodeAdapter.b(((Season) seasonList.get(0)).getEpisodes());
        }
        create.show();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The grid has 5 columns when the lazy flag is true and 3 otherwise.
        int spanCount = ((Boolean) this.isTablet$delegate.getValue()).booleanValue() ? 5 : 3;
        this.seriesAdapter = new SeriesAdapter(this, new EpgItemClickListener(2, this));
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);
        FragmentSeriesBinding fragmentSeriesBinding = this.binding;
        Intrinsics.checkNotNull(fragmentSeriesBinding);
        RecyclerView recyclerView = fragmentSeriesBinding.recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        SeriesAdapter seriesAdapter2 = this.seriesAdapter;
        if (seriesAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
            throw null;
        }
        recyclerView.setAdapter(seriesAdapter2);
        // Item changes here do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        // View type 0's pool is raised to 30 so fast grid scrolling can reuse more recycled cells.
        // Trim already pooled views down to the new limit
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        // The scroll listener gets the grid layout manager and selector 1.
        recyclerView.addOnScrollListener(new SeriesScrollListener(this, layoutManager, 1));
        FragmentSeriesBinding fragmentSeriesBinding2 = this.binding;
        Intrinsics.checkNotNull(fragmentSeriesBinding2);
        TextView etSearch = fragmentSeriesBinding2.etSearch;
        Intrinsics.checkNotNullExpressionValue(etSearch, "etSearch");
        // This watcher and the editor-action listener below both use selector 2 with this
        // fragment.
        etSearch.addTextChangedListener(new SearchTextWatcher(2, this));
        FragmentSeriesBinding fragmentSeriesBinding3 = this.binding;
        Intrinsics.checkNotNull(fragmentSeriesBinding3);
        fragmentSeriesBinding3.etSearch.setOnEditorActionListener(new EditorActionListener(2, this));
        FragmentSeriesBinding fragmentSeriesBinding4 = this.binding;
        Intrinsics.checkNotNull(fragmentSeriesBinding4);
        fragmentSeriesBinding4.spinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        // Cancels a load left over from an earlier view, so recreating the view never leaves two
        // loads writing to it.
        Job job = this.loadJob;
        if (job != null) {
            job.cancel(null);
        }
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLoadCoroutine(this, null));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized (this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManagerInstance;
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Resolves the fragment's dependencies from the Hilt component, only once
    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            // Only seriesDao is injected. It is taken from the shared factory's provider.
            SeriesComponent seriesComponent = (SeriesComponent) generatedComponent();
            ((SeriesFragment) UnsafeCasts.unsafeCast(this)).seriesDao = (SeriesDao) ((AppComponent) seriesComponent).daoFactory.seriesDaoProvider.get();
        }
    }

    /**
     * The tab at index selected gets one text colour and a background drawable. Every other tab
     * gets another colour and a transparent background (0). An out-of-range index leaves all tabs
     * unhighlighted.
     */
    public static final void highlightSeason(Fragment fragment, ArrayList tabViews, int selected) {
        int index = 0;
        for (Object item : tabViews) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            TextView tab = (TextView) item;
            if (index == selected) {
                tab.setTextColor(ContextCompat.getColor(fragment.requireContext(), 2131100499));
                tab.setBackgroundResource(2131230848);
            } else {
                tab.setTextColor(ContextCompat.getColor(fragment.requireContext(), 2131100532));
                tab.setBackgroundColor(0);
            }
            index = nextIndex;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public ContextWrapper contextWrapper;
    public boolean disableGetContextFix;

    @Override
    public final Context getContext() {
        // Returns the Hilt wrapper while a base context exists. When detached, it returns null
        // unless the get-context fix is disabled.
        if (super.getContext() != null || this.disableGetContextFix) {
            ensureContextWrapper();
            return this.contextWrapper;
        }
        return null;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper2 = this.contextWrapper;
        // A repeated attach must use the same activity the wrapper came from, or
        // IllegalStateException is thrown.
        Preconditions.checkState(contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // This Context overload runs the same setup without the activity check.
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(2131624007, viewGroup, false);
        // i names the ID under lookup, so the exception below reports the first missing view.
        int i = 2131427629;
        EditText editText = (EditText) ViewBindings.findChildViewById(inflate, 2131427629);
        if (editText != null) {
            i = 2131428001;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, 2131428001);
            if (progressBar != null) {
                i = 2131428027;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, 2131428027);
                if (recyclerView != null) {
                    i = 2131428082;
                    Spinner spinner = (Spinner) ViewBindings.findChildViewById(inflate, 2131428082);
                    if (spinner != null) {
                        i = 2131428221;
                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, 2131428221);
                        if (textView != null) {
                            ConstraintLayout root = (ConstraintLayout) inflate;
                            // Stores the root, search field, progress bar, recycler, spinner and
                            // text view for use until onDestroyView.
                            this.binding = new FragmentSeriesBinding(root, editText, progressBar, recyclerView, spinner, textView);
                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                            return root;
                        }
                    }
                }
            }
        }
        String missingId = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stops the tracked load so it cannot write to views after they are gone.
        Job job = this.loadJob;
        if (job != null) {
            job.cancel(null);
        }
        FragmentSeriesBinding fragmentSeriesBinding = this.binding;
        Intrinsics.checkNotNull(fragmentSeriesBinding);
        // Detaching the adapter lets the recycler release its item views before binding is
        // dropped.
        fragmentSeriesBinding.recyclerView.setAdapter(null);
        this.binding = null;
    }
}

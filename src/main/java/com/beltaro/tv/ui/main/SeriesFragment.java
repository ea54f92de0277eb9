package com.beltaro.tv.ui.main;

import A.j;

import C3.d_2;

import repository.SeriesDao;

import databinding.FragmentSeriesBinding;

import listener.EpgItemClickListener;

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

import R2.r_2;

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
import androidx.lifecycle.V_2;
import androidx.lifecycle.c0_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l0_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.beltaro.tv.data.model.Season;
import com.beltaro.tv.data.model.SeriesItem;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import e0.v_2;

import i.f;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k3.l_2;

import l3.i0_2;
import l3.x_2;

import di.AppComponent;

/**
 * Hilt-injected fragment showing series in a grid with search, genre filter, and a full-screen
 * detail dialog with season tabs.
 */
@AndroidEntryPoint
public final class SeriesFragment extends v_2 implements GeneratedComponentManagerHolder {
    public SeriesDao seriesDao;
    public SeriesAdapter seriesAdapter;
    public FragmentSeriesBinding binding;
    /**
     * Lazily evaluated on first use; it decides the grid span (5 columns on tablets, 3 otherwise).
     */
    public final Q2.h_2 isTablet$delegate;
    public List seasons;
    public List episodes;
    public String selectedGenre;
    public List seasonEpisodes;
    public String searchQuery;
    public int selectedSeasonIndex;
    public boolean loading;
    public i0_2 loadJob;

    public volatile FragmentComponentManager componentManagerInstance;
    public final Object componentLock = new Object();
    public boolean injected;

    public SeriesFragment() {
        // Lists start as the shared empty list, and the query starts empty, so there is no null to
        // handle before the first load.
        this.seasons = r_2.c;
        this.episodes = r_2.c;
        this.seasonEpisodes = r_2.c;
        this.searchQuery = "";
        this.isTablet$delegate = new Q2.h_2(new LazyInitializer(4, this));
        this.injected = false;
    }

    public static final void loadSeries(SeriesFragment fragment) {
        // Launched in the view lifecycle scope, so the load stops with the view.
        x_2.l(V_2.g(fragment.n()), null, new LoadSeriesCoroutine(fragment, null), 3);
    }

    /**
     * Builds and shows the detail dialog; the first season's episodes are shown and its tab
     * highlighted. An empty season list gives no tabs and an empty episode list.
     */
    public static final void showSeriesDetail(SeriesFragment fragment, SeriesItem series, List seasonList) {
        View view = LayoutInflater.from(fragment.K()).inflate(2131623987, null);
        Dialog create = new f(fragment.K(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).setView(view).create();
        d3.h_2.e(create, "create(...)");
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
        // Blank or null ratings leave empty text and hide the view (8), instead of showing
        // "Rating: " with nothing after it.
        ratingView.setText((rating == null || l_2.i0(rating)) ? str : j.i("Rating: ", series.getRating()));
        String rating2 = series.getRating();
        ratingView.setVisibility((rating2 == null || l_2.i0(rating2)) ? 8 : 0);
        Iterator iterator = seasonList.iterator();
        // Total episodes across all seasons; two seasons of 10 and 12 give "2 Seasons • 22
        // Episodes". Exactly one season drops the "s".
        int sum = 0;
        while (iterator.hasNext()) {
            sum += ((Season) iterator.next()).getEpisodes().size();
        }
        seasonCountView.setText(seasonList.size() + " Season" + (seasonList.size() > 1 ? "s" : str) + " • " + sum + " Episodes");
        closeButton.setOnClickListener(new ClickActionListener(1, create));
        String coverUrl = series.getCoverUrl();
        // No image request is made for a null or blank cover URL; the same drawable serves as
        // placeholder and error image.
        if (!(coverUrl == null || l_2.i0(coverUrl))) {
            Context glideContext = fragment.K();
            RequestManager requestManager = Glide.a(glideContext).g.c(glideContext);
            String coverUrl2 = series.getCoverUrl();
            requestManager.getClass();
            Context managerContext = requestManager.d;
            Glide glide = requestManager.c;
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) new RequestBuilder(glide, requestManager,
                    Drawable.class, managerContext).y(coverUrl2).d(L0.l_2.b)).j(2131230986)).e(2131230986)).w(posterView);
        }
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(new SeriesDetailClickListener(create, seasonList, fragment, series, 0));
        fragment.K();
        episodeRecyclerView.setLayoutManager(new LinearLayoutManager(1));
        episodeRecyclerView.setAdapter(episodeAdapter);
        ArrayList tabViews = new ArrayList();
        d3.l_2 lastSelected = new d3.l_2();
        int index = 0;
        for (Object item : seasonList) {
            int nextIndex = index + 1;
            // Guards against the index wrapping negative past Integer.MAX_VALUE items.
            if (index < 0) {
                R2.j.P();
                throw null;
            }
            Season season = (Season) item;
            Context context = fragment.K();
            TextView tab = new TextView(context);
            tab.setText("Season " + season.getSeasonNumber());
            tab.setPadding(32, 16, 32, 16);
            tab.setTextSize(13.0f);
            // Each tab captures its own index and season, plus the shared last-selected holder, so
            // a click can switch the highlight and the episodes.
            tab.setOnClickListener(new SeasonClickListener(lastSelected, index, fragment, tabViews, episodeAdapter, season, episodeRecyclerView));
            tabViews.add(tab);
            seasonTabLayout.addView(tab);
            index = nextIndex;
        }
        // Highlighting index 0 on an empty list simply changes nothing.
        fragment.highlightSeason(tabViews, 0);
        if (!seasonList.isEmpty()) {
            episodeAdapter.b(((Season) seasonList.get(0)).getEpisodes());
        }
        create.show();
    }

    @Override
    public final LayoutInflater B(Bundle bundle) {
        LayoutInflater inflater = super.B(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void G(View view) {
        d3.h_2.f(view, "view");
        // The lazy tablet check runs here at first use, after attach, when a context is available.
        int spanCount = ((Boolean) this.isTablet$delegate.getValue()).booleanValue() ? 5 : 3;
        this.seriesAdapter = new SeriesAdapter(this, new EpgItemClickListener(2, this));
        K();
        GridLayoutManager layoutManager = new GridLayoutManager(spanCount);
        FragmentSeriesBinding fragmentSeriesBinding = this.binding;
        d3.h_2.c(fragmentSeriesBinding);
        RecyclerView recyclerView = fragmentSeriesBinding.recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        SeriesAdapter seriesAdapter2 = this.seriesAdapter;
        if (seriesAdapter2 == null) {
            d3.h_2.j("seriesAdapter");
            throw null;
        }
        recyclerView.setAdapter(seriesAdapter2);
        // Fixed size is allowed here because the grid's bounds do not depend on adapter contents.
        recyclerView.setHasFixedSize(true);
        // View type 0's pool is raised to 30 so fast grid scrolling can reuse more recycled cells.
        l0_2 scrapData = recyclerView.getRecycledViewPool().a(0);
        scrapData.b = 30;
        // Trim already pooled views down to the new limit
        ArrayList scrapHeap = scrapData.a;
        while (scrapHeap.size() > 30) {
            scrapHeap.remove(scrapHeap.size() - 1);
        }
        recyclerView.h(new SeriesScrollListener(this, layoutManager, 1));
        FragmentSeriesBinding fragmentSeriesBinding2 = this.binding;
        d3.h_2.c(fragmentSeriesBinding2);
        TextView etSearch = fragmentSeriesBinding2.etSearch;
        d3.h_2.e(etSearch, "etSearch");
        etSearch.addTextChangedListener(new SearchTextWatcher(2, this));
        FragmentSeriesBinding fragmentSeriesBinding3 = this.binding;
        d3.h_2.c(fragmentSeriesBinding3);
        fragmentSeriesBinding3.etSearch.setOnEditorActionListener(new EditorActionListener(2, this));
        FragmentSeriesBinding fragmentSeriesBinding4 = this.binding;
        d3.h_2.c(fragmentSeriesBinding4);
        fragmentSeriesBinding4.spinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        // Any earlier load is cancelled first, so a recreated view never has two loads writing
        // into it.
        i0_2 job = this.loadJob;
        if (job != null) {
            x_2.b(job);
        }
        this.loadJob = x_2.l(V_2.g(n()), null, new SeriesLoadCoroutine(this, null), 3);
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
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.i(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.i());
        }
    }

    // Resolves the fragment's dependencies from the Hilt component, only once
    public final void injectFragment() {
        // The flag is set before resolving, so repeated attach callbacks inject only once.
        if (!this.injected) {
            this.injected = true;
            SeriesComponent seriesComponent = (SeriesComponent) generatedComponent();
            ((SeriesFragment) UnsafeCasts.unsafeCast(this)).seriesDao = (SeriesDao) ((AppComponent) seriesComponent).daoFactory.seriesDaoProvider.get();
        }
    }

    /**
     * Only the tab at selected gets the highlight colour and background; all others are reset to a
     * transparent background, so exactly one tab stands out.
     */
    public final void highlightSeason(ArrayList tabViews, int selected) {
        int index = 0;
        for (Object item : tabViews) {
            int nextIndex = index + 1;
            if (index < 0) {
                R2.j.P();
                throw null;
            }
            TextView tab = (TextView) item;
            if (index == selected) {
                tab.setTextColor(E.b_2.a(K(), 2131100499));
                tab.setBackgroundResource(2131230848);
            } else {
                tab.setTextColor(E.b_2.a(K(), 2131100532));
                tab.setBackgroundColor(0);
            }
            index = nextIndex;
        }
    }

    @Override
    public final c0_2 c() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.c());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public ContextWrapper contextWrapper;
    public boolean disableGetContextFix;

    @Override
    public final Context i() {
        // Null after detach unless the fix is disabled; otherwise the Hilt wrapper is returned.
        if (super.i() != null || this.disableGetContextFix) {
            ensureContextWrapper();
            return this.contextWrapper;
        }
        return null;
    }

    @Override
    public final void v(Activity activity) {
        this.H = true;
        ContextWrapper contextWrapper2 = this.contextWrapper;
        // Fails fast if a retained instance is attached to a different activity than its wrapper.
        Preconditions.checkState(contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void w(Context context) {
        super.w(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final View y(LayoutInflater inflater, ViewGroup viewGroup) {
        d3.h_2.f(inflater, "inflater");
        View inflate = inflater.inflate(2131624007, viewGroup, false);
        // i tracks the id being checked so the first missing required view is named in the
        // exception.
        int i = 2131427629;
        EditText editText = (EditText) d_2.o(2131427629, inflate);
        if (editText != null) {
            i = 2131428001;
            ProgressBar progressBar = (ProgressBar) d_2.o(2131428001, inflate);
            if (progressBar != null) {
                i = 2131428027;
                RecyclerView recyclerView = (RecyclerView) d_2.o(2131428027, inflate);
                if (recyclerView != null) {
                    i = 2131428082;
                    Spinner spinner = (Spinner) d_2.o(2131428082, inflate);
                    if (spinner != null) {
                        i = 2131428221;
                        TextView textView = (TextView) d_2.o(2131428221, inflate);
                        if (textView != null) {
                            ConstraintLayout root = (ConstraintLayout) inflate;
                            this.binding = new FragmentSeriesBinding(root, editText, progressBar, recyclerView, spinner, textView);
                            d3.h_2.e(root, "getRoot(...)");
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
    public final void z() {
        this.H = true;
        // The load is cancelled and the adapter detached before the binding is dropped, so no
        // coroutine or adapter keeps writing to or holding the destroyed views.
        i0_2 job = this.loadJob;
        if (job != null) {
            x_2.b(job);
        }
        FragmentSeriesBinding fragmentSeriesBinding = this.binding;
        d3.h_2.c(fragmentSeriesBinding);
        fragmentSeriesBinding.recyclerView.setAdapter(null);
        this.binding = null;
    }
}

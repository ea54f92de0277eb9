/*
 * Shows a grid of movies with a search field, a spinner and an empty-state text, inside a
 * Hilt-injected fragment. onCreateView fills binding, then onViewCreated builds the grid adapter,
 * attaches the scroll, search and spinner listeners and starts ObserveMovies, keeping that job in
 * loadJob so it can be cancelled and restarted for each view. The SeriesDao arrives during
 * onAttach through injectIfNecessary, which reads it from the singleton component's provider.
 * loadMovies starts a separate LoadMovies coroutine and needs a live view because it uses the view
 * lifecycle owner.
 */
package com.beltaro.tv.ui.main;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import bindings.FragmentSeriesBinding;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import data.SeriesDao;

import di.AppComponent;

import G2.EpgItemClickListener;

import java.util.List;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.EditorActionListener;
import ui.LazyInitializer;
import ui.LoadMovies;
import ui.MoviesInjector;
import ui.ObserveMovies;
import ui.SearchTextWatcher;
import ui.SeriesAdapter;
import ui.SeriesScrollListener;
import ui.SpinnerSelectionListener;

@AndroidEntryPoint
public final class MoviesFragment extends Fragment implements GeneratedComponentManagerHolder {

    /**
     * Filled during onAttach by injectIfNecessary; it is null until the first attach.
     */
    @Inject
    public SeriesDao viewModel;

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated reads it right after
     * onCreateView set it.
     */
    @Nullable
    public FragmentSeriesBinding binding;

    /**
     * Rebuilt on every onViewCreated, so each view gets its own adapter.
     */
    public SeriesAdapter movieAdapter;

    /**
     * The three lists start as empty immutable lists rather than null, so they can be iterated
     * before any load.
     */
    @NotNull
    public List movies = CollectionsKt.emptyList();

    @NotNull
    public List filteredMovies = CollectionsKt.emptyList();

    @NotNull
    public List visibleMovies = CollectionsKt.emptyList();

    @NotNull
    public final Lazy isTv$delegate;

    @Nullable
    public String searchQuery;

    @NotNull
    public String searchText = "";

    public int pendingCount;

    /**
     * Handle to the current view's ObserveMovies job, so both onViewCreated and onDestroyView can
     * cancel it.
     */
    @Nullable
    public Job loadJob;

    public boolean spinnerReady;

    public ContextWrapper componentContext;

    public boolean contextFixDisabled;

    public volatile FragmentComponentManager componentManagerInstance;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public MoviesFragment() {
        super();
        // Synchronized lazy; the TV check runs once, on the first onViewCreated, and picks the
        // grid's column count.
        this.isTv$delegate = LazyKt.lazy(new LazyInitializer(3, this));
    }

    @Override
    @NotNull
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onViewCreated(@org.jetbrains.annotations.NotNull
    View view, @Nullable Bundle savedInstanceState) {
        // On TV the grid has 5 columns, elsewhere 3.
        int spanCount = ((Boolean) isTv$delegate.getValue()).booleanValue() ? 5 : 3;
        this.movieAdapter = new SeriesAdapter(this, new EpgItemClickListener(1, this));
        GridLayoutManager manager = new GridLayoutManager(requireContext(), spanCount);
        RecyclerView rvMovies = binding.rvMovies;
        rvMovies.setLayoutManager(manager);
        rvMovies.setAdapter(movieAdapter);
        rvMovies.setHasFixedSize(true);
        // Lets up to 30 views of type 0 wait in the recycle pool, above RecyclerView's default of
        // 5, so scrolling a multi-column grid reuses cells instead of inflating new ones.
        rvMovies.getRecycledViewPool().setMaxRecycledViews(0, 30);
        // The scroll listener holds the same GridLayoutManager the list uses.
        rvMovies.addOnScrollListener(new SeriesScrollListener(this, manager, 0));

        TextView etSearch = binding.etSearch;
        etSearch.addTextChangedListener(new SearchTextWatcher(1, this));
        binding.etSearch.setOnEditorActionListener(new EditorActionListener(1, this));
        binding.seriesSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));

        // Restart collection for the new view lifecycle
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        // Launched in the view lifecycle scope, so it also ends when this view is destroyed;
        // loadJob keeps the handle for the explicit cancels.
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ObserveMovies(this, null));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancelled explicitly in addition to the view scope ending it.
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        // Detaching the adapter before dropping the binding lets the RecyclerView release its item
        // views.
        binding.rvMovies.setAdapter(null);
        binding = null;
    }

    public static final void loadMovies(com.beltaro.tv.ui.main.MoviesFragment fragment) {
        // getViewLifecycleOwner throws while the fragment has no view, so this may only be called
        // between onCreateView and onDestroyView.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadMovies(fragment, null));
    }

    @androidx.annotation.CallSuper
    public final void injectIfNecessary() {
        // Both onAttach overloads call this; the flag makes only the first call inject.
        if (!injected) {
            injected = true;
            MoviesInjector injector = (MoviesInjector) generatedComponent();
            MoviesFragment fragment = UnsafeCasts.<MoviesFragment>unsafeCast(this);
            // Reads the SeriesDao from the singleton component's provider and stores it in
            // viewModel.
            SeriesDao dao = (SeriesDao) ((AppComponent) injector).singletonComponent.seriesDaoProvider.get();
            fragment.viewModel = dao;
        }
    }

    public final void initContextWrapper() {
        ContextWrapper contextWrapper = this.componentContext;
        // Builds the wrapper and reads the context-fix flag only on the first call, so later
        // attach calls keep the first wrapper.
        if (contextWrapper == null) {
            this.componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field, so at most one manager is created even
        // under concurrent first calls.
        if (componentManagerInstance == null) {
            synchronized(componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = new FragmentComponentManager(this);
                }
            }
        }
        return componentManagerInstance;
    }

    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt supply view models requested through this fragment, falling back to the
        // default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @java.lang.Override
    @androidx.annotation.CallSuper
    public final void onAttach(@org.jetbrains.annotations.NotNull
    android.app.Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A wrapper left from an earlier attach must point at this same activity, or checkState
        // fails.
        dagger.hilt.internal.Preconditions.checkState((componentContext == null) || (dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNecessary();
    }

    @java.lang.Override
    @androidx.annotation.CallSuper
    public final void onAttach(@org.jetbrains.annotations.NotNull
    android.content.Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNecessary();
    }

    @java.lang.Override
    @org.jetbrains.annotations.Nullable
    public final android.content.Context getContext() {
        // Detached with the flag false returns null; otherwise the wrapper, which survives detach,
        // is returned.
        if ((super.getContext() == null) && (!contextFixDisabled)) {
            return null;
        }
        initContextWrapper();
        return componentContext;
    }

    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Children are looked up in a fixed order, and every one must be found before the binding
        // is built.
        View view = inflater.inflate(2131624004, container, false);
        // id of the view being looked up, reported if it is missing
        int id = 2131427629;
        EditText etSearch = (EditText) ViewBindings.findChildViewById(view, 2131427629);
        if (etSearch != null) {
            id = 2131428001;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131428001);
            if (progressBar != null) {
                id = 2131428025;
                RecyclerView rvMovies = (RecyclerView) ViewBindings.findChildViewById(view, 2131428025);
                if (rvMovies != null) {
                    id = 2131428082;
                    Spinner seriesSpinner = (Spinner) ViewBindings.findChildViewById(view, 2131428082);
                    if (seriesSpinner != null) {
                        id = 2131428220;
                        TextView tvEmpty = (TextView) ViewBindings.findChildViewById(view, 2131428220);
                        if (tvEmpty != null) {
                            ConstraintLayout root = (ConstraintLayout) view;
                            // All five children and the root go into the binding in a single
                            // constructor call.
                            binding = new FragmentSeriesBinding(root, etSearch, progressBar, rvMovies, seriesSpinner, tvEmpty);
                            return root;
                        }
                    }
                }
            }
        }
        // id still names the first child that was not found, so a missing spinner, for example,
        // reports the spinner's resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

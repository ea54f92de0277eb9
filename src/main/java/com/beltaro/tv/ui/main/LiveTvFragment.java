/*
 * Shows live TV as two linked lists, categories and channels, with a search field and two buttons,
 * inside a Hilt-injected fragment. onCreateView inflates the layout and fills binding, and
 * onViewCreated then wires both RecyclerViews to fresh adapters, adds the search and button
 * listeners, starts the category load in the view lifecycle scope and registers a broadcast
 * receiver that onDestroyView unregisters. Hilt state (the context wrapper, the component manager
 * and the injected flag) is set up in onAttach and shared with getContext and generatedComponent.
 * The view model is built lazily on the first getViewModel call, and isTv$delegate decides whether
 * TV key and focus handling is added.
 */
package com.beltaro.tv.ui.main;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;

import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import ui.AdapterCallback;
import ui.ButtonClickListener;
import ui.CategoryAdapter;
import ui.ChannelSwitchReceiver;
import ui.EditorActionListener;
import ui.ExtrasSupplier;
import ui.LazyInitializer;
import ui.LiveTvInjector;
import ui.LiveTvViewModel;
import ui.LoadCategories;
import ui.OwnerProvider;
import ui.OwnerSupplier;
import ui.RecyclerKeyListener;
import ui.RequestFocusRunnable;
import ui.SearchTextWatcher;
import ui.SeriesAdapter;

import views.PlaylistDialogViews;

@dagger.hilt.android.AndroidEntryPoint
public final class LiveTvFragment extends androidx.fragment.app.Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Hilt context wrapper around the host context, built once by initContextWrapper and returned
     * by getContext; it stays set after detach.
     */
    public ContextWrapper componentContext;

    /**
     * Read together with the wrapper; when true, getContext keeps returning the old wrapper even
     * after the fragment has lost its host context.
     */
    public boolean contextFixDisabled;

    /**
     * Volatile so that the unsynchronized null check in componentManager sees a fully built
     * manager once another thread has published it.
     */
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

    /**
     * Set only in onCreateView and cleared in onDestroyView, so it is non-null only while a view
     * exists; onViewCreated relies on onCreateView having run first.
     */
    public PlaylistDialogViews binding;

    /**
     * Rebuilt on every onViewCreated, so a recreated view never reuses the adapter of the old one.
     */
    public CategoryAdapter categoryAdapter;

    public SeriesAdapter channelAdapter;

    /**
     * Lock for the one-time creation of componentManagerInstance.
     */
    public final java.lang.Object componentLock = new java.lang.Object();

    /**
     * A single receiver for the fragment's whole life, so the object registered in onViewCreated
     * is the same one onDestroyView unregisters.
     */
    public final ChannelSwitchReceiver switchReceiver = new ChannelSwitchReceiver(this);

    /**
     * Set before the first injection so that a later onAttach call, from either overload, does not
     * inject again.
     */
    public boolean injected = false;

    /**
     * Nothing is created in the constructor; LiveTvViewModel is first resolved when getViewModel
     * reads this lazy.
     */
    public final ViewModelLazy viewModelLazy;

    public final Lazy isTv$delegate;

    public LiveTvFragment() {
        super();
        // The owner is resolved once and shared by the store and factory producers; NONE mode
        // takes no lock, which only holds while every read happens on one thread.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProvider(new LazyInitializer(1, this), 0));
        kotlin.reflect.KClass viewModelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LiveTvViewModel.class);
        OwnerSupplier storeProducer = new OwnerSupplier(ownerLazy, 0);
        OwnerSupplier factoryProducer = new OwnerSupplier(ownerLazy, 1);
        ExtrasSupplier extrasProducer = new ExtrasSupplier(this, ownerLazy);
        this.viewModelLazy = new ViewModelLazy(viewModelClass, storeProducer, extrasProducer, factoryProducer);
        // Default Kotlin lazy is synchronized, so the TV check runs at most once, on its first
        // read in onViewCreated.
        this.isTv$delegate = LazyKt.lazy(new LazyInitializer(0, this));
    }

    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public final android.view.LayoutInflater onGetLayoutInflater(@org.jetbrains.annotations.Nullable android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with Hilt's wrapper makes the views this fragment inflates see its
        // component context rather than the plain host context.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    // -------------------------------------------------------------------------
    // RecyclerView — CategoryAdapter + ChannelAdapter
    // -------------------------------------------------------------------------

    @java.lang.Override
    public final void onViewCreated(@org.jetbrains.annotations.NotNull
    android.view.View view, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        this.categoryAdapter = new CategoryAdapter(new AdapterCallback(this, 0));
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(requireContext());
        RecyclerView categoryList = (RecyclerView) binding.categoryList;
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setAdapter(categoryAdapter);
        // Fixed size tells RecyclerView that item changes never alter the list's own bounds, so it
        // can skip requesting a layout of the parent.
        categoryList.setHasFixedSize(true);

        // The channel adapter takes two separate callbacks bound to this fragment, both created
        // fresh for this view.
        this.channelAdapter = new SeriesAdapter(new AdapterCallback(this, 1), new AdapterCallback(this, 2));
        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(requireContext());
        RecyclerView channelList = (RecyclerView) binding.channelList;
        channelList.setLayoutManager(channelLayoutManager);
        channelList.setAdapter(channelAdapter);
        channelList.setHasFixedSize(true);

        TextView searchField = (EditText) binding.searchField;
        // Search input gets both a text watcher and an editor-action listener, each holding this
        // fragment.
        searchField.addTextChangedListener(new SearchTextWatcher(0, this));
        ((EditText) binding.searchField).setOnEditorActionListener(new EditorActionListener(0, this));
        ((MaterialButton) binding.firstButton).setOnClickListener(new ButtonClickListener(this, 1));
        ((MaterialButton) binding.secondButton).setOnClickListener(new ButtonClickListener(this, 0));

        // Launched in the view lifecycle scope, so the load is cancelled when the view is
        // destroyed and starts again with the next onViewCreated.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadCategories(this, null));
        // PlayerActivity's previous/next broadcast plays that item of the list
        ContextCompat.registerReceiver(requireActivity(), switchReceiver, new IntentFilter("com.beltaro.tv.SWITCH_CHANNEL"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // TV only: key handling on both lists, then a posted focus request on the category list
        if ((Boolean) isTv$delegate.getValue()) {
            ((RecyclerView) binding.categoryList).setOnKeyListener(new RecyclerKeyListener(this, 0));
            ((RecyclerView) binding.channelList).setOnKeyListener(new RecyclerKeyListener(this, 1));
            ((RecyclerView) binding.categoryList).post(new RequestFocusRunnable(0, this));
        }
    }

    @java.lang.Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner one stops two threads that both saw null from each creating a manager.
        if (componentManagerInstance == null) {
            synchronized(componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = new FragmentComponentManager(this);
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * The first call creates or fetches LiveTvViewModel through the lazy's store and factory;
     * later calls return the cached instance.
     */
    public final LiveTvViewModel getViewModel() {
        return (LiveTvViewModel) viewModelLazy.getValue();
    }

    /**
     * Builds the wrapper and reads the context-fix flag only while componentContext is null, so
     * repeated attach calls keep the first wrapper; onAttach calls it after super.onAttach, when
     * super.getContext() holds the host.
     */
    public final void initContextWrapper() {
        android.content.ContextWrapper componentContext = this.componentContext;
        if (componentContext == null) {
            this.componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's fragment factory so that view models requested
        // through this fragment can be built by Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @java.lang.Override
    public final java.lang.Object generatedComponent() {
        // Delegates to the lazily created manager; onAttach casts the result to LiveTvInjector to
        // inject this fragment.
        return componentManager().generatedComponent();
    }

    @java.lang.Override
    @org.jetbrains.annotations.Nullable
    public final android.content.Context getContext() {
        // Cases: attached returns the wrapper; detached with the flag false returns null; detached
        // with the flag true returns the wrapper kept from the last attach.
        if ((super.getContext() == null) && (!contextFixDisabled)) {
            return null;
        }
        initContextWrapper();
        return componentContext;
    }

    @java.lang.Override
    @androidx.annotation.CallSuper
    public final void onAttach(@org.jetbrains.annotations.NotNull
    android.app.Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper componentContext = this.componentContext;
        // A wrapper left from an earlier attach must belong to this same activity; otherwise
        // checkState fails instead of letting a retained fragment carry a stale context into a new
        // host.
        dagger.hilt.internal.Preconditions.checkState((componentContext == null) || (dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // androidx's onAttach(Context) also calls this overload for an activity host, so this flag
        // is what keeps injection to a single run.
        if (!injected) {
            injected = true;
            ((LiveTvInjector) generatedComponent()).injectLiveTvFragment(UnsafeCasts.<LiveTvFragment>unsafeCast(this));
        }
    }

    @java.lang.Override
    @androidx.annotation.CallSuper
    public final void onAttach(@org.jetbrains.annotations.NotNull
    android.content.Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Same one-time injection as the Activity overload; whichever runs first injects and the
        // other finds the flag set.
        if (!injected) {
            injected = true;
            ((LiveTvInjector) generatedComponent()).injectLiveTvFragment(UnsafeCasts.<LiveTvFragment>unsafeCast(this));
        }
    }

    @java.lang.Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the required children are then looked up in
        // a fixed order, and the binding is filled only when every checked lookup succeeds.
        View view = inflater.inflate(2131624003, container, false);
        // id of the view being looked up, reported if it is missing
        int id = 2131427472;
        MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427472);
        if (firstButton != null) {
            id = 2131427487;
            MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(view, 2131427487);
            if (secondButton != null) {
                id = 2131427594;
                // This child only has to exist; it is not kept in the binding.
                if (ViewBindings.findChildViewById(view, 2131427594) != null) {
                    id = 2131427629;
                    EditText searchField = (EditText) ViewBindings.findChildViewById(view, 2131427629);
                    if (searchField != null) {
                        LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, 2131427976);
                        id = 2131428001;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131428001);
                        if (progressBar != null) {
                            id = 2131428020;
                            RecyclerView categoryList = (RecyclerView) ViewBindings.findChildViewById(view, 2131428020);
                            if (categoryList != null) {
                                id = 2131428021;
                                RecyclerView channelList = (RecyclerView) ViewBindings.findChildViewById(view, 2131428021);
                                if (channelList != null) {
                                    id = 2131428219;
                                    TextView statusText = (TextView) ViewBindings.findChildViewById(view, 2131428219);
                                    if (statusText != null) {
                                        // The inflated root itself is the ConstraintLayout the
                                        // fragment shows.
                                        ConstraintLayout root = (ConstraintLayout) view;
                                        PlaylistDialogViews views = new PlaylistDialogViews(0);
                                        views.firstButton = firstButton;
                                        views.secondButton = secondButton;
                                        views.searchField = searchField;
                                        views.progressBar = progressBar;
                                        views.categoryList = categoryList;
                                        views.channelList = channelList;
                                        views.statusText = statusText;
                                        binding = views;
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a checked lookup returned null; id still holds that child's id, so a
        // missing second button, for example, reports the second button's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @java.lang.Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each view registers the receiver once
        // and removes it once.
        requireActivity().unregisterReceiver(switchReceiver);
        // Dropping the binding releases the old views; code that reads it after this point sees
        // null.
        binding = null;
    }
}

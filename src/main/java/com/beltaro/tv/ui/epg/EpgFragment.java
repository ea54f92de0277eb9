/*
 * Shows a program guide as a scrolling list with a row of filter chips above it, and connects the
 * screen to Hilt so the repository is injected when the fragment attaches. The Android lifecycle
 * sets the order. onAttach builds the context wrapper and injects once. onCreateView inflates and
 * checks the layout into binding. onViewCreated builds the adapter, checks the default chip,
 * registers the chip listener and calls loadEpg. onDestroyView drops the binding. Views are
 * reachable only between onCreateView and onDestroyView, and any binding read outside that window
 * fails its not-null check.
 */
package com.beltaro.tv.ui.epg;

import E2.FragmentEpgBinding;

import G2.BottomNavItemSelectedListener;
import G2.EpgAdapter;
import G2.EpgFocusListener;
import G2.EpgFragmentInjector;
import G2.EpgItemClickListener;
import G2.EpgLoader;

import com.beltaro.tv.data.EpgRepository;

import di.AppComponent;

import androidx.viewbinding.ViewBindings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import androidx.fragment.app.Fragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Instances must not be carried over to another activity, because onAttach fails its state check
 * when reattached to a different activity than the one its wrapper was built for.
 */
@AndroidEntryPoint
public final class EpgFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Wraps the host context so that getContext callers and views inflated for this fragment reach
     * the fragment's Hilt component. ensureContextWrapper creates it lazily and never replaces it
     * once it is set.
     */
    public ContextWrapper contextWrapper;
    /**
     * Value of the Hilt context-fix flag, read together with the wrapper. When true, getContext
     * returns the wrapper even after the host context is gone, instead of null.
     */
    public boolean contextFixDisabled;
    /**
     * Volatile so that the double-checked creation in componentManager hands other threads a fully
     * built manager.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public FragmentEpgBinding binding;
    /**
     * Assigned by injectOnce from the singleton component's provider during onAttach.
     */
    public EpgRepository epgRepository;
    /**
     * Rebuilt in each onViewCreated, so a recreated view gets a new adapter whose click and focus
     * listeners hold this fragment.
     */
    public EpgAdapter epgAdapter;
    /**
     * Final, so every thread synchronizes on the same object when creating cachedComponentManager.
     */
    public final Object componentManagerLock;
    /**
     * Set to true before injection runs, so a repeated onAttach does not inject again.
     */
    public boolean injected;

    /**
     * Clones the inflater over a Hilt context wrapper, so views inflated through it find the
     * fragment component through their context.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle r12) {
        LayoutInflater inflater = super.onGetLayoutInflater(r12);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Runs after onCreateView has filled binding. The adapter is built with listeners bound to
     * this fragment, then the list, the chips and the first load are set up in that order.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.epgAdapter = new EpgAdapter(new EpgItemClickListener(0, this), new EpgFocusListener(0, this));
        FragmentEpgBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // requireContext throws IllegalStateException when the fragment has no host, so setup
        // stops before it touches any view.
        requireContext();
        final RecyclerView recyclerView = ((RecyclerView)binding.recyclerView);
        // A vertical LinearLayoutManager is set here because a RecyclerView lays out no rows
        // without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        EpgAdapter epgAdapter = this.epgAdapter;
        if (epgAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("epgAdapter");
            throw null;
        }
        recyclerView.setAdapter(epgAdapter);
        final FragmentEpgBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        final Chip chip = (Chip)binding2.defaultChip;
        // The chip is checked before the listener is attached below, so this first selection does
        // not reach the chip group's listener. The only load at start is the explicit loadEpg
        // call.
        chip.setChecked(true);
        final FragmentEpgBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        final ChipGroup chipGroup = (ChipGroup)binding3.chipGroup;
        // Every later change of checked chips is reported to this listener, which holds this
        // fragment.
        chipGroup.setOnCheckedStateChangeListener(new BottomNavItemSelectedListener(0, this));
        this.loadEpg();
    }

    /**
     * Double-checked locking. The unlocked read skips the lock once the manager exists, and the
     * second read under the lock stops two threads from each creating one.
     */
    @Override
    public final FragmentComponentManager componentManager() {
        if (this.cachedComponentManager == null) {
            final Object componentManagerLock = this.componentManagerLock;
            synchronized (componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.cachedComponentManager;
    }

    @Override
    public final Context getContext() {
        // Returns null when the host context is gone unless the context fix is disabled. Otherwise
        // it returns the wrapper, creating it on first use.
        Context context = super.getContext();
        if (context == null) {
            if (!this.contextFixDisabled) {
                return null;
            }
        }
        this.ensureContextWrapper();
        return this.contextWrapper;
    }

    /**
     * Builds the wrapper and reads the context-fix flag only on the first call. Both use the host
     * context present at that moment, so the callers run it after super.onAttach.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Pulls the repository from the generated component. This goes through componentManager, so it
     * is called only from onAttach, once a host exists.
     */
    public final void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            final EpgFragmentInjector epgFragmentInjector = (EpgFragmentInjector)this.generatedComponent();
            ((EpgFragment)UnsafeCasts.unsafeCast(this)).epgRepository = (EpgRepository)((AppComponent)epgFragmentInjector).singletonComponent.epgRepositoryProvider.get();
        }
    }

    /**
     * Puts the screen into its loading state: the progress bar becomes VISIBLE (0), and the list
     * and empty text become GONE (8). It then starts the loader coroutine, which is given this
     * fragment. It reads binding, so it may only run while the view exists.
     */
    public final void loadEpg() {
        FragmentEpgBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        final ProgressBar progressBar = ((ProgressBar)binding.progressBar);
        progressBar.setVisibility(0);
        final FragmentEpgBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        final RecyclerView recyclerView = ((RecyclerView)binding2.recyclerView);
        recyclerView.setVisibility(8);
        final FragmentEpgBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        final TextView emptyText = ((TextView)binding3.emptyText);
        emptyText.setVisibility(8);
        // Loads the guide in the fragment's lifecycle scope
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EpgLoader(this, null));
    }

    /**
     * Hilt wraps the default factory so that Hilt view models get their dependencies. Other view
     * models go to the wrapped default factory.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Older Activity overload. If a wrapper already exists from an earlier attach, its activity
     * must be this one, otherwise checkState throws IllegalStateException.
     */
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        final ContextWrapper contextWrapper = this.contextWrapper;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectOnce();
    }

    /**
     * Context overload. After super.onAttach it builds the wrapper and injects, and both steps do
     * nothing on later calls.
     */
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectOnce();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without being attached to the container, because the fragment manager adds the
        // returned root itself.
        final View inflate = inflater.inflate(2131624000, viewGroup, false);
        // Each required view must be found, otherwise a NullPointerException naming the missing
        // resource is thrown. Some views checked here only have to exist and are not kept in the
        // binding.
        if ((Chip)ViewBindings.findChildViewById(inflate, 2131427519) == null) {
            final String resourceName = inflate.getResources().getResourceName(2131427519);
            final StringBuilder sb = new StringBuilder("Missing required view with ID: ");
            sb.append(resourceName);
            throw new NullPointerException(sb.toString());
        }
        final ChipGroup chipGroup = (ChipGroup)ViewBindings.findChildViewById(inflate, 2131427520);
        if (chipGroup == null) {
            final String resourceName2 = inflate.getResources().getResourceName(2131427520);
            final StringBuilder sb2 = new StringBuilder("Missing required view with ID: ");
            sb2.append(resourceName2);
            throw new NullPointerException(sb2.toString());
        }
        final Chip chip2 = (Chip)ViewBindings.findChildViewById(inflate, 2131427521);
        if (chip2 == null) {
            final String resourceName3 = inflate.getResources().getResourceName(2131427521);
            final StringBuilder sb3 = new StringBuilder("Missing required view with ID: ");
            sb3.append(resourceName3);
            throw new NullPointerException(sb3.toString());
        }
        if ((Chip)ViewBindings.findChildViewById(inflate, 2131427522) == null) {
            final String resourceName4 = inflate.getResources().getResourceName(2131427522);
            final StringBuilder sb4 = new StringBuilder("Missing required view with ID: ");
            sb4.append(resourceName4);
            throw new NullPointerException(sb4.toString());
        }
        if ((HorizontalScrollView)ViewBindings.findChildViewById(inflate, 2131427560) == null) {
            final String resourceName5 = inflate.getResources().getResourceName(2131427560);
            final StringBuilder sb5 = new StringBuilder("Missing required view with ID: ");
            sb5.append(resourceName5);
            throw new NullPointerException(sb5.toString());
        }
        // The remaining checks nest. Each branch goes deeper only when its view was found, and
        // each else branch throws for that one missing view.
        if (ViewBindings.findChildViewById(inflate, 2131427594) != null) {
            final ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(inflate, 2131428001);
            if (progressBar != null) {
                final RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(inflate, 2131428023);
                if (recyclerView != null) {
                    final TextView textView = (TextView)ViewBindings.findChildViewById(inflate, 2131428199);
                    if (textView != null) {
                        // The layout root must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        final ConstraintLayout root = (ConstraintLayout)inflate;
                        // The binding keeps six views: the root, the chip group, one chip, the
                        // progress bar, the list and the empty-text view.
                        this.binding = new FragmentEpgBinding(root, chipGroup, chip2, progressBar, recyclerView, textView);
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        return root;
                    }
                    final String resourceName6 = inflate.getResources().getResourceName(2131428199);
                    final StringBuilder sb7 = new StringBuilder("Missing required view with ID: ");
                    sb7.append(resourceName6);
                    throw new NullPointerException(sb7.toString());
                }
                else {
                    final String resourceName7 = inflate.getResources().getResourceName(2131428023);
                    final StringBuilder sb8 = new StringBuilder("Missing required view with ID: ");
                    sb8.append(resourceName7);
                    throw new NullPointerException(sb8.toString());
                }
            }
            else {
                final String resourceName8 = inflate.getResources().getResourceName(2131428001);
                final StringBuilder sb9 = new StringBuilder("Missing required view with ID: ");
                sb9.append(resourceName8);
                throw new NullPointerException(sb9.toString());
            }
        }
        else {
            final String resourceName9 = inflate.getResources().getResourceName(2131427594);
            final StringBuilder sb10 = new StringBuilder("Missing required view with ID: ");
            sb10.append(resourceName9);
            throw new NullPointerException(sb10.toString());
        }
    }

    /**
     * Drops the view references so the fragment holds no destroyed view. Binding reads then fail
     * until onCreateView runs again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Sets up the lock and the injection flag before Android can attach the fragment.
     */
    public EpgFragment() {
        this.componentManagerLock = new Object();
        this.injected = false;
    }
}

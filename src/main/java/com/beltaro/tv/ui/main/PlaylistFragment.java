package com.beltaro.tv.ui.main;

import di.AppComponent;
import di.DaoFactory;

import data.FragmentPlaylistBinding;
import data.PlaylistRepository;
import data.PlaylistDao;

import B2.n_2;

import ui.PlaylistActionHandler;
import ui.PlaylistSwipeCallback;
import ui.PlaylistComponent;
import ui.PlaylistItemClickListener;
import ui.AddPlaylistPositiveListener;
import ui.ClickActionListener;
import ui.PlaylistAdapter;
import ui.PlaylistLoadCoroutine;

import prefs.PrefsManager;

import repository.EpgRepository;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.V_2;
import androidx.lifecycle.c0_2;
import androidx.recyclerview.widget.C_2;
import androidx.recyclerview.widget.D_2;
import androidx.recyclerview.widget.E_2;
import androidx.recyclerview.widget.F_2;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.beltaro.tv.data.local.AppDatabase;
import com.beltaro.tv.data.model.Playlist;

import d3.h_2;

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

import l3.x_2;

import widget.PlaylistDialogViews;

/**
 * Hilt-injected fragment that lists playlists with swipe actions and opens a dialog to add or edit
 * one. Injection runs on attach, before the view is created, so the getters below can rely on the
 * fields being set once attached.
 */
@AndroidEntryPoint
public final class PlaylistFragment extends v_2 implements GeneratedComponentManagerHolder {
    public volatile FragmentComponentManager componentManagerInstance;
    public final Object componentLock = new Object();
    public boolean injected;
    public PlaylistDao playlistDao;

    public PrefsManager prefsManager;

    public EpgRepository epgRepository;

    public PlaylistRepository playlistRepository;

    public PlaylistAdapter playlistAdapter;
    public FragmentPlaylistBinding binding;

    public PlaylistFragment() {
        this.injected = false;
    }

    /**
     * Username and password are shown only when the dropdown text equals the first type label (the
     * one also used as the default for non-m3u playlists); for any other text both layouts go to
     * GONE (8).
     */
    public static final void updateFieldVisibility(PlaylistDialogViews dialogViews, PlaylistFragment fragment) {
        boolean isXtream = h_2.a(((AutoCompleteTextView) dialogViews.typeDropdown).getText().toString(), fragment.m(2132083119));
        ((TextInputLayout) dialogViews.usernameLayout).setVisibility(isXtream ? 0 : 8);
        ((TextInputLayout) dialogViews.passwordLayout).setVisibility(isXtream ? 0 : 8);
    }

    @Override
    public final LayoutInflater B(Bundle bundle) {
        // The inflater is cloned onto the Hilt context wrapper so views inflated from it can
        // resolve injected dependencies through this fragment's component.
        LayoutInflater inflater = super.B(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void G(View view) {
        // The adapter must exist before the null check below, which would otherwise throw on a
        // missing adapter.
        h_2.f(view, "view");
        this.playlistAdapter = new PlaylistAdapter(this, new PlaylistActionHandler(this, 0), new PlaylistActionHandler(this, 1));
        FragmentPlaylistBinding fragmentPlaylistBinding = this.binding;
        h_2.c(fragmentPlaylistBinding);
        K();
        // Orientation 1 is vertical, so the list stacks playlists one per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1);
        RecyclerView playlistRecycler = (RecyclerView) fragmentPlaylistBinding.recyclerView;
        playlistRecycler.setLayoutManager(linearLayoutManager);
        PlaylistAdapter playlistAdapter2 = this.playlistAdapter;
        if (playlistAdapter2 == null) {
            h_2.j("playlistAdapter");
            throw null;
        }
        playlistRecycler.setAdapter(playlistAdapter2);
        playlistRecycler.setHasFixedSize(false);
        PlaylistSwipeCallback playlistSwipeCallback = new PlaylistSwipeCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(playlistSwipeCallback);
        FragmentPlaylistBinding fragmentPlaylistBinding2 = this.binding;
        h_2.c(fragmentPlaylistBinding2);
        // Attach the swipe helper to the list, detaching it from any previously attached RecyclerView first
        RecyclerView recyclerView2 = itemTouchHelper.r;
        RecyclerView recyclerView = (RecyclerView) fragmentPlaylistBinding2.recyclerView;
        if (recyclerView2 != recyclerView) {
            C_2 touchListener = itemTouchHelper.z;
            if (recyclerView2 != null) {
                recyclerView2.b0(itemTouchHelper);
                RecyclerView recyclerView3 = itemTouchHelper.r;
                recyclerView3.t.remove(touchListener);
                if (recyclerView3.u == touchListener) {
                    recyclerView3.u = null;
                }
                ArrayList arrayList = itemTouchHelper.r.F;
                if (arrayList != null) {
                    arrayList.remove(itemTouchHelper);
                }
                ArrayList arrayList2 = itemTouchHelper.p;
                // Each pass reads element 0 while the loop counts down by size, so every recover
                // animation is cancelled once before the list is cleared.
                for (int size = arrayList2.size() - 1; size >= 0; size--) {
                    D_2 recoverAnimation = (D_2) arrayList2.get(0);
                    recoverAnimation.g.cancel();
                    itemTouchHelper.m.getClass();
                    E_2.a(recoverAnimation.e);
                }
                arrayList2.clear();
                itemTouchHelper.w = null;
                VelocityTracker velocityTracker = itemTouchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.t = null;
                }
                F_2 gestureListener = itemTouchHelper.y;
                if (gestureListener != null) {
                    gestureListener.c = false;
                    itemTouchHelper.y = null;
                }
                if (itemTouchHelper.x != null) {
                    itemTouchHelper.x = null;
                }
            }
            itemTouchHelper.r = recyclerView;
            // Swipe thresholds come from dimension resources and the touch slop comes from the
            // device configuration, so dragging distances scale with screen density.
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                itemTouchHelper.f = resources.getDimension(2131165398);
                itemTouchHelper.g = resources.getDimension(2131165397);
                itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                itemTouchHelper.r.g(itemTouchHelper);
                itemTouchHelper.r.t.add(touchListener);
                RecyclerView recyclerView4 = itemTouchHelper.r;
                if (recyclerView4.F == null) {
                    recyclerView4.F = new ArrayList();
                }
                recyclerView4.F.add(itemTouchHelper);
                itemTouchHelper.y = new F_2(itemTouchHelper);
                itemTouchHelper.x = new n_2(itemTouchHelper.r.getContext(), itemTouchHelper.y);
            }
        }
        FragmentPlaylistBinding fragmentPlaylistBinding3 = this.binding;
        h_2.c(fragmentPlaylistBinding3);
        ((FloatingActionButton) fragmentPlaylistBinding3.addButton).setOnClickListener(new ClickActionListener(0, this));
        // The load runs in the view lifecycle scope, so it is cancelled when the view is destroyed
        // rather than when the fragment is destroyed.
        x_2.l(V_2.g(n()), null, new PlaylistLoadCoroutine(this, null), 3);
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking on a volatile field makes sure only one component manager is
        // created, even if two threads call this at once.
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
        // The wrapper is built once from the host context; the fix flag is read at the same time
        // so getContext can keep answering after detach when the flag is set.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.i(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.i());
        }
    }

    // Resolves the fragment's dependencies from the Hilt component, only once
    public final void injectFragment() {
        // The flag is set before resolving, so a second attach callback does not inject the fields
        // again.
        if (!this.injected) {
            this.injected = true;
            PlaylistComponent playlistComponent = (PlaylistComponent) generatedComponent();
            PlaylistFragment playlistFragment = (PlaylistFragment) UnsafeCasts.unsafeCast(this);
            DaoFactory daoFactory = ((AppComponent) playlistComponent).daoFactory;
            playlistFragment.playlistDao = DaoFactory.providePlaylistDao(daoFactory);
            playlistFragment.prefsManager = (PrefsManager) daoFactory.prefsManagerProvider.get();
            playlistFragment.epgRepository = (EpgRepository) daoFactory.epgRepositoryProvider.get();
            playlistFragment.playlistRepository = DaoFactory.providePlaylistRepository(daoFactory);
            // The category DAO comes straight from the database and is null-checked, so a database
            // that returns none fails here at attach time rather than later on use.
            AppDatabase database = (AppDatabase) daoFactory.appDatabaseProvider.get();
            h_2.f(database, "db");
            FragmentPlaylistBinding categoryDao2 = database.categoryDao();
            com.bumptech.glide.c_2.f(categoryDao2);
            playlistFragment.categoryDao = categoryDao2;
        }
    }

    public final PlaylistDao getPlaylistDao() {
        // Reading before attach-time injection throws instead of returning null.
        PlaylistDao playlistDao2 = this.playlistDao;
        if (playlistDao2 == null) {
            h_2.j("playlistDao");
            throw null;
        }
        return playlistDao2;
    }

    public final PrefsManager getPrefsManager() {
        PrefsManager prefsManager2 = this.prefsManager;
        if (prefsManager2 == null) {
            h_2.j("prefsManager");
            throw null;
        }
        return prefsManager2;
    }

    /**
     * Opens the add dialog when playlist is null and the edit dialog otherwise; only the edit path
     * prefills the text fields from the playlist.
     */
    public final void showPlaylistDialog(Playlist playlist) {
        // The inflater is cached after its first creation, so later dialogs reuse the same
        // Hilt-wrapped inflater.
        LayoutInflater layoutInflater = O_3;
        if (layoutInflater == null) {
            layoutInflater = B(null);
            O_3 = layoutInflater;
        }
        View inflate = layoutInflater.inflate(2131623985, null, false);
        // i2 always holds the id of the view being looked up, so a missing view is reported by its
        // resource name after the nested checks fall through.
        int i2 = 2131427627;
        TextInputEditText textInputEditText = (TextInputEditText) C3.d_2.o(2131427627, inflate);
        if (textInputEditText != null) {
            i2 = 2131427628;
            TextInputEditText textInputEditText2 = (TextInputEditText) C3.d_2.o(2131427628, inflate);
            if (textInputEditText2 != null) {
                i2 = 2131427630;
                TextInputEditText textInputEditText3 = (TextInputEditText) C3.d_2.o(2131427630, inflate);
                if (textInputEditText3 != null) {
                    i2 = 2131427631;
                    TextInputEditText textInputEditText4 = (TextInputEditText) C3.d_2.o(2131427631, inflate);
                    if (textInputEditText4 != null) {
                        i2 = 2131428086;
                        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) C3.d_2.o(2131428086, inflate);
                        if (autoCompleteTextView != null) {
                            i2 = 2131428145;
                            TextInputLayout textInputLayout = (TextInputLayout) C3.d_2.o(2131428145, inflate);
                            if (textInputLayout != null) {
                                i2 = 2131428146;
                                TextInputLayout textInputLayout2 = (TextInputLayout) C3.d_2.o(2131428146, inflate);
                                if (textInputLayout2 != null) {
                                    LinearLayout linearLayout = (LinearLayout) inflate;
                                    PlaylistDialogViews views = new PlaylistDialogViews(0);
                                    views.passwordInput = textInputEditText;
                                    views.nameInput = textInputEditText2;
                                    views.serverUrlInput = textInputEditText3;
                                    views.usernameInput = textInputEditText4;
                                    views.typeDropdown = autoCompleteTextView;
                                    views.passwordLayout = textInputLayout;
                                    views.usernameLayout = textInputLayout2;
                                    boolean isEdit = playlist != null;
                                    String[] types = {m(2132083119), m(2132083118)};
                                    Context requireContext = K();
                                    autoCompleteTextView.setAdapter(new ArrayAdapter<>(requireContext, 2131624014, types));
                                    // Only a stored type of exactly "m3u" selects the second
                                    // label; a null playlist or any other type selects the first.
                                    boolean areEqual = h_2.a(playlist != null ? playlist.getType() : null, "m3u");
                                    String str = m(2132083119);
                                    String str2 = m(2132083118);
                                    if (!areEqual) {
                                        str2 = str;
                                    }
                                    // Passing false sets the text without filtering, so the
                                    // dropdown does not pop open while the dialog is being built.
                                    autoCompleteTextView.setText(str2, false);
                                    if (isEdit) {
                                        Playlist playlist2 = playlist;
                                        h_2.c(playlist);
                                        textInputEditText2.setText(playlist2.getName());
                                        textInputEditText3.setText(playlist2.getServerUrl());
                                        textInputEditText4.setText(playlist2.getUsername());
                                        textInputEditText.setText(playlist2.getPassword());
                                    }
                                    AutoCompleteTextView autoCompleteTextView2 = autoCompleteTextView;
                                    PlaylistItemClickListener playlistItemClickListener = new PlaylistItemClickListener(views, this);
                                    autoCompleteTextView2.setOnItemClickListener(playlistItemClickListener);
                                    // Visibility is applied once here for the initial type; the
                                    // item listener keeps it in step with later selections.
                                    updateFieldVisibility(views, this);
                                    // The title resource depends on isEdit, and the same flag is
                                    // handed to the positive listener so saving knows whether to
                                    // add or to update.
                                    int i3 = isEdit ? 2132082782 : 2132082718;
                                    Context dialogContext = K();
                                    f fVar = new f(dialogContext, 2132148928);
                                    fVar.c(i3);
                                    fVar.setView(linearLayout).setPositiveButton(2132083075, new AddPlaylistPositiveListener(views, this, isEdit, playlist))
                                            .setNegativeButton(2132082757, null).d();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = inflate.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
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

    public FragmentPlaylistBinding categoryDao;
    public boolean disableGetContextFix;

    @Override
    public final Context i() {
        // Returns null once detached unless the fix is disabled, matching the plain Fragment
        // behaviour while keeping the Hilt wrapper when there is a host.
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
        // A retained fragment reattached to a new activity would keep a wrapper bound to the old
        // one, so this check fails fast instead.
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
        h_2.f(inflater, "inflater");
        View inflate = inflater.inflate(2131624006, viewGroup, false);
        int i = 2131427614;
        LinearLayout linearLayout = (LinearLayout) C3.d_2.o(2131427614, inflate);
        if (linearLayout != null) {
            i = 2131427687;
            FloatingActionButton floatingActionButton = (FloatingActionButton) C3.d_2.o(2131427687, inflate);
            if (floatingActionButton != null) {
                i = 2131428026;
                RecyclerView recyclerView = (RecyclerView) C3.d_2.o(2131428026, inflate);
                if (recyclerView != null) {
                    CoordinatorLayout root = (CoordinatorLayout) inflate;
                    this.binding = new FragmentPlaylistBinding(root, linearLayout, floatingActionButton, recyclerView);
                    h_2.e(root, "getRoot(...)");
                    return root;
                }
            }
        }
        String missingId = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void z() {
        this.H = true;
        // The binding is dropped when the view goes, so later access through the null checks above
        // fails instead of touching a dead view.
        this.binding = null;
    }
}

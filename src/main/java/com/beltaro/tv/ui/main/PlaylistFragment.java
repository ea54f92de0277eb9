/*
 * Shows the user's playlists in a vertical list with swipe handling, and offers one dialog for
 * both adding and editing a playlist. Both onAttach overloads set up Hilt's context wrapper and
 * then inject the DAO, preferences, EPG repository, playlist repository and category DAO, once per
 * instance. onCreateView binds the layout into binding. onViewCreated builds the adapter, attaches
 * the swipe helper, wires the add button and launches a playlist-loading coroutine tied to the
 * view's lifecycle. binding is non-null only between onCreateView and onDestroyView, so any code
 * that touches it must run inside that window.
 */
package com.beltaro.tv.ui.main;

import di.AppComponent;
import di.DaoFactory;

import data.FragmentPlaylistBinding;
import data.PlaylistRepository;
import dao.PlaylistDao;

import androidx.viewbinding.ViewBindings;

import ui.PlaylistActionHandler;
import ui.PlaylistSwipeCallback;
import ui.PlaylistComponent;
import ui.PlaylistItemClickListener;
import ui.AddPlaylistPositiveListener;
import ui.ClickActionListener;
import ui.PlaylistAdapter;
import ui.PlaylistLoadCoroutine;

import com.beltaro.tv.prefs.PrefsManager;

import com.beltaro.tv.data.EpgRepository;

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
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.beltaro.tv.data.local.AppDatabase;
import com.beltaro.tv.data.model.Playlist;

import kotlin.jvm.internal.Intrinsics;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import widget.PlaylistDialogViews;

@AndroidEntryPoint
public final class PlaylistFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * componentManager creates this lazily. It is volatile so a thread that reads it as non-null
     * also sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManagerInstance;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectFragment, and this flag makes sure the injected fields
     * below are filled at most once per instance.
     */
    public boolean injected;
    /**
     * This and the next three fields are null until injectFragment runs during onAttach. The
     * getters below throw rather than return null.
     */
    public PlaylistDao playlistDao;

    public PrefsManager prefsManager;

    public EpgRepository epgRepository;

    public PlaylistRepository playlistRepository;

    public PlaylistAdapter playlistAdapter;
    /**
     * Holds the inflated views while the view exists. It is cleared in onDestroyView, so each use
     * first checks it for null.
     */
    public FragmentPlaylistBinding binding;

    public PlaylistFragment() {
        this.injected = false;
    }

    /**
     * Shows the username and password layouts (0, VISIBLE) only when the dropdown text equals the
     * first type label. Otherwise they are hidden (8, GONE). The method is static so listener
     * objects can call it with the dialog views and the fragment. Example: editing a playlist
     * whose type is "m3u" presets the second label, so both fields are hidden. A null or any other
     * type presets the first label, so both are shown.
     */
    public static final void updateFieldVisibility(PlaylistDialogViews dialogViews, PlaylistFragment fragment) {
        boolean isXtream = Intrinsics.areEqual(((AutoCompleteTextView) dialogViews.typeDropdown).getText().toString(), fragment.getString(2132083119));
        ((TextInputLayout) dialogViews.usernameLayout).setVisibility(isXtream ? 0 : 8);
        ((TextInputLayout) dialogViews.passwordLayout).setVisibility(isXtream ? 0 : 8);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Wraps the inflater's context in Hilt's wrapper so views inflated through this fragment
        // can reach its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A new adapter is built each time the view is created. The two action handlers differ
        // only by their integer argument, 0 or 1.
        this.playlistAdapter = new PlaylistAdapter(this, new PlaylistActionHandler(this, 0), new PlaylistActionHandler(this, 1));
        FragmentPlaylistBinding fragmentPlaylistBinding = this.binding;
        // Throws NullPointerException if the view has not been created.
        Intrinsics.checkNotNull(fragmentPlaylistBinding);
        Context context = requireContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        RecyclerView playlistRecycler = (RecyclerView) fragmentPlaylistBinding.recyclerView;
        playlistRecycler.setLayoutManager(linearLayoutManager);
        PlaylistAdapter playlistAdapter2 = this.playlistAdapter;
        // Cannot fire here because the adapter was assigned just above. It keeps the same failure
        // message the getter-style checks use.
        if (playlistAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlistAdapter");
            throw null;
        }
        playlistRecycler.setAdapter(playlistAdapter2);
        // The list's size follows the adapter contents, so RecyclerView must not assume a fixed
        // size.
        playlistRecycler.setHasFixedSize(false);
        PlaylistSwipeCallback playlistSwipeCallback = new PlaylistSwipeCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(playlistSwipeCallback);
        FragmentPlaylistBinding fragmentPlaylistBinding2 = this.binding;
        Intrinsics.checkNotNull(fragmentPlaylistBinding2);
        // Attach the swipe helper to the list, detaching it from any previously attached RecyclerView first
        RecyclerView recyclerView = (RecyclerView) fragmentPlaylistBinding2.recyclerView;
        itemTouchHelper.attachToRecyclerView(recyclerView);
        FragmentPlaylistBinding fragmentPlaylistBinding3 = this.binding;
        Intrinsics.checkNotNull(fragmentPlaylistBinding3);
        ((FloatingActionButton) fragmentPlaylistBinding3.addButton).setOnClickListener(new ClickActionListener(0, this));
        // The coroutine runs in the view lifecycle scope. It is cancelled when the view is
        // destroyed, so it cannot outlive binding.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlaylistLoadCoroutine(this, null));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The first check skips locking once the manager exists. The second check, inside the
        // lock, stops two racing threads from each creating one.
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
        // The wrapper is built once, from whichever of onAttach or getContext runs first. The
        // get-context-fix flag is read from the same base context at that moment.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Resolves the fragment's dependencies from the Hilt component, only once
    public final void injectFragment() {
        // The flag is set before any provider runs, so a second onAttach skips injection.
        if (!this.injected) {
            this.injected = true;
            PlaylistComponent playlistComponent = (PlaylistComponent) generatedComponent();
            // The cast is on this same instance. Each field below is written through that
            // reference.
            PlaylistFragment playlistFragment = (PlaylistFragment) UnsafeCasts.unsafeCast(this);
            DaoFactory daoFactory = ((AppComponent) playlistComponent).daoFactory;
            playlistFragment.playlistDao = DaoFactory.providePlaylistDao(daoFactory);
            playlistFragment.prefsManager = (PrefsManager) daoFactory.prefsManagerProvider.get();
            playlistFragment.epgRepository = (EpgRepository) daoFactory.epgRepositoryProvider.get();
            playlistFragment.playlistRepository = DaoFactory.providePlaylistRepository(daoFactory);
            // The category DAO comes straight from the database instance rather than from a
            // factory method.
            AppDatabase database = (AppDatabase) daoFactory.appDatabaseProvider.get();
            Intrinsics.checkNotNullParameter(database, "db");
            dao.FragmentPlaylistBinding categoryDao2 = database.getCategoryDao();
            // Throws if the database returns a null category DAO.
            dagger.internal.Preconditions.checkNotNullFromProvides(categoryDao2);
            playlistFragment.categoryDao = categoryDao2;
        }
    }

    public final PlaylistDao getPlaylistDao() {
        // Called before onAttach has injected the field, this throws
        // UninitializedPropertyAccessException naming the field, instead of returning null.
        PlaylistDao playlistDao2 = this.playlistDao;
        if (playlistDao2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playlistDao");
            throw null;
        }
        return playlistDao2;
    }

    public final PrefsManager getPrefsManager() {
        // The same guard as getPlaylistDao, applied to the preferences manager.
        PrefsManager prefsManager2 = this.prefsManager;
        if (prefsManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
            throw null;
        }
        return prefsManager2;
    }

    /**
     * A null playlist opens the dialog in add mode. A non-null one opens edit mode with its values
     * prefilled. Views are looked up one ID at a time.
     */
    public final void showPlaylistDialog(Playlist playlist) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View inflate = layoutInflater.inflate(2131623985, null, false);
        // i2 is set to each ID before its lookup. If a lookup fails, the error below names exactly
        // that missing view.
        int i2 = 2131427627;
        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(inflate, 2131427627);
        if (textInputEditText != null) {
            i2 = 2131427628;
            TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(inflate, 2131427628);
            if (textInputEditText2 != null) {
                i2 = 2131427630;
                TextInputEditText textInputEditText3 = (TextInputEditText) ViewBindings.findChildViewById(inflate, 2131427630);
                if (textInputEditText3 != null) {
                    i2 = 2131427631;
                    TextInputEditText textInputEditText4 = (TextInputEditText) ViewBindings.findChildViewById(inflate, 2131427631);
                    if (textInputEditText4 != null) {
                        i2 = 2131428086;
                        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) ViewBindings.findChildViewById(inflate, 2131428086);
                        if (autoCompleteTextView != null) {
                            i2 = 2131428145;
                            TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(inflate, 2131428145);
                            if (textInputLayout != null) {
                                i2 = 2131428146;
                                TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(inflate, 2131428146);
                                if (textInputLayout2 != null) {
                                    // The inflated root becomes the dialog's content view.
                                    LinearLayout linearLayout = (LinearLayout) inflate;
                                    PlaylistDialogViews views = new PlaylistDialogViews(0);
                                    views.passwordInput = textInputEditText;
                                    views.nameInput = textInputEditText2;
                                    views.serverUrlInput = textInputEditText3;
                                    views.usernameInput = textInputEditText4;
                                    views.typeDropdown = autoCompleteTextView;
                                    views.passwordLayout = textInputLayout;
                                    views.usernameLayout = textInputLayout2;
                                    // isEdit drives the prefill step, the dialog title, and the
                                    // flag passed to the positive-button listener.
                                    boolean isEdit = playlist != null;
                                    String[] types = {getString(2132083119), getString(2132083118)};
                                    Context requireContext = requireContext();
                                    // The dropdown offers exactly two labels, in the same order as
                                    // the types array.
                                    autoCompleteTextView.setAdapter(new ArrayAdapter<>(requireContext, 2131624014, types));
                                    boolean areEqual = Intrinsics.areEqual(playlist != null ? playlist.getType() : null, "m3u");
                                    String str = getString(2132083119);
                                    String str2 = getString(2132083118);
                                    // The second label is used only when the playlist's type
                                    // equals "m3u". In add mode the playlist is null, so the first
                                    // label is always preset.
                                    if (!areEqual) {
                                        str2 = str;
                                    }
                                    // Passing false sets the text without filtering, so the
                                    // suggestion popup does not open while the dialog is being
                                    // built.
                                    autoCompleteTextView.setText(str2, false);
                                    // Edit mode copies the name, URL, username and password into
                                    // the matching inputs. Add mode leaves them empty.
                                    if (isEdit) {
                                        Playlist playlist2 = playlist;
                                        Intrinsics.checkNotNull(playlist);
                                        textInputEditText2.setText(playlist2.getName());
                                        textInputEditText3.setText(playlist2.getServerUrl());
                                        textInputEditText4.setText(playlist2.getUsername());
                                        textInputEditText.setText(playlist2.getPassword());
                                    }
                                    AutoCompleteTextView autoCompleteTextView2 = autoCompleteTextView;
                                    // Picking a different type runs this listener, which
                                    // re-applies the field visibility.
                                    PlaylistItemClickListener playlistItemClickListener = new PlaylistItemClickListener(views, this);
                                    autoCompleteTextView2.setOnItemClickListener(playlistItemClickListener);
                                    // Applies the visibility for the preset type before the dialog
                                    // is first shown.
                                    updateFieldVisibility(views, this);
                                    // Selects the dialog title resource: one for edit mode, one
                                    // for add mode.
                                    int i3 = isEdit ? 2132082782 : 2132082718;
                                    Context dialogContext = requireContext();
                                    AlertDialog.Builder fVar = new AlertDialog.Builder(dialogContext, 2132148928);
                                    fVar.setTitle(i3);
                                    // The positive listener receives the views, this fragment, the
                                    // mode and the original playlist. The negative button has no
                                    // listener, so it only dismisses the dialog.
                                    fVar.setView(linearLayout).setPositiveButton(2132083075, new AddPlaylistPositiveListener(views, this, isEdit, playlist))
                                            .setNegativeButton(2132082757, null).show();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The numeric ID is turned into its resource
        // name for the message.
        String missingId = inflate.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory in Hilt's factory so view models injected by Hilt can be
        // created here.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public ContextWrapper contextWrapper;

    public dao.FragmentPlaylistBinding categoryDao;
    public boolean disableGetContextFix;

    @Override
    public final Context getContext() {
        // Returns the wrapper while a base context exists. When detached, it returns null unless
        // the get-context fix is disabled.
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
        // A repeated attach must use the same activity the wrapper was built from. Otherwise this
        // throws IllegalStateException.
        Preconditions.checkState(contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // This Context overload runs the same setup without the activity check.
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View inflate = inflater.inflate(2131624006, viewGroup, false);
        // i tracks the ID being looked up, as in showPlaylistDialog, so the error names the view
        // that is missing.
        int i = 2131427614;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, 2131427614);
        if (linearLayout != null) {
            i = 2131427687;
            FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(inflate, 2131427687);
            if (floatingActionButton != null) {
                i = 2131428026;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, 2131428026);
                if (recyclerView != null) {
                    CoordinatorLayout root = (CoordinatorLayout) inflate;
                    // The binding keeps the root, the linear layout, the add button and the
                    // recycler.
                    this.binding = new FragmentPlaylistBinding(root, linearLayout, floatingActionButton, recyclerView);
                    Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                    return root;
                }
            }
        }
        String missingId = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view tree after the view is destroyed. Any later use
        // fails the null checks.
        this.binding = null;
    }
}

/*
 * A single object plays every Hilt component and builder role. Each builder method and build
 * return this, so application, retained-activity, activity, fragment and view-model scopes all
 * resolve to the same instance. Providers and factory methods inherited from DaoFactory supply the
 * objects the inject methods place into activities and fragments. The view-model map is empty, so
 * Hilt's view-model factory has no entries.
 */
package di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.beltaro.tv.ui.login.XtreamLoginActivity;
import com.beltaro.tv.ui.main.HomeFragment;
import com.beltaro.tv.ui.main.LiveTvFragment;
import com.beltaro.tv.ui.main.MainActivity;
import com.beltaro.tv.ui.onboarding.OnboardingActivity;
import com.beltaro.tv.ui.player.PlayerActivity;

import G2.EpgFragmentInjector;
import L2.SettingsFragment_GeneratedInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import ui.LiveTvInjector;
import ui.MoviesInjector;
import ui.PlaylistComponent;
import ui.SeriesComponent;

/**
 * The hand-written Hilt component: one object stands for the application, retained-activity,
 * activity, fragment and view-model components, and injects every entry point from DaoFactory.
 */
public final class AppComponent extends DaoFactory implements GeneratedComponent, SingletonComponent,
        ActivityRetainedComponent, ActivityComponent, FragmentComponent, ViewModelComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ActivityRetainedComponentBuilder, ActivityComponentBuilder, FragmentComponentBuilder, ViewModelComponentBuilder,
        DefaultViewModelFactories.ActivityEntryPoint, DefaultViewModelFactories.FragmentEntryPoint,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        AppInjector, LiveTvInjector, MoviesInjector, SeriesComponent, PlaylistComponent, EpgFragmentInjector,
        SettingsFragment_GeneratedInjector {

    /**
     * Both fields alias this object.
     */
    public final AppComponent singletonComponent = this;
    public final DaoFactory daoFactory = this;

    public AppComponent(Context context) {
        // The context goes to DaoFactory, which builds the providers used below.
        super(context);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return this;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        // The holder is ignored, so no saved-state handling is scoped to a retained activity.
        return this;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return this;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        return this;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return this;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        return this;
    }

    @Override
    public AppComponent build() {
        return this;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        return this;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The factory gets the key set of the empty view-model map, so it knows no @HiltViewModel
        // classes.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getHiltViewModelMap().keySet(), this);
    }

    /** The @HiltViewModel classes by name. */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Returning an empty map means no view model is provided through Hilt.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set contributes no value for the fragment context flag.
        return Collections.emptySet();
    }

    @Override
    public void injectOnboardingActivity(OnboardingActivity activity) {
        activity.prefsManager = prefsManagerProvider.get();
    }

    @Override
    public void injectXtreamLoginActivity(XtreamLoginActivity activity) {
        activity.prefsManager = prefsManagerProvider.get();
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
    }

    @Override
    public void injectHomeFragment(HomeFragment fragment) {
        fragment.setPrefsManager(prefsManagerProvider.get());
        // The setter names differ from the types they receive. setSubscriptionHelper gets what
        // providePlaylistRepository returns, called with this component. In the same way,
        // setSettingsStore gets the object from seriesDaoProvider.
        fragment.setSubscriptionHelper(providePlaylistRepository(this));
        fragment.setUserProfileHelper(providePlaylistDao(this));
        fragment.setEntryDao(provideWatchHistoryDao(this));
        fragment.setSettingsStore(seriesDaoProvider.get());
        fragment.setEpgRepository(epgRepositoryProvider.get());
    }

    @Override
    public void injectPlayerActivity(PlayerActivity activity) {
        activity.setPrefsManager(prefsManagerProvider.get());
        // setSessionHelper receives the object from epgRepositoryProvider.
        activity.setSessionHelper(epgRepositoryProvider.get());
    }

    @Override
    public void injectLiveTvFragment(LiveTvFragment fragment) {
    }
}

/*
 * Builds and holds the app's shared objects. The constructor only wraps factory lambdas in caching
 * providers, so the database, preferences, repositories and backup manager are each created on the
 * first get() and then reused. The DAOs are read from the cached Room database on every call to
 * the static provide methods. The Retrofit services are built fresh on every call over one shared
 * HTTP client. Code that is not injected reaches the same instance through from(), which casts the
 * application's generated component.
 */
package di;

import android.content.Context;

import androidx.room.Room;

import com.beltaro.tv.data.EpgRepository;
import com.beltaro.tv.data.api.BackendApi;
import com.beltaro.tv.data.api.XtreamApi;
import com.beltaro.tv.data.local.AppDatabase;
import com.beltaro.tv.prefs.PrefsManager;

import D2.BackupManager;
import D2.LicenseRepository;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import dao.ActivityMainBinding;
import dao.FragmentPlaylistBinding;
import dao.PlaylistDao;

import data.PlaylistRepository;
import data.SeriesDao;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the app's singletons once, on first use. */
public class DaoFactory {
    /**
     * A single OkHttpClient backs every Retrofit instance built here, so all services share its
     * connection pool and threads.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    public final Context context;
    public final Provider<AppDatabase> appDatabaseProvider;
    public final Provider<PrefsManager> prefsManagerProvider;
    public final Provider<SeriesDao> seriesDaoProvider;
    public final Provider<EpgRepository> epgRepositoryProvider;
    public final Provider<LicenseRepository> licenseRepositoryProvider;
    public final Provider<BackupManager> backupManagerProvider;

    public DaoFactory(Context context) {
        this.context = context;
        // Each lambda reads only providers assigned on the lines above it. Nothing runs until a
        // get(), so constructing the factory opens no database and reads no preferences.
        this.appDatabaseProvider = single(() -> Room.databaseBuilder(context, AppDatabase.class, "beltaro.db").build());
        this.prefsManagerProvider = single(() -> new PrefsManager(context));
        // The DAO arguments come from the static provide methods, which all go through the one
        // cached database instance.
        this.seriesDaoProvider = single(() -> new SeriesDao(prefsManagerProvider.get(), provideChannelDao(this),
                provideCategoryDao(this), provideWatchHistoryDao(this), providePlaylistDao(this)));
        this.epgRepositoryProvider = single(() -> new EpgRepository(prefsManagerProvider.get(), seriesDaoProvider.get()));
        this.licenseRepositoryProvider = single(() -> new LicenseRepository(context, prefsManagerProvider.get()));
        this.backupManagerProvider = single(() -> new BackupManager(context, prefsManagerProvider.get(), provideChannelDao(this)));
    }

    /**
     * DoubleCheck caches the first result with thread-safe double-checked locking, so two threads
     * calling get() at once still receive the same object.
     */
    private static <T> Provider<T> single(Provider<T> provider) {
        return DoubleCheck.provider(provider);
    }

    /** The application's factory, for code that is not injected. */
    public static DaoFactory from(Context context) {
        // Works only when the application object implements GeneratedComponentManagerHolder and
        // its component is this class; otherwise the cast throws ClassCastException.
        return (DaoFactory) ((GeneratedComponentManagerHolder) context.getApplicationContext()).generatedComponent();
    }

    public static PlaylistDao providePlaylistDao(DaoFactory factory) {
        // checkNotNullFromProvides throws NullPointerException if the database's getter returns
        // null, rather than passing null on.
        return Preconditions.checkNotNullFromProvides(factory.appDatabaseProvider.get().getPlaylistDao());
    }

    public static PlaylistRepository providePlaylistRepository(DaoFactory factory) {
        // Not cached: every call creates a new repository, though the preferences and DAO it gets
        // are shared.
        return new PlaylistRepository(factory.prefsManagerProvider.get(), providePlaylistDao(factory));
    }

    public static ActivityMainBinding provideWatchHistoryDao(DaoFactory factory) {
        return Preconditions.checkNotNullFromProvides(factory.appDatabaseProvider.get().getWatchHistoryDao());
    }

    public static dao.PlaylistRepository provideChannelDao(DaoFactory factory) {
        return Preconditions.checkNotNullFromProvides(factory.appDatabaseProvider.get().getChannelDao());
    }

    public static FragmentPlaylistBinding provideCategoryDao(DaoFactory factory) {
        return Preconditions.checkNotNullFromProvides(factory.appDatabaseProvider.get().getCategoryDao());
    }

    /** The Xtream service of a server, e.g. the saved server URL. */
    public static XtreamApi provideXtreamApi(String serverUrl) {
        return retrofit(serverUrl).create(XtreamApi.class);
    }

    /** The backend on its base-URL setting (PrefsManager.getBackendUrl()). */
    public static BackendApi provideBackendApi(String baseUrl) {
        return retrofit(baseUrl).create(BackendApi.class);
    }

    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").client(HTTP)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}

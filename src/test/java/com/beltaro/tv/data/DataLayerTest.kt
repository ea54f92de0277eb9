/*
 * Exercises the data layer under Robolectric through DaoFactory. The first test drives the
 * playlist, watch history, channel and category DAOs against the database. The second points the
 * backend_url preference at a StubServer on a free port. It then checks sign-in, live streams, the
 * device check, and backup and restore through the series DAO and the providers.
 */
package com.beltaro.tv.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.beltaro.tv.data.model.CachedCategory
import com.beltaro.tv.data.model.CachedChannel
import com.beltaro.tv.data.model.Playlist
import com.beltaro.tv.data.model.WatchHistoryItem
import di.DaoFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val factory = DaoFactory.from(ApplicationProvider.getApplicationContext<Application>())

    @Test
    fun daosAgainstTheDatabase() = runBlocking {
        val playlists = DaoFactory.providePlaylistDao(factory)
        val first = playlists.insert(Playlist(name = "a", serverUrl = "http://a", username = "u", password = "p"))
        val second = playlists.insert(Playlist(name = "b", serverUrl = "http://b", username = "v", password = "q"))
        // Only the second playlist is made active, so getActivePlaylist must return b.
        playlists.setActive(second, 5)
        assertEquals("b", playlists.getActivePlaylist()?.name)
        // getPlaylistById takes the id as a string and returns a flow; first reads its current
        // value, which is renamed to c and saved.
        playlists.update(playlists.getPlaylistById(first.toString()).first()!!.copy(name = "c"))
        playlists.delete(second)
        // After the delete, only the renamed first playlist remains.
        assertEquals(listOf("c"), playlists.getAllPlaylists().first().map { it.name })

        val history = DaoFactory.provideWatchHistoryDao(factory)
        history.insert(WatchHistoryItem(channelId = 101, channelName = "News 24", streamUrl = "http://a/live/u/p/101.m3u8"))
        // An empty filter matches the one entry, while Sport matches nothing in News 24.
        assertEquals(1, history.getWatchHistory("").first().size)
        assertEquals(0, history.getWatchHistory("Sport").first().size)

        val channels = DaoFactory.provideChannelDao(factory)
        channels.insertAll(listOf(101, 102).map { CachedChannel(it, "ch$it", null, "1", null, "live", null, null, null, null, null) })
        channels.setFavorite(102, true)
        assertEquals(listOf(102), channels.getFavoriteIds())

        val categories = DaoFactory.provideCategoryDao(factory)
        // Sports is inserted before News, yet the result lists News first, and the movie category
        // is left out.
        categories.insertAll(listOf(CachedCategory("2", "Sports", "live"), CachedCategory("1", "News", "live"), CachedCategory("10", "Action", "movie")))
        assertEquals(listOf("News", "Sports"), categories.getCategories("live").map { it.categoryName })
    }

    @Test
    fun repositoriesAgainstTheStandIn() = runBlocking {
        // Port 0 lets the server take a free port, which port() reads back.
        val server = StubServer.start(0)
        try {
            val base = "http://127.0.0.1:${server.port()}"
            val prefs = factory.prefsManagerProvider.get()
            prefs.prefs().edit().putString("backend_url", "$base/").commit()
            val series = factory.seriesDaoProvider.get()

            // A wrong password gives auth 0 and stores no server URL; the right one gives 1 and
            // stores the user name.
            assertEquals(0, series.signIn(base, "demo", "wrong").userInfo?.auth)
            assertNull(prefs.serverUrl)
            assertEquals(1, series.signIn(base, "demo", "demo123").userInfo?.auth)
            assertEquals("demo", prefs.username)

            val news = series.getLiveStreams("1")
            assertEquals(listOf(101, 102), news.map { it.streamId })
            // Stream URLs are built as base/live/user/password/id.ts.
            assertEquals("$base/live/demo/demo123/101.ts", news[0].streamUrl)

            // The device check fails with status expired, and that status is cached along with a
            // timestamp.
            assertFalse(factory.licenseRepositoryProvider.get().checkDevice()!!.success)
            assertEquals("expired", prefs.cachedDeviceCheck?.status)
            assertTrue(prefs.cachePrefs.getLong("cache_timestamp", 0) > 0)

            val backup = factory.backupManagerProvider.get()
            series.setFavorite(102, true)
            prefs.prefs().edit().putInt("sleep_timer_minutes", 30).commit()
            // Restore fails while no backup exists. The backup taken with favourite 102 and a
            // 30-minute timer must bring both back after they are reset.
            assertFalse(backup.restoreBackup())
            assertTrue(backup.saveBackup())
            series.setFavorite(102, false)
            prefs.prefs().edit().putInt("sleep_timer_minutes", 0).commit()
            assertTrue(backup.restoreBackup())
            assertEquals(30, prefs.prefs().getInt("sleep_timer_minutes", 0))
            // Index 1 is stream 102, in the order asserted above.
            assertTrue(series.getLiveStreams("1")[1].isFavorite)
        } finally {
            server.stop()
        }
    }
}

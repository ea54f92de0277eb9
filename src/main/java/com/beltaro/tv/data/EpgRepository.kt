package com.beltaro.tv.data

import android.util.Base64
import com.beltaro.tv.data.model.Channel
import com.beltaro.tv.data.model.XtreamEpgListing
import com.beltaro.tv.prefs.PrefsManager
import data.SeriesDao
import data.body

/** The programme guide of the saved server (get_short_epg) and the live channels it covers. */
class EpgRepository(private val prefs: PrefsManager, private val seriesDao: SeriesDao) {

    /**
     * The programmes of a stream, the one on now first; limit null takes the server's default. Xtream sends each
     * title base64-encoded (UTF-8), so it is decoded here.
     */
    suspend fun getShortEpg(streamId: Int, limit: Int? = null): List<XtreamEpgListing> {
        val user = prefs.username.orEmpty()
        val pass = prefs.password.orEmpty()
        return body(seriesDao.api().getShortEpg(user, pass, "get_short_epg", streamId, limit)).epgListings.orEmpty()
            .map { listing -> listing.copy(title = listing.title?.let { String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8) }) }
    }

    suspend fun getChannels(categoryId: String? = null): List<Channel> = seriesDao.getLiveStreams(categoryId)
}

package G2

import android.view.View
import com.beltaro.tv.R
import com.beltaro.tv.ui.epg.EpgFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the guide of EpgFragment: each live channel's short EPG, filtered by the checked chip (Now:
 * the programme running now; Upcoming: those that start later; All: every listing), then shows the
 * rows or the empty text. A failed load shows the empty text.
 */
class EpgLoader(private val fragment: EpgFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val chip = fragment.binding?.chipGroup?.checkedChipId ?: return
        val now = System.currentTimeMillis() / 1000
        val rows = try {
            fragment.epgRepository.getChannels().take(MAX_CHANNELS).flatMap { channel ->
                fragment.epgRepository.getShortEpg(channel.streamId).filter {
                    val start = it.startTimestamp ?: 0
                    when (chip) {
                        R.id.chip_all -> true
                        R.id.chip_upcoming -> start > now
                        else -> start <= now && now < (it.stopTimestamp ?: 0)
                    }
                }.map { channel to it }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        val binding = fragment.binding ?: return
        binding.progressBar.visibility = View.GONE
        fragment.epgAdapter.submitList(rows)
        binding.recyclerView.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        binding.emptyText.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /** One get_short_epg request per channel: the guide covers the first channels only. */
        const val MAX_CHANNELS = 50
    }
}

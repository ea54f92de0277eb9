package G2

import android.widget.Toast
import com.beltaro.tv.data.model.SeriesItem
import com.beltaro.tv.ui.main.SeriesFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/** A series chosen in SeriesFragment (EpgItemClickListener case 2): its seasons are loaded, then its detail shows. */
class SeriesDetailLoader(private val fragment: SeriesFragment, private val series: SeriesItem) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val seasons = fragment.seriesDao.getSeriesInfo(series.seriesId)
            SeriesFragment.showSeriesDetail(fragment, series, seasons)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fragment.context?.let { Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show() }
        }
    }
}

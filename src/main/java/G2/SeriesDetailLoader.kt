package G2

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.beltaro.tv.data.model.SeriesItem
import com.beltaro.tv.ui.main.SeriesFragment
import data.SeriesDao
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * A series chosen in SeriesFragment (EpgItemClickListener case 2) or on the categories screen (LiveTvViewModel):
 * its seasons are loaded, then its detail shows.
 */
class SeriesDetailLoader(private val fragment: Fragment, private val dao: SeriesDao, private val series: SeriesItem) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val seasons = dao.getSeriesInfo(series.seriesId)
            SeriesFragment.showSeriesDetail(fragment, series, seasons)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fragment.context?.let { Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show() }
        }
    }
}

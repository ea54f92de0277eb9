package ui

import androidx.core.view.isVisible
import com.beltaro.tv.R
import com.beltaro.tv.data.model.VodItem
import com.beltaro.tv.ui.main.MoviesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Filters the movies by the spinner's category and the search text, and shows the first page. */
class LoadMovies(private val f: MoviesFragment, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val b = f.binding ?: return
        val category = if (b.seriesSpinner.selectedItemPosition > 0) b.seriesSpinner.selectedItem as String else null
        val query = f.searchText.trim()
        val movies = f.movies.filterIsInstance<VodItem>()
        f.filteredMovies = withContext(Dispatchers.Default) {
            movies.filter { (category == null || it.categoryName == category) && it.name.contains(query, ignoreCase = true) }
        }
        f.visibleMovies = SeriesScrollListener.nextPage(f.filteredMovies, emptyList<Any>())
        f.movieAdapter.setItems(f.visibleMovies)
        b.tvEmpty.text = f.getString(R.string.movies_empty)
        b.tvEmpty.isVisible = f.visibleMovies.isEmpty()
    }
}

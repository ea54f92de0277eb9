/*
 * Prepares the live TV view model and loads the category list. It then automatically loads the
 * first category's items, or shows a status message instead.
 */
package ui

import androidx.core.view.isVisible
import com.beltaro.tv.R
import com.beltaro.tv.ui.main.LiveTvFragment
import com.beltaro.tv.util.AppConstants
import di.DaoFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads the categories of the content type into the first list, then the first category's items. */
class LoadCategories(private val fragment: LiveTvFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        val binding = fragment.binding ?: return
        // The DAO and type must be set first: categories() and load read both, and the lateinit
        // DAO throws if it is unset.
        viewModel.dao = DaoFactory.from(fragment.requireContext()).seriesDaoProvider.get()
        // If there are no arguments or no content type, the screen shows live TV.
        viewModel.type = fragment.arguments?.getString(AppConstants.ARG_CONTENT_TYPE) ?: AppConstants.TYPE_LIVE_TV
        binding.progressBar.isVisible = true
        val categories = try {
            viewModel.categories()
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine actually stops instead of reporting a load
            // failure.
            if (e is CancellationException) throw e
            binding.progressBar.isVisible = false
            viewModel.status(fragment, fragment.getString(R.string.live_load_failed, e.message))
            return
        }
        binding.progressBar.isVisible = false
        fragment.categoryAdapter.setItems(categories)
        // With at least one category, its first entry is loaded with the favourites filter off.
        // With none, only the "no categories" status is shown.
        if (categories.isEmpty()) viewModel.status(fragment, fragment.getString(R.string.live_no_categories)) else viewModel.load(fragment, categories[0].id, false)
    }
}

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
class LoadCategories(private val f: LiveTvFragment, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val vm = f.viewModel
        val b = f.binding ?: return
        vm.dao = DaoFactory.from(f.requireContext()).seriesDaoProvider.get()
        vm.type = f.arguments?.getString(AppConstants.ARG_CONTENT_TYPE) ?: AppConstants.TYPE_LIVE_TV
        b.progressBar.isVisible = true
        val categories = try {
            vm.categories()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            b.progressBar.isVisible = false
            vm.status(f, f.getString(R.string.live_load_failed, e.message))
            return
        }
        b.progressBar.isVisible = false
        f.categoryAdapter.setItems(categories)
        if (categories.isEmpty()) vm.status(f, f.getString(R.string.live_no_categories)) else vm.load(f, categories[0].id, false)
    }
}

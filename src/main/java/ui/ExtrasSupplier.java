/*
 * Supplies the factory used to create a view model.
 */
package ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/** The view-model factory: the owner's default factory, else the fragment's. */
public final class ExtrasSupplier implements Function0<ViewModelProvider.Factory> {
    private final Fragment fragment;
    private final Lazy<?> owner;

    public ExtrasSupplier(Fragment fragment, Lazy<?> owner) {
        this.fragment = fragment;
        this.owner = owner;
    }

    @Override
    public ViewModelProvider.Factory invoke() {
        // getValue() resolves the lazy owner the first time the factory is asked for.
        Object value = owner.getValue();
        // An owner without a default factory, such as a plain ViewModelStoreOwner, falls back to
        // the fragment's own factory.
        return value instanceof HasDefaultViewModelProviderFactory
                ? ((HasDefaultViewModelProviderFactory) value).getDefaultViewModelProviderFactory() : fragment.getDefaultViewModelProviderFactory();
    }
}

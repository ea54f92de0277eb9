/*
 * Reads values from a lazily resolved view-model owner, with the kind given at construction
 * choosing which value.
 */
package ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/** From the lazy view-model owner: 0 its store, 1 its creation extras (empty when it has none). */
public final class OwnerSupplier implements Function0<Object> {
    private final Lazy<?> owner;
    private final int kind;

    public OwnerSupplier(Lazy<?> owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Resolves the lazy owner on the first call.
        Object value = owner.getValue();
        if (kind == 0) {
            // The owner must be a ViewModelStoreOwner here; every kind other than 0 returns the
            // creation extras instead.
            return ((ViewModelStoreOwner) value).getViewModelStore();
        }
        return value instanceof HasDefaultViewModelProviderFactory
                ? ((HasDefaultViewModelProviderFactory) value).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
    }
}

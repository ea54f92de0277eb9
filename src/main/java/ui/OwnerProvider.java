/*
 * Produces the view-model store owner by invoking the producer given at construction.
 */
package ui;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

/** 0: the view-model owner that the owner producer gives. */
public final class OwnerProvider implements Function0<ViewModelStoreOwner> {
    private final Function0<?> producer;

    /**
     * The kind argument is not stored and does not affect the result.
     */
    public OwnerProvider(Function0<?> producer, int kind) {
        this.producer = producer;
    }

    @Override
    public ViewModelStoreOwner invoke() {
        // Throws ClassCastException if the producer returns something that is not a
        // ViewModelStoreOwner.
        return (ViewModelStoreOwner) producer.invoke();
    }
}

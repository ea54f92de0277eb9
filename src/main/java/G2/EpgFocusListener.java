/*
 * Receives the position of a focused guide row and, for type 0, smoothly scrolls the guide's list
 * to it. Other types do nothing. It always returns Unit, as Function1 requires.
 */
package G2;

import com.beltaro.tv.ui.epg.EpgFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Focus callbacks with a row's position; case 0: the guide keeps its focused row in view. */
public final class EpgFocusListener implements Function1<Integer, Unit> {
    public final int type;
    public final Object owner;

    public EpgFocusListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Unit invoke(Integer position) {
        switch (this.type) {
            case 0: {
                EpgFragment fragment = (EpgFragment) this.owner;
                // The binding is null after the fragment's view is destroyed, and a negative
                // position means the row is not bound, so both cases skip the scroll.
                if (fragment.binding != null && position >= 0) {
                    fragment.binding.recyclerView.smoothScrollToPosition(position);
                }
                break;
            }
            default:
        }
        return Unit.INSTANCE;
    }
}

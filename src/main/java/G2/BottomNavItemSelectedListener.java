package G2;

import com.beltaro.tv.ui.epg.EpgFragment;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

/** Selection listeners; case 0: the guide's chip group, whose checked chip chooses what the guide loads. */
public final class BottomNavItemSelectedListener implements ChipGroup.OnCheckedStateChangeListener {
    public final int type;
    public final Object owner;

    public BottomNavItemSelectedListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        switch (this.type) {
            case 0:
                ((EpgFragment) this.owner).loadEpg();
                return;
            default:
        }
    }
}

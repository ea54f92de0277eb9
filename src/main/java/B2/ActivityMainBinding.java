/*
 * Inflates activity_main, looks up the bottom bar by id and holds both views for the caller; the
 * static inflate does the lookups, while the constructor takes views already found, and the root
 * is exposed as the layout's LinearLayout.
 */
package B2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.tv.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** View binding of activity_main: the navigation host and the bottom bar. */
public final class ActivityMainBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final BottomNavigationView bottomNav;

    public ActivityMainBinding(LinearLayout rootView, BottomNavigationView bottomNav) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the inflated root is attached nowhere.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        BottomNavigationView bottomNav = ViewBindings.findChildViewById(root, R.id.bottom_nav);
        if (bottomNav == null) {
            // A missing bottom bar fails at once, naming its resource id.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.bottom_nav)));
        }
        return new ActivityMainBinding((LinearLayout) root, bottomNav);
    }
}

/*
 * Hosts a navigation graph under a bottom navigation bar and routes back, up and D-pad input
 * through its controller. onCreate must run first, since it sets the binding and controller that
 * every other method reads. Two destination listeners keep the bar in step: one checks the
 * matching item, the other hides the bar on full-screen destinations. The confirmExitEnabled flag
 * chooses between an exit dialog and a second back press within two seconds, and also gates the
 * D-pad focus moves.
 */
package com.beltaro.tv.ui.main

import B2.ActivityMainBinding
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.beltaro.tv.R
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    /**
     * Starts at 0, so the first back press at the start destination never exits.
     */
    private var lastBackPressTime: Long = 0

    private val confirmExitEnabled by lazy {
        false
    }

    override fun onBackPressed() {
        val currentDest = navController.currentDestination

        if (currentDest != null && currentDest.id == navController.graph.startDestinationId && confirmExitEnabled) {
            AlertDialog.Builder(this)
                .setTitle(2132082808)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_confirm_pos, { _, _ ->
                    super.onBackPressed()
                })
                .setNegativeButton(R.string.exit_confirm_neg, null)
                .show()
            // Returning keeps the press from reaching popBackStack below.
            return
        }

        if (currentDest != null && currentDest.id == navController.graph.startDestinationId && !confirmExitEnabled) {
            // Example: a press at 10000 ms stores 10000. A second press at 11500 ms exits because
            // 12000 > 11500. A press at 12500 ms instead shows the toast again and restarts the
            // window.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed()
                return
            }

            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(
                this, R.string.exit_message,
                Toast.LENGTH_SHORT
            ).show()

            return
        }
        // The Boolean result is ignored, so a press with nothing to pop does nothing.
        navController.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        navController = navHostFragment.navController

        val navView = binding.bottomNav

        // NavigationUI navigates to the destination whose id matches the item, and its result
        // decides whether the bar marks that item.
        navView.setOnItemSelectedListener(
            { item -> NavigationUI.onNavDestinationSelected(item, navController) }
        )

        // The listener holds the bar weakly, so it does not keep the view alive. It removes itself
        // on the first change after the bar is collected.
        val weakRef = WeakReference<BottomNavigationView>(navView)

        navController.addOnDestinationChangedListener(
            object : NavController.OnDestinationChangedListener {
                override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                    val view = weakRef.get()
                    if (view == null) {
                        controller.removeOnDestinationChangedListener(this)
                        return
                    }
                    // The item of the new destination, or of a graph holding it, is marked.
                    for (i in 0 until view.menu.size()) {
                        val item = view.menu.getItem(i)
                        if (destination.hierarchy.any { it.id == item.itemId }) item.isChecked = true
                    }
                }
            }
        )

        // The bar is hidden on the search, detail, player and stream provider destinations and
        // shown again on any other one.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.bottomNav.visibility = if (
                destination.id == R.id.searchFragment ||
                        destination.id == R.id.detailFragment ||
                        destination.id == R.id.playerFragment ||
                        destination.id == R.id.streamProviderBottomSheet ||
                        destination.id == R.id.streamProviderFragment
            ) View.GONE else View.VISIBLE
        }

        if (confirmExitEnabled) {
            binding.bottomNav.isFocusable = true
            binding.bottomNav.isFocusableInTouchMode = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!confirmExitEnabled) {
            return super.onKeyDown(keyCode, event)
        }

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Si estamos en el contenido y pulsamos abajo, ir a bottom nav
                val focused = currentFocus
                // Returning true consumes the key so default focus search does not move focus
                // again. With nothing focused, the key falls through.
                if (focused != null && !isWithinBottomNav(focused)) {
                    binding.bottomNav.requestFocus()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Si estamos en el bottom nav y pulsamos arriba, ir al contenido
                val focused = currentFocus
                if (focused != null && isWithinBottomNav(focused)) {
                    val contentView = findViewById<View>(R.id.nav_host_fragment)
                    contentView?.requestFocus()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Walks up the parent chain, so any view nested inside the bar counts. The walk stops at the
     * first parent that is not a View, and a null view gives false.
     */
    private fun isWithinBottomNav(view: View?): Boolean {
        var current: View? = view
        while (current != null) {
            if (current == binding.bottomNav) return true
            val parent = current.parent
            current = if (parent is View) parent else null
        }
        return false
    }

    override fun onSupportNavigateUp(): Boolean {

        val controller = navController

        // Up pops when an entry lies below the current one, and otherwise defers to navigateUp. If
        // either returns false, the default up handling runs.
        return when {
            controller.previousBackStackEntry == null -> {
                handleDeepLink(controller)
            }
            else -> {
                controller.popBackStack()
            }
        } || super.onSupportNavigateUp()
    }

    // With a single destination on the back stack, navigating up relaunches the task
    // with a rebuilt back stack: either the explicit deep link stack from the intent
    // or a synthetic one up to the nearest parent graph.
    private fun handleDeepLink(
        controller: NavController
    ): Boolean {
        return controller.navigateUp()
    }

}

package com.beltaro.tv.ui.main

import B2.ActivityMainBinding
import C3.l_2
import G2.g_2
import Q2.e_2
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.beltaro.tv.R
import dagger.hilt.android.AndroidEntryPoint
import i.f
import i.i_2
import java.lang.ref.WeakReference
import java.util.ArrayList
import k2.m_2
import o0.A_2
import o0.u_2
import o0.w_2
import o0.y_2

@AndroidEntryPoint
class MainActivity : i_2() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: A_2
    private var lastBackPressTime: Long = 0

    /**
     * Always false, so the exit dialog, the focusable bottom bar and the D-pad focus handling stay
     * disabled and the double-press exit path is the one that runs.
     */
    private val confirmExitEnabled by lazy {
        false
    }

    override fun onBackPressed() {
        val currentDest = navController.h()

        // The exit dialog and the double-press check apply only when the current destination is
        // the graph's start destination; elsewhere back just pops the stack.
        if (currentDest != null && currentDest.j_2 == navController.j().n && confirmExitEnabled) {
            f(this)
                .c(2132082808)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_confirm_pos, { _, _ ->
                    super.onBackPressed()
                })
                .setNegativeButton(R.string.exit_confirm_neg, null)
                .d()
            return
        }

        if (currentDest != null && currentDest.j_2 == navController.j().n && !confirmExitEnabled) {
            // A second back press within 2000 ms of the previous one exits; for example, a press
            // at t=5000 after one at t=3500 exits, while a press at t=5600 only shows the toast
            // again.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed()
                return
            }

            // The first press at the start destination only records the time and warns, so a
            // single accidental back press never leaves the app.
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(
                this, R.string.exit_message,
                Toast.LENGTH_SHORT
            ).show()

            return
        }
        navController.o()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        navController = navHostFragment.navController

        val navView = binding.bottomNav

        navView.setOnItemSelectedListener(
            g_2(13, navController)
        )

        // The listener holds the bottom bar only weakly, so the controller does not keep the view
        // alive after the activity is destroyed.
        val weakRef = WeakReference<BottomNavigationView>(navView)

        navController.b(
            r0.a_2(weakRef, navController)
        )

        // Search, detail, player and stream provider screens hide the bottom bar; every other
        // destination shows it again.
        navController.b { _, destination, _ ->
            binding.bottomNav.visibility = if (
                destination.j_2 == R.id.searchFragment ||
                        destination.j_2 == R.id.detailFragment ||
                        destination.j_2 == R.id.playerFragment ||
                        destination.j_2 == R.id.streamProviderBottomSheet ||
                        destination.j_2 == R.id.streamProviderFragment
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
                // Moving down from content jumps focus straight to the bottom bar; returning true
                // consumes the key so the default focus search does not also run.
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
     * Walks up the parent chain, so focus on any descendant of the bottom bar counts as being
     * inside it, not only focus on the bar itself.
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

        return when {
            // When only one destination is on the back stack there is nothing to pop, so up is
            // handled by relaunching with a rebuilt stack.
            controller.i() == 1 -> {
                handleDeepLink(controller)
            }
            else -> {
                controller.o()
            }
        } || super.onSupportNavigateUp()
    }

    // With a single destination on the back stack, navigating up relaunches the task
    // with a rebuilt back stack: either the explicit deep link stack from the intent
    // or a synthetic one up to the nearest parent graph.
    private fun handleDeepLink(
        controller: A_2
    ): Boolean {
        val activity = controller.b
        val extras = activity?.intent?.extras
        if (extras?.getIntArray("android-support-nav:controller:deepLinkIds") == null) {
            var destination: w_2 = controller.h()!!
            // Climbs past parent graphs whose start destination is the current one, because going
            // up to such a graph would land on the same screen again.
            do {
                val destinationId = destination.j_2
                // Reaching the root without a distinct parent means up cannot go anywhere, so the
                // call reports it was not handled.
                val parent: y_2 = destination.d ?: return false
                destination = parent
            } while (parent.n == destinationId)

            val args = Bundle()
            // The launching intent and any arguments parsed from its URI are forwarded so the
            // rebuilt stack can still read the original deep link.
            if (activity != null && activity.intent != null && activity.intent.data != null) {
                args.putParcelable("android-support-nav:controller:deepLinkIntent", activity.intent)
                val graph = controller.c!!
                val match = graph.k(m_2(activity.intent))
                if (match?.d != null) {
                    args.putAll(match.c.g(match.d))
                }
            }

            val builder = B2.i_2(controller)
            val destinations = builder.e as ArrayList<u_2>
            // The builder's destination list is cleared so the new task holds only the chosen
            // parent.
            destinations.clear()
            destinations.add(u_2(destination.j_2, null))
            if (builder.d != null) {
                builder.C()
            }
            (builder.c as Intent).putExtra("android-support-nav:controller:deepLinkExtras", args)
            builder.h().g()
            activity?.finish()
            return true
        }

        if (controller.f) {
            val intent = activity!!.intent
            val deepLinkExtras = intent.extras!!
            val deepLinkIds = deepLinkExtras.getIntArray("android-support-nav:controller:deepLinkIds")!!
                .toMutableList()
            val deepLinkArgs = deepLinkExtras.getParcelableArrayList<Bundle>("android-support-nav:controller:deepLinkArgs")
            // The last id is the screen currently shown; dropping it and its arguments leaves the
            // stack of screens above it.
            var leafId = deepLinkIds.removeLast()
            deepLinkArgs?.removeLast()

            if (deepLinkIds.isNotEmpty()) {
                val leaf = A_2.f(controller.j(), leafId)
                if (leaf is y_2) {
                    // If the removed leaf is a graph, its start destination is what is actually
                    // displayed, so that id is compared with the current destination.
                    leafId = F0.a_2.Q(leaf).j_2
                }
                val current = controller.h()
                // The stack is rebuilt only when the current screen is the deep link's leaf, which
                // ensures that up from a screen reached later does not replay the link.
                if (current != null && leafId == current.j_2) {
                    val builder = B2.i_2(controller)
                    val args = l_2.c(e_2("android-support-nav:controller:deepLinkIntent", intent))
                    deepLinkExtras.getBundle("android-support-nav:controller:deepLinkExtras")?.let {
                        args.putAll(it)
                    }
                    (builder.c as Intent).putExtra("android-support-nav:controller:deepLinkExtras", args)
                    deepLinkIds.forEachIndexed { index, id ->
                        (builder.e as ArrayList<u_2>).add(u_2(id, deepLinkArgs?.get(index)))
                        if (builder.d != null) {
                            builder.C()
                        }
                    }
                    builder.h().g()
                    activity.finish()
                    return true
                }
            }
        }

        return false
    }

}

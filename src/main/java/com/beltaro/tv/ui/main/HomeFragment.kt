/*
 * Builds the home screen: once the view is inflated, onViewCreated fills in a time-of-day
 * greeting, the customer name, a remaining-time badge and the subscription status from the device
 * check response stored in PrefsManager. It then starts a clock aligned to the minute, wires the
 * grid cards to navigation actions and launches coroutines that fill the card counters. The view
 * binding is the shared state that every setup method writes through, so these methods must run
 * after onCreateView and before onDestroyView. onDestroyView cancels the load job and the clock
 * timer before it clears the binding. The clock ticks on a Timer thread and hands each update back
 * to the UI thread.
 */
package com.beltaro.tv.ui.main

import dao.ActivityMainBinding
import dao.PlaylistDao
import data.PlaylistRepository
import com.beltaro.tv.data.EpgRepository
import data.SeriesDao
import databinding.FragmentHomeBinding
import com.beltaro.tv.prefs.PrefsManager
import com.beltaro.tv.R
import com.beltaro.tv.data.model.DeviceCheckResponse
import com.beltaro.tv.util.AppConstants
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    // ── View binding ──────────────────────────────────────────
    private var _binding: FragmentHomeBinding? = null
    /**
     * The non-null accessor is valid only between onCreateView and onDestroyView, and reading it
     * outside that window throws, which is why the timer path reads _binding directly.
     */
    private val binding get() = _binding!!

    // ── Injected dependencies ─────────────────────────────────
    @Inject lateinit var prefsManager: PrefsManager
    @Inject lateinit var subscriptionHelper: PlaylistRepository
    @Inject lateinit var userProfileHelper: PlaylistDao
    @Inject lateinit var entryDao: ActivityMainBinding
    @Inject lateinit var settingsStore: SeriesDao
    @Inject lateinit var epgRepository: EpgRepository

    // ── Clock refresh ─────────────────────────────────────────
    private var refreshTimer: Timer? = null

    // ── Coroutine jobs ────────────────────────────────────────
    private var loadJob: Job? = null

    // ══════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ══════════════════════════════════════════════════════════

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setupGreeting()

        // This may be null, in which case the user info and status helpers fall back to their
        // default text.
        val device =
            prefsManager.getDeviceCheckResponse()

        setupUserInfo(device)
        setupStatus(device)
        setupClock()
        setupGridCards()
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Work is cancelled before the binding is cleared so nothing pending writes into a view
        // that is gone, and the timer is dropped so a later view creation starts a fresh one.
        loadJob?.cancel()
        refreshTimer?.cancel()
        refreshTimer = null
        _binding = null
    }

    // ══════════════════════════════════════════════════════════
    //  GREETING
    // ══════════════════════════════════════════════════════════

    private fun setupGreeting() {

        val hour = Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY)

        // Hours run 0–23 and are checked in order, so 0–11 gives morning, 12–16 afternoon, 17–20
        // evening and 21–23 night; for example, 16 gives Good Afternoon and 21 gives Good Night.
        val greeting = when {

            hour < 12 ->
                "Good Morning"

            hour < 17 ->
                "Good Afternoon"

            hour < 21 ->
                "Good Evening"

            else ->
                "Good Night"
        }

        binding.txtWelcome.text = greeting
    }

    // ══════════════════════════════════════════════════════════
    //  USER INFO
    // ══════════════════════════════════════════════════════════

    private fun setupUserInfo(device: DeviceCheckResponse?) = with(binding) {

        val name =
            device?.customerName

        // A blank name, such as only spaces, counts as missing and falls back to a string
        // resource.
        if (!name.isNullOrBlank()) {

            txtUserName.text = name

        } else {

            txtUserName.text =
                getString(2132082725)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            userProfileHelper.getPlaylistById("").first()
        }

        imgAvatar.setOnClickListener {

            findNavController().navigate(
                R.id.action_home_to_settings
            )
        }

        val daysLeft =
            device?.daysRemaining

        val hoursLeft =
            device?.hoursRemaining

        // Days take precedence over hours. With daysLeft 3 the badge reads 3d left and falls
        // through to the highlight colour, while with daysLeft 10 it reads 10d left but returns
        // before recolouring. With days 0 and hours 5 it reads 5h left and is recoloured, and with
        // neither value positive the badge is hidden.
        when {

            daysLeft != null &&
                    daysLeft > 0 -> {

                txtDaysLeft.text =
                    "${daysLeft}d left"

                txtDaysLeft.isVisible =
                    true

                // Only a short remaining period is highlighted
                if (daysLeft > 7) {
                    return@with
                }
            }

            hoursLeft != null &&
                    hoursLeft > 0 -> {

                txtDaysLeft.text =
                    "${hoursLeft}h left"

                txtDaysLeft.isVisible =
                    true
            }

            else -> {

                txtDaysLeft.isVisible =
                    false

                return@with
            }
        }

        txtDaysLeft.setTextColor(
            resources.getColor(
                2131100519,
                null
            )
        )
    }

    // ══════════════════════════════════════════════════════════
    //  STATUS
    // ══════════════════════════════════════════════════════════

    private fun setupStatus(device: DeviceCheckResponse?) = with(binding) {

        // Matching is exact and case-sensitive, and any other value is shown with its first letter
        // uppercased, so expired becomes Expired, while a null device or status shows an empty
        // label.
        when (val status = device?.status) {

            "active" -> {

                txtStatus.text = "Active"

                txtStatus.setTextColor(
                    resources.getColor(2131100515, null)
                )
            }

            "trial" -> {

                txtStatus.text = "Trial"

                txtStatus.setTextColor(
                    resources.getColor(2131100518, null)
                )
            }

            else -> {

                txtStatus.text =
                    status?.replaceFirstChar { it.uppercase(Locale.ROOT) } ?: ""

                txtStatus.setTextColor(
                    resources.getColor(2131100532, null)
                )
            }
        }
    }

    // ══════════════════════════════════════════════════════════
    //  CLOCK
    // ══════════════════════════════════════════════════════════

    private fun setupClock() {
        val sdfTime = SimpleDateFormat("HH:mm", Locale.getDefault())
        val sdfDate = SimpleDateFormat("EEE, MMM d", Locale.getDefault())
        // The time is drawn at once so the labels are not empty until the first tick.
        updateClock(sdfTime, sdfDate)
        // First tick is aligned to the next full minute
        refreshTimer = Timer().apply {
            // The delay is the remainder up to the next minute: at 45,000 ms past the minute the
            // first tick comes 15,000 ms later, exactly on the minute it waits a full 60,000 ms,
            // and later ticks follow every 60,000 ms.
            scheduleAtFixedRate(ClockTimerTask(sdfTime, sdfDate),
                60_000L - System.currentTimeMillis() % 60_000L, 60_000L)
        }
    }

    private fun updateClock(sdfTime: SimpleDateFormat, sdfDate: SimpleDateFormat) {
        val now = Date()
        // The calls are null-checked because a tick queued on the UI thread can arrive after
        // onDestroyView has cleared the binding.
        _binding?.txtClock?.text = sdfTime.format(now)
        _binding?.txtDate?.text  = sdfDate.format(now)
    }

    private inner class ClockTimerTask(
        private val sdfTime: SimpleDateFormat,
        private val sdfDate: SimpleDateFormat,
    ) : TimerTask() {
        override fun run() {
            // run executes on the Timer's background thread, so the view update is posted to the
            // UI thread; if the fragment is detached, activity is null and the tick is dropped.
            activity?.runOnUiThread { updateClock(sdfTime, sdfDate) }
        }
    }

    // ── Grid card listeners ───────────────────────────────────
    private fun setupGridCards() = with(binding) {
        // The three category cards share one destination and differ only in the content type
        // argument passed in the bundle.
        cardLiveTv.setOnClickListener {
            findNavController().navigate(
                R.id.action_home_to_categories,
                bundleOf(AppConstants.ARG_CONTENT_TYPE to AppConstants.TYPE_LIVE_TV)
            )
        }
        cardMovies.setOnClickListener {
            findNavController().navigate(
                R.id.action_home_to_categories,
                bundleOf(AppConstants.ARG_CONTENT_TYPE to AppConstants.TYPE_MOVIE)
            )
        }
        cardSeries.setOnClickListener {
            findNavController().navigate(
                R.id.action_home_to_categories,
                bundleOf(AppConstants.ARG_CONTENT_TYPE to AppConstants.TYPE_SERIES)
            )
        }
        cardContinue.setOnClickListener  { findNavController().navigate(R.id.action_home_to_vod) }
        cardFavorites.setOnClickListener { findNavController().navigate(R.id.action_home_to_iptv) }
        cardSettings.setOnClickListener  { findNavController().navigate(R.id.action_home_to_settings) }
    }

    // ══════════════════════════════════════════════════════════
    //  DATA LOADING
    // ══════════════════════════════════════════════════════════

    private fun loadData() {
        // Cancelling first means a repeated call never leaves two loads racing to write the same
        // counter.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val hasSub = subscriptionHelper.isAuthenticated().first()
            // Without authentication the history lookup is skipped and the card shows 0 items.
            val history = if (hasSub) entryDao.getWatchHistory("").first() else emptyList()
            binding.txtContinueCount.text = "${history.size} items"
        }
        // This coroutine is not tracked in loadJob, so only the end of the view lifecycle scope
        // stops it.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.txtFavoritesCount.text = "Player settings"
        }
    }

}

package com.beltaro.tv.ui.controls

/** The token of the player's overlay-message callbacks on its Handler. */
object OverlayMessageToken

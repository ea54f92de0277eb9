package com.beltaro.tv.data.model

/**
 * A saved playlist source.
 */
data class Playlist(
    val id: Long = 0,
    val name: String,
    val serverUrl: String,
    val username: String,
    val password: String,
    val type: String = "xtream",
    val isActive: Boolean = false,
    val addedAt: Long = System.currentTimeMillis(),
    val lastUsed: Long = 0
)

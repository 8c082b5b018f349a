/*
 * Saved playlist source; only name is mutable, and unset strings default empty.
 */
package com.example.ibofast.models

data class PlaylistProfile(
    val id: String,
    var name: String,
    val mode: String,
    val m3uUrl: String = "",
    val server: String = "",
    val user: String = "",
    val pass: String = "",
    val pin: String = ""
)

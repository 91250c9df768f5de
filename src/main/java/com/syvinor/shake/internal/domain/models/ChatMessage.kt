/*
 * A chat message with every field nullable; failed may be true, false or null.
 */
package com.syvinor.shake.internal.domain.models

data class ChatMessage(
    val id: String?,
    val body: String?,
    val timestamp: String?,
    val senderId: String?,
    val failed: Boolean?,
)

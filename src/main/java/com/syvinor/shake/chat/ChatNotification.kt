package com.syvinor.shake.chat

/**
 * A new chat message on ticket id, for the user userId.
 */
data class ChatNotification(val id: String, val title: String, val message: String, val userId: String? = null)

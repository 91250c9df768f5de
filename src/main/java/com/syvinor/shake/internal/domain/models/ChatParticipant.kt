package com.syvinor.shake.internal.domain.models

/**
 * The role "MOBILE_SDK" marks this app's user.
 */
data class ChatParticipant(val id: String?, val role: String?)

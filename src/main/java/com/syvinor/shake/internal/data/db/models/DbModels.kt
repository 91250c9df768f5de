/*
 * Local database rows for tickets, chat messages and participants. DbChatMessage stores its flags
 * as Int, and its failed and timestamp fields are var, so a stored message can be changed in
 * place.
 */
package com.syvinor.shake.internal.data.db.models

data class DbTicket(val id: String?, val title: String?, val type: String?, val lastActivity: String?)

/**
 * The flags are 0 or 1: failed marks a message that the server refused, synced one that the
 * server holds, read one that the user has seen.
 */
data class DbChatMessage(
    val id: String?,
    val body: String?,
    var failed: Int,
    val synced: Int,
    val read: Int,
    val ticketId: String?,
    var timestamp: String?,
    val participantId: String?,
)

data class DbParticipant(val id: String?, val role: String?)

/*
 * Turns a message into a grouped list item keyed by its text's hash, so equal texts share a key. A
 * missing timestamp becomes empty.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatMessage

/** Maps a message that the SDK user did not send to its bubble; null for a message without text. */
class MessageItemMapper {
    fun toItem(message: ChatMessage): BaseListItem? =
        message.body?.let { GroupedListItem(it, message.timestamp.orEmpty(), it.hashCode()) }
}

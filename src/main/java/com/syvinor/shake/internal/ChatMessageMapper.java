/*
 * Turns a domain `ChatMessage` into the `ChatMessageItem` that the chat bubble rows display. A
 * null id, body or timestamp becomes an empty string, and a null failed flag becomes false, so the
 * item never holds nulls for these.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ChatMessage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChatMessageMapper {
    public final ChatMessageItem toBubble(final ChatMessage chatMessage, final Function1 function1) {
        Intrinsics.checkNotNullParameter((Object)chatMessage, "message");
        Intrinsics.checkNotNullParameter((Object)function1, "onPressed");
        String messageId = chatMessage.getId();
        if (messageId == null) {
            messageId = "";
        }
        final String messageId2 = messageId;
        String messageText = chatMessage.getBody();
        if (messageText == null) {
            messageText = "";
        }
        final String messageText2 = messageText;
        String messageTime = chatMessage.getTimestamp();
        if (messageTime == null) {
            messageTime = "";
        }
        final String messageTime2 = messageTime;
        final Boolean failed = chatMessage.getFailed();
        boolean booleanValue = false;
        if (failed != null) {
            booleanValue = failed;
        }
        final String body = chatMessage.getBody();
        // The hash comes from the raw body rather than the defaulted text. A null body gives 0.
        final int bodyHash = body != null ? body.hashCode() : 0;
        // Apart from the mapped values and `onPressed`, every argument is a fixed constant passed
        // as it stands.
        return new ChatMessageItem(messageId2, messageText2, messageTime2, false, booleanValue, null, false, function1, bodyHash, null, 616, null);
    }
}

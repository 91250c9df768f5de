/*
 * Component adapter for the chat list: view type 9 makes a support bubble in place of the history
 * row it means elsewhere, and every other type is created and bound as usual.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/** The chat's bubbles: the SDK user's (ChatMessageItem) and the support side's (GroupedListItem). */
class ChatMessagesAdapter : ComponentsAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder =
        if (viewType != 9) super.onCreateViewHolder(parent, viewType)
        else ChatBubbleReceiverViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shake_sdk_chat_bubble_receiver, parent, false),
        )

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        (getItem(position) as? GroupedListItem)?.let { (holder as ChatBubbleReceiverViewHolder).component = it }
        // The parent's bind switch has no branch for GroupedListItem, so the item is set here
        // first and the parent then only calls afterBind.
        super.onBindViewHolder(holder, position)
    }
}

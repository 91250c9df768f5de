/*
 * Binds a support message to its bubble: the text, a formatted time shown only on a group's last
 * bubble, and a card whose colour and corners come from the current theme.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R

/** A support message's bubble, mirroring the sender bubble; the last of a group shows its time. */
class ChatBubbleReceiverViewHolder(view: View) : ComponentViewHolder(view) {
    private val bubble = view.findViewById<MaterialCardView>(R.id.shake_sdk_chat_bubble_receiver_bg)!!
    private val text = view.findViewById<TextView>(R.id.shake_sdk_chat_bubble_receiver_text)!!
    private val time = view.findViewById<TextView>(R.id.shake_sdk_chat_bubble_receiver_time)!!
    lateinit var component: GroupedListItem

    override fun bind() {
        text.text = component.text
        time.text = TimeFormatter.format(component.time)
        time.visibility = if (component.isLastInGroup) View.VISIBLE else View.GONE
        // Without a theme loader the colour is 0, a fully transparent colour int.
        bubble.setCardBackgroundColor(themeLoader?.secondaryBackgroundColor ?: 0)
        val radius = themeLoader?.borderRadius ?: 0f
        // Bottom-left is always square, and top-left is rounded only on a group's last bubble;
        // with radius 12, a middle bubble gets 0, 12, 12, 0 clockwise from top-left.
        bubble.shapeAppearanceModel = bubble.shapeAppearanceModel.toBuilder()
            .setTopRightCornerSize(radius)
            .setTopLeftCornerSize(if (component.isLastInGroup) radius else 0f)
            .setBottomLeftCornerSize(0f)
            .setBottomRightCornerSize(radius)
            .build()
    }
}

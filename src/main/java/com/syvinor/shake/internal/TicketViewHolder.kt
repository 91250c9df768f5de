/*
 * Fills one ticket row from a TicketComponent: setComponent stores it, then bind copies its texts
 * into the row and wires the tap. setComponent must come first, because reading the unset lateinit
 * component throws.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

/** A ticket row: a tap passes the ticket id to the item's onPressed. */
class TicketViewHolder(view: View) : ComponentViewHolder(view) {
    /**
     * The !! makes a layout that lacks any of these ids fail when the holder is built, not later
     * in bind.
     */
    private val title = view.findViewById<TextView>(R.id.shake_sdk_ticket_title)!!
    private val subtitle = view.findViewById<TextView>(R.id.shake_sdk_ticket_subtitle)!!
    private val time = view.findViewById<TextView>(R.id.shake_sdk_ticket_time)!!
    private val status = view.findViewById<TextView>(R.id.shake_sdk_ticket_status)!!
    private val unread = view.findViewById<View>(R.id.shake_sdk_ticket_unread)!!
    private lateinit var component: TicketComponent

    fun setComponent(component: TicketComponent) {
        this.component = component
    }

    override fun bind() {
        ViewClickBinder.setClickListener(itemView) { component.onPressed.invoke(component.ticketId) }
        title.text = component.title
        subtitle.text = component.subtitle
        time.text = component.time
        status.text = component.status
        // Only a null status hides the view; an empty string still leaves it shown.
        status.visibility = if (component.status != null) View.VISIBLE else View.GONE
        unread.visibility = if (component.isUnread) View.VISIBLE else View.GONE
    }
}

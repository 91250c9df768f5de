/*
 * Binds a list section item. setComponent stores it, and bind, which must come after, makes the
 * whole row call onHeaderClick and fills the nested RecyclerView. The first item decides the
 * adapter: Attachment items get a new AttachmentsAdapter of image cards wired to the section's two
 * actions, and anything else goes to the holder's single reused ComponentsAdapter.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment

/**
 * A section row: its items in a nested list; a tap outside them calls onHeaderClick. Attachments
 * show as image cards: a tap on one goes to onFirstAction, on its remove button to onSecondAction.
 */
class SectionViewHolder(view: View) : ComponentViewHolder(view) {
    private val list = view.findViewById<RecyclerView>(R.id.shake_sdk_section_list)!!
    private val adapter = ComponentsAdapter()
    private lateinit var component: ListSectionItem

    /**
     * Must be called before bind, which reads the lateinit component and would otherwise throw
     * UninitializedPropertyAccessException.
     */
    fun setComponent(component: ListSectionItem) {
        this.component = component
    }

    @Suppress("UNCHECKED_CAST")
    override fun bind() {
        // The lambda reads component when clicked, so it follows the latest setComponent even
        // without a new bind.
        ViewClickBinder.setClickListener(itemView) { component.onHeaderClick.invoke() }
        val items = component.items
        // Only the first item is checked. An empty or null list has no first item and goes to the
        // ComponentsAdapter, where submitList(null) clears the list.
        if (items?.firstOrNull() is Attachment) {
            // The whole list is cast at once, and each bind makes a new adapter tied to this
            // section's actions.
            list.adapter = AttachmentsAdapter(items as List<Attachment>, component)
        } else {
            list.adapter = adapter
            adapter.submitList(items as List<BaseListItem>?)
        }
    }

    /**
     * Holds a fixed list with no diffing, so a changed list needs a new adapter; each card holder
     * takes the section's two actions when it is created.
     */
    private class AttachmentsAdapter(val attachments: List<Attachment>, val section: ListSectionItem) :
        RecyclerView.Adapter<ImageAttachmentViewHolder>() {
        override fun getItemCount() = attachments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageAttachmentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shake_sdk_image_attachment, parent, false),
            section.onFirstAction, section.onSecondAction)

        override fun onBindViewHolder(holder: ImageAttachmentViewHolder, position: Int) =
            holder.bindAttachment(attachments[position])
    }
}

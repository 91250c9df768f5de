package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R

/** A section row: its items in a nested list; a tap outside them calls onHeaderClick. */
class SectionViewHolder(view: View) : ComponentViewHolder(view) {
    private val adapter = ComponentsAdapter()
    private lateinit var component: ListSectionItem

    init {
        view.findViewById<RecyclerView>(R.id.shake_sdk_section_list)!!.adapter = adapter
    }

    fun setComponent(component: ListSectionItem) {
        this.component = component
    }

    override fun bind() {
        ViewClickBinder.setClickListener(itemView) { component.onHeaderClick.invoke() }
        @Suppress("UNCHECKED_CAST")
        adapter.submitList(component.items as List<BaseListItem>?)
    }
}

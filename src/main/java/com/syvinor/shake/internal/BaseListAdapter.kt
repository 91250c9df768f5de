/*
 * ListAdapter base for BaseListItem rows. Each row's viewType picks its holder, and the diff
 * matches rows by type, id and tag before it compares their contents with equals.
 */
package com.syvinor.shake.internal

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

abstract class BaseListAdapter : ListAdapter<BaseListItem, ComponentViewHolder>(Diff) {
    override fun getItemViewType(position: Int) = getItem(position).viewType

    private object Diff : DiffUtil.ItemCallback<BaseListItem>() {
        override fun areItemsTheSame(old: BaseListItem, new: BaseListItem) =
            old.viewType == new.viewType && old.id == new.id && old.tag == new.tag

        /**
         * equals compares data class rows by their properties, and other classes by identity
         * unless they override it.
         */
        @Suppress("DiffUtilEquals")
        override fun areContentsTheSame(old: BaseListItem, new: BaseListItem) = old == new
    }
}

/*
 * Base holder of the component lists: the adapter first hands it an item, then calls afterBind,
 * which runs the subclass's bind. themeLoader is looked up again on each read.
 */
package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader

abstract class ComponentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val themeLoader: ShakeThemeLoader? get() = ServiceLocator.getThemeLoader()

    /** Shows the component set last. */
    abstract fun bind()

    fun afterBind() = bind()
}

/*
 * Turns view-type codes into inflated component rows and binds list items to them.
 * onCreateViewHolder picks the layout and holder class for a code, and onBindViewHolder uses the
 * same code to cast both the holder and the item before calling afterBind.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

// View types: 1 = input, 5 = input validation, 11 = heading
internal class ComponentAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Any view type other than the three handled codes throws a RuntimeException here, so no
        // holder is returned for it.
        return when (viewType) {
            1 -> {
                val view = layoutInflater.inflate(
                    R.layout.shake_sdk_component_input, parent, false
                )
                InputViewHolder(view)
            }
            5 -> {
                val view = layoutInflater.inflate(
                    R.layout.shake_sdk_component_input_validation, parent, false
                )
                ValidationViewHolder(view)
            }
            11 -> {
                val view = layoutInflater.inflate(
                    R.layout.shake_sdk_component_heading, parent, false
                )
                HeadingViewHolder(view)
            }
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        // The casts assume that the item at this position has the type paired with the holder's
        // view type. A mismatch throws a ClassCastException.
        when (holder.itemViewType) {
            1 -> (holder as InputViewHolder).setComponent(getItem(position) as TextInputItem)
            5 -> (holder as ValidationViewHolder).setComponent(getItem(position) as ValidationComponent)
            11 -> (holder as HeadingViewHolder).setComponent(getItem(position) as HeadingComponent)
            else -> return
        }

        // This runs only for the three handled types, because any other type returns early above.
        holder.afterBind()
    }
}

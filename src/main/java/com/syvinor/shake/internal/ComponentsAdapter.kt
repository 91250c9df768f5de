/*
 * Maps each row's view-type code to a layout and a holder class, and makes holders by inflating
 * that layout. Binding takes two steps: the item is cast by its class and handed to the matching
 * holder's setComponent, then afterBind draws it. The code a row reports and its class must agree,
 * or the holder cast fails.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/** Shows a ShakeUi's components, each with the holder of its view-type code. */
open class ComponentsAdapter : BaseListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder {
        // Each branch pairs a layout with a holder constructor. The codes in use are 1 to 9, 11,
        // 17, 20 and 21, and any other code throws, so a new row type needs a branch here.
        // ChatMessagesAdapter handles 9 its own way.
        val (layout, holder) = when (viewType) {
            1 -> R.layout.shake_sdk_component_input to ::InputViewHolder
            2 -> R.layout.shake_sdk_component_text to ::TextViewHolder
            3 -> R.layout.shake_sdk_component_logo to ::LogoViewHolder
            4 -> R.layout.shake_sdk_component_section to ::SectionViewHolder
            5 -> R.layout.shake_sdk_component_input_validation to ::ValidationViewHolder
            6 -> R.layout.shake_sdk_component_system_event to ::SystemEventViewHolder
            7 -> R.layout.shake_sdk_chat_bubble_sender to ::ChatBubbleSenderViewHolder
            8 -> R.layout.shake_sdk_component_ticket to ::TicketViewHolder
            9 -> R.layout.shake_sdk_component_history_row to ::HistoryRowViewHolder
            11 -> R.layout.shake_sdk_component_heading to ::HeadingViewHolder
            17 -> R.layout.shake_sdk_component_user_actions to ::UserActionsViewHolder
            20 -> R.layout.shake_sdk_component_button to ::ButtonViewHolder
            21 -> R.layout.shake_sdk_component_custom_log to ::CustomLogViewHolder
            else -> throw RuntimeException("Component not found")
        }
        // With attachToRoot false the view gets the parent's layout params, and RecyclerView adds
        // it itself.
        return holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        // The five history row classes share one HistoryRowViewHolder; a class with no branch,
        // such as GroupedListItem, skips setComponent here.
        when (val item = getItem(position)) {
            is TextInputItem -> (holder as InputViewHolder).setComponent(item)
            is TextComponentState -> (holder as TextViewHolder).setComponent(item)
            is ActionButtonItem -> (holder as LogoViewHolder).setComponent(item)
            is ListSectionItem -> (holder as SectionViewHolder).setComponent(item)
            is ValidationComponent -> (holder as ValidationViewHolder).setComponent(item)
            is ActionItem -> (holder as SystemEventViewHolder).setComponent(item)
            is ChatMessageItem -> (holder as ChatBubbleSenderViewHolder).setComponent(item)
            is TicketComponent -> (holder as TicketViewHolder).setComponent(item)
            is HeadingComponent -> (holder as HeadingViewHolder).setComponent(item)
            is UserActionComponent -> (holder as UserActionsViewHolder).setComponent(item)
            is ButtonItem -> (holder as ButtonViewHolder).setComponent(item)
            is CustomLogComponent -> (holder as CustomLogViewHolder).setComponent(item)
            is HeaderItem, is TitleItem, is NetworkItem, is ConsoleLogItem, is DetailRowItem -> (holder as HistoryRowViewHolder).setComponent(item)
        }
        // Runs for every row, so the holder's component must already be set, here or in a
        // subclass.
        holder.afterBind()
    }
}

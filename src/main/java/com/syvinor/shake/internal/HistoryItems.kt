/*
 * Row types of the activity history, inspect and detail lists, and the one holder that draws them
 * all. Every row uses view type 9, id -1 and an empty tag, so the adapter's diff counts any two of
 * them as the same item and leaves the decision to equals. The holder turns each row into an
 * optional title, an optional value and an optional tap, and hides whatever is missing.
 */
package com.syvinor.shake.internal

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.syvinor.shake.R
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem

typealias ActivityRow = DetailListItem

/** A list's title. */
data class HeaderItem(@StringRes val titleRes: Int) : BaseListItem(-1, 9, "")

/** A screen event's row. */
data class TitleItem(val title: String, val onClick: () -> Unit) : BaseListItem(-1, 9, "")

/** A network call's row: its url, and its status in the given colour and size (sp). */
data class NetworkItem(
    val url: String,
    val status: String?,
    @ColorRes val colorRes: Int,
    val textSize: Float,
    val onClick: () -> Unit,
) : BaseListItem(-1, 9, "")

/** A console log line's row. */
data class ConsoleLogItem(val text: String, val onClick: () -> Unit) : BaseListItem(-1, 9, "")

/** A detail row; a tap, where it has one, opens what the row stands for. */
data class DetailRowItem(val row: DetailListItem, val onClick: (() -> Unit)? = null) : BaseListItem(-1, 9, "")

/** A category of the activity history's filter. */
data class FilterItem(val id: Int, @StringRes val titleRes: Int, val checked: Boolean)

/** Shows the rows of the activity history, inspect and detail screens: a title and a value. */
class HistoryRowViewHolder(view: View) : ComponentViewHolder(view) {
    private val title = view.findViewById<TextView>(R.id.shake_sdk_row_title)!!
    private val value = view.findViewById<TextView>(R.id.shake_sdk_row_value)!!
    private lateinit var component: BaseListItem

    fun setComponent(component: BaseListItem) {
        this.component = component
    }

    override fun bind() {
        val context = itemView.context
        // HeaderItem shows only a title, and TitleItem and ConsoleLogItem only a value.
        // NetworkItem shows its url above its status. Any other item shows nothing and has no tap.
        val (head, text, onClick) = when (val item = component) {
            is HeaderItem -> Triple(context.getString(item.titleRes), null, null)
            is TitleItem -> Triple(null, item.title, item.onClick)
            is NetworkItem -> Triple(item.url, item.status, item.onClick)
            is ConsoleLogItem -> Triple(null, item.text, item.onClick)
            is DetailRowItem -> Triple(context.getString(item.row.titleRes), item.row.value, item.onClick)
            else -> Triple(null, null, null)
        }
        title.text = head
        // Size, visibility, colour and listener are set again on every bind, since a recycled
        // holder keeps what its last row set.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (component is HeaderItem) 22f else 14f)
        title.visibility = if (head == null) View.GONE else View.VISIBLE
        value.text = text
        value.visibility = if (text == null) View.GONE else View.VISIBLE
        val network = component as? NetworkItem
        // Only network rows change colour and size: a NetworkItem with textSize 12 shows its
        // status at 12 sp in its colorRes, while other rows use 14 sp and the secondary text
        // colour.
        value.setTextColor(ContextCompat.getColor(context, network?.colorRes ?: R.color.shake_sdk_secondary_text_color))
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, network?.textSize ?: 14f)
        itemView.setOnClickListener(onClick?.let { { _: View -> it() } })
        // setOnClickListener makes the view clickable even when given null, so this line clears
        // that for rows without a tap.
        itemView.isClickable = onClick != null
    }
}

package com.syvinor.shake.internal.ui.activityHistoryDetail

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * A row of a detail screen: its title and its value. Detail screens get their rows as arguments.
 */
data class DetailListItem(@StringRes val titleRes: Int, val value: String?) : Serializable

package com.syvinor.shake.internal

/** A row of a component list: its id, the view-type code that picks its holder, and a diff tag. */
abstract class BaseListItem(val id: Int, val viewType: Int, val tag: String) {
    /** Neighbouring rows with equal keys form one group. */
    open val groupKey: Any get() = viewType
}

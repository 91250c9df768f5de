/*
 * View type 9 with an empty tag; as a plain class it compares by identity, so the diff sees any
 * new instance as changed.
 */
package com.syvinor.shake.internal

/** A chat bubble of a message from the support side; neighbouring bubbles of one side form a group. */
class GroupedListItem(val text: String, val time: String, id: Int) : BaseListItem(id, 9, "") {
    var isFirstInGroup = false
    var isLastInGroup = false
}

/*
 * Holds one mutable list of BaseListItem entries, kept in insertion order.
 */
package com.syvinor.shake.internal

/** A screen's list of components, in order. */
class ShakeUi {
    val components = mutableListOf<BaseListItem>()
}

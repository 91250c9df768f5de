/*
 * View type 11 and id -1; two headings are equal when their text is.
 */
package com.syvinor.shake.internal

data class HeadingComponent(val text: String) : BaseListItem(-1, 11, "")

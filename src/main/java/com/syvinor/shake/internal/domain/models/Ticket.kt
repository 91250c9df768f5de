/*
 * A ticket whose id is required; read starts false and can be changed in place.
 */
package com.syvinor.shake.internal.domain.models

data class Ticket(val id: String, val title: String?, var read: Boolean = false)

/*
 * Wraps the user's id; UserRepositoryImpl keeps only this id in the preferences.
 */
package com.syvinor.shake.internal.domain.models

data class User(val userId: String?)

package com.syvinor.shake.internal.domain.models

/**
 * Where the server stored an uploaded file.
 */
data class RemoteUrl(val url: String?)

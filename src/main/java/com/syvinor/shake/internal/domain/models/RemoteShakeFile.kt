/*
 * An uploaded file's URL, Serializable so that it can sit in ShakeReport.remoteFiles.
 */
package com.syvinor.shake.internal.domain.models

import java.io.Serializable

data class RemoteShakeFile(val url: String?) : Serializable

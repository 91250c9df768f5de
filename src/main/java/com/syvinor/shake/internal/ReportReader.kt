/*
 * Builds a new ReportSerializer on each call and uses its non-throwing read.
 */
package com.syvinor.shake.internal

import java.io.File

/** Reads a stored report.object; null when there is none. */
object ReportReader {
    fun read(file: File) = ReportSerializer().read(file)
}

package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.syvinor.shake.internal.domain.models.ShakeReport

// Interim: the new ticket issue's AttachmentsViewModel replaces this when it reaches main.
class AttachmentsViewModel(
    application: Application,
    val shakeReport: ShakeReport,
    private val filesProvider: FilesProvider,
) : AndroidViewModel(application)

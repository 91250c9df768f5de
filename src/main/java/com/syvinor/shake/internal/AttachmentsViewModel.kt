package com.syvinor.shake.internal
// TEMP stand-in with issue 4's shape, until issue 4 lands on main (not to be committed)
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.ShakeReport
class AttachmentsViewModel(application: Application, val shakeReport: ShakeReport, private val filesProvider: FilesProvider) : AndroidViewModel(application) {
    val attachments = mutableListOf<Attachment>()
    val ui = MutableLiveData<ShakeUi>()
    fun refreshAttachments() { ui.value = ShakeUi() }
}

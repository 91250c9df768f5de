/*
 * Rebuilds the new-ticket form from the draft each time refreshAttachments runs and turns user
 * actions into one-shot UiLiveData events that the screen observes. Attachments arrive from the
 * report's captures through take, or from the picker through onFileSelected, and both paths pass
 * through add. onSubmitClicked writes the draft back into shakeReport and passes it to the report
 * uploader.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.report.ShakeFile
import java.io.File
import java.util.UUID

/**
 * Only the picker checks this; captures taken in initialize are added whatever the count.
 */
private const val MAX_FILES = 10
/**
 * 10 shl 20 is 10 × 1,048,576 = 10,485,760 bytes.
 */
private const val MAX_FILE_SIZE = 10L shl 20

/**
 * The draft of a new ticket: its title, description and attachments, shown as the form's
 * components. It lives in the session's shared store, so the markup and inspect screens work on
 * the same draft. The report's screenshot and recording are its first attachments; a screenshot or
 * recording that the user comes back with is added to them.
 */
class AttachmentsViewModel(
    application: Application,
    val shakeReport: ShakeReport,
    private val filesProvider: FilesProvider,
) : AndroidViewModel(application) {
    /**
     * Display order. The ids "screenshot" and "video" mark the captures that onSubmitClicked sends
     * as the report's own; every other attachment has a random id.
     */
    val attachments = mutableListOf<Attachment>()
    val ui = MutableLiveData<ShakeUi>()
    val showAttachmentsDialog = UiLiveData<Boolean>()
    val showVideoAttachment = UiLiveData<Attachment>()
    val showImageAttachment = UiLiveData<Attachment>()
    val showOtherAttachment = UiLiveData<Attachment>()
    val showPickerItemsDialog = UiLiveData<PickerComponent>()
    val navigateInspect = UiLiveData<Boolean>()
    val openShakeWebsite = UiLiveData<Boolean>()
    val showFileSizeLimitDialog = UiLiveData<Long>()
    val showFilesNumLimitDialog = UiLiveData<Boolean>()
    val showDrawingInfoDialog = UiLiveData<Boolean>()
    val showUnreadBadge = UiLiveData<Boolean>()
    val finishReport = UiLiveData<Boolean>()
    val sendButtonEnabled = MutableLiveData<Boolean>()
    /**
     * Kept here as well as in the session, so refreshAttachments can refill the inputs with the
     * current text.
     */
    private var draftTitle = ""
    private var draftDescription = ""
    /** The captures taken into the draft, each once, however often the form opens. */
    private val captures = mutableSetOf<String>()

    init {
        showReportSending(showUnreadBadge)
    }

    /** A later screenshot or recording goes with the report's files. */
    private fun take(id: String, path: String, mimeType: String) {
        // A missing file, or a path already taken, is skipped, so running initialize again after a
        // capture adds only the new capture.
        if (!File(path).isFile || !captures.add(path)) return
        // A second screenshot gets a random id, so only the first keeps "screenshot" and later
        // ones are sent as plain files.
        add(if (attachments.any { it.id == id }) UUID.randomUUID().toString() else id, path, mimeType)
    }

    /**
     * The session keeps the text too, so the form shows it again after the user left Shake to
     * capture the screen.
     */
    fun setTitle(title: String) {
        draftTitle = title
        // With no session controller, the text stays only in this draft.
        ServiceLocator.getSessionController()?.title = title
    }

    fun setDescription(description: String) {
        draftDescription = description
        ServiceLocator.getSessionController()?.description = description
        // Whitespace alone counts as blank, so "  " keeps the send button disabled.
        sendButtonEnabled.value = description.isNotBlank()
    }

    /**
     * Takes the captures of the session's report into the draft. When Shake opens the form again
     * after the user left it to capture the screen, that report is the one that the opener
     * collected then, with the new capture.
     */
    fun initialize() {
        // Without a session, the report this model was created with supplies the captures.
        val report = ServiceLocator.getSessionController()?.shakeReport ?: shakeReport
        report.localScreenshot?.let { take("screenshot", it, "image/jpeg") }
        report.localVideo?.let { take("video", it, "video/mp4") }
        refreshAttachments()
    }

    fun refreshAttachments() {
        val app = getApplication<Application>()
        val text = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        val ui = ShakeUi()
        ui.components += HeadingComponent(app.getString(R.string.shake_sdk_new_ticket_title))
        ui.components += TextInputItem("title", R.string.shake_sdk_new_ticket_title_label, null, draftTitle, true, null, null,
            text, 200, false, { it: Any? -> setTitle(it as String) }, null, null, 1, "title")
        ui.components += TextInputItem("description", R.string.shake_sdk_new_ticket_description_label, null, draftDescription, true,
            3, null, text or InputType.TYPE_TEXT_FLAG_MULTI_LINE, 10000, true, { it: Any? -> setDescription(it as String) }, null, null, 2, "description")
        // The component gets a copy of the list. Its open and remove callbacks receive an index,
        // and getOrNull makes an index out of range do nothing.
        ui.components += ListSectionItem(ArrayList(attachments), { showAttachmentsDialog.value = true },
            { it: Any? -> attachments.getOrNull(it as Int)?.let(::open) },
            { it: Any? -> attachments.getOrNull(it as Int)?.let { attachments.remove(it); refreshAttachments() } }, null, null, 3, "attachments")
        ui.components += ButtonItem(app.getString(R.string.shake_sdk_dialog_add_attachment_title), { showAttachmentsDialog.value = true }, 4, "add")
        ui.components += ButtonItem(app.getString(R.string.shake_sdk_new_ticket_inspect), { navigateInspect.value = true }, 5, "inspect")
        ui.components += ActionButtonItem(R.string.shake_sdk_logo_title, R.drawable.shake_sdk_ic_logo, { openShakeWebsite.value = true }, 6, "logo")
        // The local ui shadows the property, so this.ui is needed to publish the form.
        this.ui.value = ui
        sendButtonEnabled.value = draftDescription.isNotBlank()
    }

    private fun open(attachment: Attachment) {
        val app = getApplication<Application>()
        when {
            attachment.mimeType.startsWith("image/") -> {
                showImageAttachment.value = attachment
                // Once per install the user learns that images can be marked up
                if (!SharedPrefs.getBoolean(app, "drawing_info_shown")) {
                    SharedPrefs.setBoolean(app, "drawing_info_shown", true)
                    showDrawingInfoDialog.value = true
                }
            }
            attachment.mimeType.startsWith("video/") -> showVideoAttachment.value = attachment
            else -> showOtherAttachment.value = attachment
        }
    }

    /**
     * Copies the picked file into the attachments folder, within the limits of 10 files and 10 MiB
     * a file.
     */
    fun onFileSelected(uri: Uri) {
        // Returning the Unit call shows the dialog and stops; with 10 attachments, the 11th pick
        // copies nothing.
        if (attachments.size >= MAX_FILES) return showFilesNumLimitDialog.setValue(true)
        val resolver = getApplication<Application>().contentResolver
        var name = "file"
        var size = 0L
        // Columns follow the projection: 0 is the name and 1 the size. With no row, the name stays
        // "file" and the size stays 0.
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst()) {
                name = it.getString(0) ?: name
                size = it.getLong(1)
            }
        }
        // A 12 MiB file is 12,582,912 bytes, over 10,485,760, so the dialog receives that size. A
        // size left at 0 passes the check.
        if (size > MAX_FILE_SIZE) return showFileSizeLimitDialog.setValue(size)
        val id = UUID.randomUUID().toString()
        // A fresh folder for each pick keeps two files with the same name from overwriting each
        // other.
        val file = File(File(filesProvider.attachmentsDir, id).apply { mkdirs() }, name)
        try {
            // The !! turns a null stream into an exception, which the catch below logs.
            resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        } catch (e: Exception) {
            // A failed copy adds no attachment and leaves the form as it was.
            return Logger.error("Failed to copy the picked file.", e)
        }
        // An unknown type falls back to application/octet-stream.
        add(id, file.path, resolver.getType(uri) ?: "application/octet-stream")
        refreshAttachments()
    }

    /**
     * An image is marked up on a copy, so its original stays as it was.
     */
    private fun add(id: String, path: String, mimeType: String) {
        var editingFile = path
        if (mimeType.startsWith("image/")) {
            // "screenshot" with /a/shot.jpg is copied to drawingsDir/screenshot/shot.jpg,
            // replacing any earlier copy. Other types edit the original path itself.
            editingFile = File(path).copyTo(File(File(filesProvider.drawingsDir, id), File(path).name), true).path
        }
        attachments += Attachment(id, path, editingFile, mimeType)
    }

    /**
     * The picked item goes into the report's metadata under the picker's title.
     */
    fun onPickerItemSelected(component: PickerComponent, itemId: Int) {
        val app = getApplication<Application>()
        // An itemId that the picker lacks changes nothing.
        val item = component.items.firstOrNull { it.id == itemId } ?: return
        val title = component.title ?: app.getString(component.titleRes)
        // A map plus a pair replaces the value already under that title, so picking again keeps
        // only the last choice. The value is the item's text, else its resource string, else
        // empty.
        shakeReport.metadata = shakeReport.metadata.orEmpty() + (title to (item.text ?: item.textRes?.let(app::getString).orEmpty()))
    }

    /**
     * Sends the draft as the report; the upload goes on after the screen has closed.
     */
    fun onSubmitClicked() {
        shakeReport.title = draftTitle
        shakeReport.description = draftDescription
        // The editingFile is sent, so a marked-up copy is what goes out; an empty string stands
        // for no capture.
        shakeReport.localScreenshot = attachments.find { it.id == "screenshot" }?.editingFile ?: ""
        shakeReport.localVideo = attachments.find { it.id == "video" }?.editingFile ?: ""
        shakeReport.localFiles = attachments.filter { it.id != "screenshot" && it.id != "video" }
            .mapTo(ArrayList()) { ShakeFile(File(it.editingFile)) }
        // Without an uploader nothing is sent, yet the screen below still closes.
        ServiceLocator.getReportUploader()?.sendReport(shakeReport, null)
        finishReport.value = true
    }
}

/*
 * Holds, for an image-editing screen, the attachment being edited and the selected color as
 * LiveData. It persists the color in shared preferences and writes the edited bitmap over the
 * attachment's editing file.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.syvinor.shake.internal.domain.models.Attachment;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TicketMarkViewModel extends AndroidViewModel {

    private final MutableLiveData attachmentLiveData = new MutableLiveData<>();

    private final MutableLiveData colorLiveData = new MutableLiveData<>();

    public TicketMarkViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        loadSavedColor();
    }

    private void loadSavedColor() {
        int lastSelectedColor = SharedPrefs.getInt(getApplication(), "selected_color", -1);
        // -1 is the default when nothing was stored and is shown as 0. setValue needs the main
        // thread, so the view model must be created there.
        colorLiveData.setValue(lastSelectedColor == -1 ? 0 : lastSelectedColor);
    }

    public final MutableLiveData getAttachmentLiveData() {
        return attachmentLiveData;
    }

    public final MutableLiveData getColorLiveData() {
        return colorLiveData;
    }

    /**
     * Only persists the color. colorLiveData is not updated, so observers see the value only when
     * a new view model loads it.
     */
    public final void saveSelectedColor(int color) {
        SharedPrefs.setInt(getApplication(), "selected_color", color);
    }

    public final void saveEditedImage(Bitmap editedBitmap) {
        Attachment attachment = (Attachment) attachmentLiveData.getValue();
        String editingFile = attachment != null ? attachment.getEditingFile() : null;

        if (editingFile != null && editedBitmap != null) {
            // Saved at quality 100. Nothing happens without an attachment, an editing path or a
            // bitmap.
            ImageSaver.save(editedBitmap, new File(editingFile), 100);
        }
    }

    public final void setAttachment(Attachment attachment) {
        attachmentLiveData.setValue(attachment);
    }

    public final void setDrawingsAndBlurs(ArrayList drawings, ArrayList blurs) {
        Intrinsics.checkNotNullParameter(drawings, "drawings");
        Intrinsics.checkNotNullParameter(blurs, "blurs");

        // Changes the current attachment in place without setValue, so observers are not notified.
        // With no attachment set, both lists are ignored.
        Attachment value = (Attachment) this.attachmentLiveData.getValue();
        if (value != null) {
            value.setDrawings(drawings);
        }

        if (value != null) {
            value.setBlurs(blurs);
        }
    }

}

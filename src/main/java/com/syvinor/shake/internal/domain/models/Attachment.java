/*
 * An attachment's id, file paths and MIME type are fixed at construction. Its drawings and blurs
 * lists start empty and are replaced whole through their setters. Because the class is
 * Serializable, both lists must hold only Serializable elements, or writing the attachment fails
 * with NotSerializableException. The getters return the live lists, so changes made through them
 * change the attachment.
 */
package com.syvinor.shake.internal.domain.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A file attached to a ticket. Images are marked up on a copy, the editing file, so the original
 * stays as it was; the drawings and blurs of the markup are kept with it.
 */
public final class Attachment implements Serializable {

    private final String id;
    private final String originalFile;
    private final String editingFile;
    private final String mimeType;
    /**
     * Raw lists: nothing here checks the type of their elements.
     */
    private ArrayList drawings = new ArrayList();
    private ArrayList blurs = new ArrayList();

    public Attachment(String id, String originalFile, String editingFile, String mimeType) {
        this.id = id;
        this.originalFile = originalFile;
        this.editingFile = editingFile;
        this.mimeType = mimeType;
    }

    public String getId() {
        return id;
    }

    public String getOriginalFile() {
        return originalFile;
    }

    public String getEditingFile() {
        return editingFile;
    }

    public String getMimeType() {
        return mimeType;
    }

    public ArrayList getDrawings() {
        return drawings;
    }

    public void setDrawings(ArrayList drawings) {
        this.drawings = drawings;
    }

    public ArrayList getBlurs() {
        return blurs;
    }

    public void setBlurs(ArrayList blurs) {
        this.blurs = blurs;
    }
}

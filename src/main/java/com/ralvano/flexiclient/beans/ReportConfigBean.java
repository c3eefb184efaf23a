/*
 * Keeps the attachment type and file name as plain strings; the type is not checked against the
 * listed kinds, and both start null.
 */
package com.ralvano.flexiclient.beans;

/**
 * An attachment field: the attachment type ("photo", "document", ...) and the file name.
 */
public class ReportConfigBean extends BaseItemBean {
    private String attachmentType;
    private String fileName;

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

/*
 * Mutable holder for a publication's id, title and pdfPath, each set by its own setter;
 * PublicationListAdapter shows only the title.
 */
package com.jalvolio.chanamitra.objects;

/** One publication with its PDF file name. */
public class PublicationItem {
    private String id, title, pdfPath;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPdfPath() { return pdfPath; }
    public void setPdfPath(String pdfPath) { this.pdfPath = pdfPath; }
}

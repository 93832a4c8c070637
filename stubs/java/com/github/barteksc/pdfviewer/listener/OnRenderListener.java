/**
 * Stand-in for the PDF viewer's render listener, for running the app under Robolectric.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /**
     * Called once the document is loaded, with its page count and the first page's size in points.
     */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}

/**
 * Stand-in for the PDF viewer's page change listener, for running the app under Robolectric.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /**
     * The page shown, counted from 0, and the document's page count.
     */
    void onPageChanged(int page, int pageCount);
}

/**
 * Stand-in for the PDF viewer's error listener, for running the app under Robolectric.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}

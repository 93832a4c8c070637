/**
 * Stand-in for the PDF viewer widget, for running the app under Robolectric: it reads the page
 * count and first page size with PDFBox, reports them to the listeners and draws nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;

public class PDFView extends View {

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /**
     * Collects the listeners for one document; load() then reports to them.
     */
    public class Configurator {
        private final byte[] bytes;
        private OnRenderListener onRenderListener;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /**
         * Layout only: nothing is drawn, so it is ignored.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /**
         * Layout only: nothing is drawn, so it is ignored.
         */
        public Configurator spacing(int spacing) {
            return this;
        }

        /**
         * Runs at once, on the caller's thread: onRender(pages, width, height) then
         * onPageChange(0, pages). Bytes that PDFBox can't open, or a document without pages, go
         * to onError alone.
         */
        public void load() {
            int pageCount;
            float pageWidth;
            float pageHeight;
            try (PDDocument document = Loader.loadPDF(bytes)) {
                pageCount = document.getNumberOfPages();
                PDRectangle mediaBox = document.getPage(0).getMediaBox();
                pageWidth = mediaBox.getWidth();
                pageHeight = mediaBox.getHeight();
            } catch (IOException | RuntimeException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
                return;
            }
            if (onRenderListener != null) {
                onRenderListener.onInitiallyRendered(pageCount, pageWidth, pageHeight);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(0, pageCount);
            }
        }
    }
}

/*
 * Common contract for opening a PdfDocument with a given PdfiumCore, context and password.
 */
package com.brilalix.sail.source;

import android.content.Context;

import com.sail.pdfium.PdfDocument;
import com.sail.pdfium.PdfiumCore;

import java.io.IOException;

public interface DocumentSource {
    PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException;
}

/*
 * Opens a PDF from an in-memory byte array. Each openDocument call passes the stored bytes and the
 * password to PdfiumCore.newDocument and ignores the context.
 */
package com.brilalix.sail.source;

import android.content.Context;

import com.sail.pdfium.PdfDocument;
import com.sail.pdfium.PdfiumCore;

import java.io.IOException;

public class ByteArrayDocumentSource implements DocumentSource{
    public byte[] bytes;

    public ByteArrayDocumentSource(byte[] bytes){
        this.bytes = bytes;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException {
        return core.newDocument(bytes, password);
    }
}

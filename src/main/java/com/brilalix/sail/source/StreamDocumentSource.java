/*
 * Opens a PDF from an InputStream. Each openDocument call reads the stream into a byte array
 * through IoUtils, then passes it with the password to PdfiumCore.newDocument. The context is
 * unused.
 */
package com.brilalix.sail.source;

import android.content.Context;

import com.brilalix.sail.math.IoUtils;
import com.sail.pdfium.PdfDocument;
import com.sail.pdfium.PdfiumCore;

import java.io.IOException;
import java.io.InputStream;

public class StreamDocumentSource implements DocumentSource{
    public InputStream stream;

    public StreamDocumentSource(InputStream stream){
        this.stream = stream;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException {
        return core.newDocument(IoUtils.toByteArray(stream), password);
    }
}

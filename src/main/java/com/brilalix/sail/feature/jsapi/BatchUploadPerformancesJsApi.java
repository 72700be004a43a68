/*
 * Takes a JSON array of H5 performance records from the event data. It hands the raw text to a
 * BatchUploadPerformanceProvider when one is registered. When AppContext has saving turned on, it
 * also writes the array to a log through FileExporter.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.export.provider.BatchUploadPerformanceProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.media.FileExporter;

import strings.StringDecoder;

import org.json.JSONArray;

/**
 * 批量上报JS API
 */

public class BatchUploadPerformancesJsApi extends BaseAsyncJsApiHandler {

    /**
     * Created on the first event and reused for every later one.
     */
    FileExporter performanceFileManager;

    @Override
    public void handleEvent(H5Event event) throws Exception {
        if (performanceFileManager == null) {
            performanceFileManager = new FileExporter();
        }
        // Null or empty data fails at once, before any parsing.
        if (TextUtils.isEmpty(event.getData())) {
            sendFailResultCallback(StringDecoder.decode(10407),
                    StringDecoder.decode(10408), null);
        } else {
            JSONArray json = null;
            // Parsing checks that the data is a JSON array; a parse error is reported with its
            // message as the detail and stops the handler.
            try {
                json = new JSONArray(event.getData());
            } catch (Exception e) {
                String detailException = e.getMessage();
                sendFailResultCallback(StringDecoder.decode(10409),
                        StringDecoder.decode(10410), detailException);
                return;
            }
            BatchUploadPerformanceProvider batchUploadPerformanceProvider = SailProviders.getInstance().getProvider(BatchUploadPerformanceProvider.class);
            if (batchUploadPerformanceProvider != null) {
                // The provider receives the original string, not the parsed array; with no
                // provider the upload is skipped, but success is still sent.
                batchUploadPerformanceProvider.uploadH5Performance(event.getData());
            }

            if (AppContext.getInstance().isSavaPerformances()) {
                // toString(4) indents the saved JSON by four spaces per nesting level.
                performanceFileManager.saveLog(json.toString(4));
            }
            sendSuccessResultCallback(null);
        }
    }

}

package com.qualevik.fido.client.sdk.transaction;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;

import strings.StringDecoder;

public class TransactionUtils {

    /**
     * Throws NullPointerException for a null transaction. Every other failure comes back as a
     * TransactionContent carrying an error message, never as null.
     */
    public static TransactionContent getTransactionContent(Transaction transaction) {

        final String ContentTypeText = StringDecoder.decode(1168);
        final String ContentTypePng = StringDecoder.decode(1169);

        if (transaction == null) {
            throw new NullPointerException(StringDecoder.decode(1172));
        }

        //
        // Determine the content type first, so that the correct error message
        // can be returned if required
        //
        TransactionContent.Type contentType = TransactionContent.Type.Unknown;

        Resources resources = FidoSdkContext.getInstance().getContext().getResources();
        String error;
        // The content type is compared outside the try below, so a null contentType throws instead
        // of producing an error result.
        if (transaction.contentType.equals(ContentTypePng)) {
            contentType = TransactionContent.Type.PngImage;
        } else if (transaction.contentType.equals(ContentTypeText)) {
            contentType = TransactionContent.Type.Text;
        } else {
            // Content type that cannot be handled
            error = String.format(resources.getString(R.string.unhandled_transaction_content_type), transaction.contentType);
            Logger2.logError(error);
            // Unknown types return before the content is inspected, so the error names the type
            // rather than reporting missing content.
            return new TransactionContent(TransactionContent.Type.Unknown, error);
        }

        //
        // If we get this far, then we can handle the transaction content. But first, check that the content is not null
        //
        if (transaction.content == null) {
            error = resources.getString(R.string.null_transaction_content);
            Logger2.logError(error);
            // The error keeps the detected type, so callers can tell which kind of content was
            // null.
            return new TransactionContent(contentType, error);
        }

        //
        // Now proceed to handle the content
        //
        try {
            if (transaction.contentType.equals(ContentTypeText)) {
                // The content is base64url-decoded, and the bytes are turned into a String using
                // the platform default charset.
                byte[] bytes = UafMessageUtils.decodeBase64URL(transaction.content);
                return new TransactionContent(new String(bytes));
            } else if (transaction.contentType.equals(ContentTypePng)) {
                byte[] raw = UafMessageUtils.decodeBase64URL(transaction.content);
                Bitmap bitmap;
                try {
                    // BitmapFactory returns null rather than throwing for undecodable data. In
                    // that case the same error as for a thrown exception is returned.
                    bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                    if (bitmap == null) {
                        error = resources.getString(R.string.invalid_png_image_transaction_content);
                        Logger2.logError(error);
                        return new TransactionContent(contentType, error);
                    }
                } catch (Exception e) {
                    error = resources.getString(R.string.invalid_png_image_transaction_content);
                    Logger2.logError(error);
                    Logger2.logError(Logger2.stackTraceToString(e));
                    return new TransactionContent(contentType, error);
                }
                return new TransactionContent(contentType, bitmap);
            } else {
                // Should never be here
                return new TransactionContent(TransactionContent.Type.Unknown, StringDecoder.decode(1170));
            }
        } catch (Exception e) {
            // This catches base64 decoding failures among others. The detected type is kept
            // alongside the prefixed message.
            error = StringDecoder.decode(1171) + e.getMessage();
            Logger2.logError(error);
            Logger2.logError(Logger2.stackTraceToString(e));
            return new TransactionContent(contentType, error);
        }
    }

}

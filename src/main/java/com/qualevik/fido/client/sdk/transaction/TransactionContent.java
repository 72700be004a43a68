/*
 * Holds the outcome of decoding a transaction's content: text, a bitmap, or an error message
 * together with a content type. isValid is true exactly when errorMessage is null, so instances
 * from the text and image constructors count as valid even if their text or image is null. Because
 * the fields are public and mutable, isValid reflects any later assignment to errorMessage.
 */
package com.qualevik.fido.client.sdk.transaction;

import android.graphics.Bitmap;

public class TransactionContent {

    /**
     * Unknown marks content whose type could not be handled.
     */
    public enum Type { Unknown, Text, PngImage }

    public Type type;
    public String text;
    public Bitmap image;
    public String errorMessage;

    /*
     * Constructors
     */

    public TransactionContent(Type type, String errorMessage) {
        // Error form: text and image stay null.
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public TransactionContent(String text) {
        this.type = Type.Text;
        this.text = text;
    }

    public TransactionContent(Type type, Bitmap image) {
        this.type = type;
        this.image = image;
    }

    /*
     * Getter methods
     */

    public String getErrorMessage() {
        return errorMessage;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    /*
     * Public methods
     */

    public boolean isValid() {
        return (errorMessage == null);
    }

}

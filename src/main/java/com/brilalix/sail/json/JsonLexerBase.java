package com.brilalix.sail.json;

public abstract class JsonLexerBase extends JsonScanner {

    /**
     * Subclasses always start the scanner with the value 0.
     */
    protected JsonLexerBase() {
        super(0);
    }

}

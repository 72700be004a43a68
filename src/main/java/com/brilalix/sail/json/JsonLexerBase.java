/*
 * Abstract fastjson lexer base that starts with its feature flags set to 0.
 */
package com.brilalix.sail.json;

import com.alibaba.fastjson.parser.JSONLexerBase;

public abstract class JsonLexerBase extends JSONLexerBase {

    protected JsonLexerBase() {
        super(0);
    }

}

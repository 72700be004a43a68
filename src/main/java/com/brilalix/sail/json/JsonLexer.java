/*
 * Declares the operations of a JSON lexer: reading the current token kind, text and position,
 * moving through characters, scanning symbols and strings, converting numbers, and checking
 * feature flags, locale and time zone. It holds no behaviour of its own; implementations decide
 * how each scan works.
 */
package com.brilalix.sail.json;

import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.TimeZone;

public interface JsonLexer {
    void nextTokenSkip();

    /**
     * Features can be checked either as an int flag or as a fastjson Feature value.
     */
    boolean isEnabled(int feature);

    int getTokenKind();

    void skipWhitespace();

    String scanSymbolValue(SymbolTable symbolTable);

    TimeZone getTimeZone();

    boolean isEnabledFeature(Feature feature);

    long longUntil(char end);

    String scanSymbolName(SymbolTable symbolTable);

    Number numberValueFlag(boolean positive);

    boolean isBlank();

    void resetStringPosition();

    void setFeatures(int features);

    long longValue();

    boolean hasMore();

    String getTokenText();

    String scanStringUntil(char endChar);

    float floatValue();

    Enum enumValue(Class type, SymbolTable symbolTable, char endChar);

    void skipComment();

    int getPosition();

    char getCurrentChar();

    Number numberValue();

    BigDecimal decimalValue();

    String scanQuotedSymbol(SymbolTable symbolTable);

    void resetBuffer();

    void close();

    boolean isAtChar(char ch);

    byte[] bytesValue();

    String getText();

    void setToken(int token);

    Locale getLocale();

    String scanNull();

    String scanFieldSymbol(SymbolTable symbolTable, char endChar);

    int indexOfChar(char ch);

    int getBufferPosition();

    char next();

    void scanNumberStart();

    int getLength();

    double doubleValue(char endChar);

    BigDecimal decimalUntil(char endChar);

    String scanStringValue();

    float floatUntil(char endChar);
}

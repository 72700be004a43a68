package com.brilalix.sail.pattern;

/**
 * Checks a drawn pattern against the stored one.
 */
public interface PatternVerifier {
    boolean isPatternValid(String pattern);
}

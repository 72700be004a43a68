/*
 * Enumerates three verification modes, SKIP, SYSTEM and CUSTOM, for callers to choose from.
 */
package com.brilalix.network.config;

public enum VerificationType {
    SKIP,SYSTEM,CUSTOM;
}

package com.brilalix.saillanguage.core;

/**
 * Set by SailInitModule. Once left, UNINITIALIZED is never entered again.
 */
public enum SailLanguageState {
    UNINITIALIZED,      // Initial state
    INITIALIZING,       // Initialization in progress
    INITIALIZED,        // Initialization complete
    FAILED              // Initialization failed
}

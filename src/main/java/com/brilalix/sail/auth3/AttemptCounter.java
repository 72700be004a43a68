package com.brilalix.sail.auth3;

/**
 * AuthenticationFlow decrements this count and then warns the user if it reads 1.
 */
public interface AttemptCounter {
    int getRetryCount();

    void decrementRetryCount();
}

package com.brilalix.sail.auth3;

/**
 * AuthenticationFlow resets this count and then warns the user if it reads 1.
 */
public interface RetryCounter2 {
    int getRetryCount();

    void resetRetryCount();
}

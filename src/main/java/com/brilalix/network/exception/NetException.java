/*
 * An IOException for network failures that keeps a numeric error code alongside its message.
 */
package com.brilalix.network.exception;

import java.io.IOException;

public class NetException extends IOException {

  private final int errorCode;
  private final String errorMessage;

  public NetException(int errorCode, String errorMessage) {
    super(errorMessage);
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

}

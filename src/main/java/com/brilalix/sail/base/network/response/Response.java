package com.brilalix.sail.base.network.response;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The answer to a request: status, headers, and the body in memory or, for a download, in a file.
 * A request that failed before any answer carries its exception.
 */
public class Response {
    private final int code;
    private final String message;
    private final Map<String, String> headers;
    private final byte[] body;
    private final File file;
    private final Exception exception;

    public Response(int code, String message, Map<String, String> headers, byte[] body, File file, Exception exception) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.file = file;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null && code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        if (body == null && file != null) {
            // A download's body is read back from its file.
            try {
                return java.nio.file.Files.readAllBytes(file.toPath());
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return body;
    }

    public String getBodyString() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public File getFile() {
        return file;
    }

    public Exception getException() {
        return exception != null ? exception : isSuccessful() ? null : new Exception(code + " " + message);
    }

    @Override
    public String toString() {
        return "Response{" + code + " " + message + (exception != null ? " " + exception : "") + "}";
    }

    public static class Builder {
        private int code;
        private String message;
        private Exception exception;

        public Builder withCode(int code) {
            this.code = code;
            return this;
        }

        public Builder withException(Exception exception) {
            this.exception = exception;
            this.message = exception.getMessage();
            return this;
        }

        public Response build() {
            return new Response(code, message, null, null, null, exception);
        }
    }
}

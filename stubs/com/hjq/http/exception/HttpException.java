/* Stand-in for EasyHttp's request failure (not served): the reply's code (HTTP status or the body's code) and msg. */
package com.hjq.http.exception;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}

/*
 * BaseApi calls onError with the envelope's code, or with -1 for network and parsing failures.
 */
package com.lornevel.library.http;

/**
 * Like {@link HttpCallback}, but a failure also carries the envelope's code (-1 when the request
 * could not be made), so the caller can act on particular codes.
 */
public interface HttpErrorCallback<T> {

    void onSuccess(T t);

    void onError(int code, String message);
}

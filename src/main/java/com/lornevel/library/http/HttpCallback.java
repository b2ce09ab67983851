/*
 * BaseApi drops the error code for this kind and checks for it before the other callback
 * interfaces.
 */
package com.lornevel.library.http;

/**
 * Result of a request made through {@link BaseApi#request}: the envelope's data converted to T on
 * success, or the message to show on failure (the server's message for an error code, a network
 * message when the request could not be made). Both are called on the main thread.
 */
public interface HttpCallback<T> {

    void onSuccess(T t);

    void onFailure(String message);
}

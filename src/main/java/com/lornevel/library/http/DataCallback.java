/*
 * BaseApi calls these on the main thread; this is the only callback kind that also receives the
 * error's data.
 */
package com.lornevel.library.http;

/**
 * Callback for the order and cart requests, whose failures carry the envelope's data as well: the
 * code (-1 when the request could not be made), the server's message, and the data as a string
 * (for example the number of an order still unpaid), or null when there is none.
 */
public interface DataCallback<T> {

    void onSuccess(T t);

    /**
     * Data is the envelope's data as given, or as its JSON when it is not a string.
     */
    void onFailure(int code, String message, String data);
}

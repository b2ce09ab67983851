package com.lornevel.library.http;

/**
 * A {@link DataCallback}.
 */
public interface HttpResultCallback<T> extends DataCallback<T> {
}

package com.lornevel.library.http;

/**
 * A {@link DataCallback}.
 */
public interface ApiCallback<T> extends DataCallback<T> {
}

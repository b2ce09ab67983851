package com.lornevel.library.http;

/**
 * A {@link DataCallback}.
 */
public interface HttpErrorDetailCallback<T> extends DataCallback<T> {
}

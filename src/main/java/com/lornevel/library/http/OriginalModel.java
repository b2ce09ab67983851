/*
 * Asking BaseApi for OriginalModel as the result type returns this whole envelope, with data left
 * as parsed JSON.
 */
package com.lornevel.library.http;

/**
 * The envelope of every API response: {"code": int, "message": string, "data": any JSON}. Code
 * 200 is success; any other code is an error whose message is shown.
 */
public class OriginalModel {

    public static final int CODE_SUCCESS = 200;

    public int code;
    public String message;
    public Object data;
}

// Part of the API server stand-in for the school's API (loopback, in-memory).
package apistub;

/**
 * An error answer: the envelope carries this code and message (code 8014 = not logged in or the
 * session is unknown).
 */
public class ApiException extends RuntimeException {

    public static final int NOT_LOGGED_IN = 8014;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int WRONG_CODE = 1001;
    public static final int UNKNOWN_ACCOUNT = 1002;
    public static final int WRONG_PASSWORD = 1003;
    public static final int PHONE_TAKEN = 1004;
    public static final int NOT_ALLOWED = 1005;

    public final int code;
    /** The "data" of the error answer, or null. */
    public final Object data;

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}

package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (UMP), which no reachable registry serves: only the
 * members this project calls. Not the real SDK. */
public class FormError {
    private final int _errorCode;
    private final String _message;

    public FormError(int errorCode, String message) {
        _errorCode = errorCode;
        _message = message;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getMessage() {
        return _message;
    }
}

package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public class AdError {
    private final int _code;
    private final String _message;

    public AdError(int code, String message) {
        _code = code;
        _message = message;
    }

    public int getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }
}

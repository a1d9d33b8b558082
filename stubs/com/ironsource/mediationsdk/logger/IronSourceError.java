package com.ironsource.mediationsdk.logger;

/** Stand-in for the IronSource mediation SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public class IronSourceError {
    private final int _errorCode;
    private final String _errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        _errorCode = errorCode;
        _errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + _errorCode + ", errorMessage:" + _errorMessage;
    }
}

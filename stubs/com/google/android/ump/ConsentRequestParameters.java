package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (UMP), which no reachable registry serves: only the
 * members this project calls. Not the real SDK. */
public class ConsentRequestParameters {
    private final boolean _tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        _tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean _tagForUnderAgeOfConsent = false;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            _tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(_tagForUnderAgeOfConsent);
        }
    }
}

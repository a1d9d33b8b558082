package com.ironsource.mediationsdk;

/** Stand-in for the IronSource mediation SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public class ISBannerSize {
    /** The full width of its container, 50dp high. */
    public static final ISBannerSize SMART = new ISBannerSize(50);

    final int height;

    private ISBannerSize(int height) {
        this.height = height;
    }
}

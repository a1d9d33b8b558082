package com.ironsource.mediationsdk.sdk;

/** Stand-in for the IronSource mediation SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public interface InitializationListener {
    void onInitializationComplete();
}

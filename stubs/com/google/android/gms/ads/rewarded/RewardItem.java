package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public class RewardItem {
    private final int _amount;
    private final String _type;

    public RewardItem(int amount, String type) {
        _amount = amount;
        _type = type;
    }

    public int getAmount() {
        return _amount;
    }

    public String getType() {
        return _type;
    }
}

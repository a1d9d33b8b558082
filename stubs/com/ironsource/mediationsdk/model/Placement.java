package com.ironsource.mediationsdk.model;

/** Stand-in for the IronSource mediation SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public class Placement {
    private final String _placementName;
    private final String _rewardName;
    private final int _rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        _placementName = placementName;
        _rewardName = rewardName;
        _rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return _rewardName;
    }

    public int getRewardAmount() {
        return _rewardAmount;
    }

    @Override
    public String toString() {
        return _placementName + ": " + _rewardAmount + " " + _rewardName;
    }
}

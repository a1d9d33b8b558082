package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK.
 * A served load shows a solid placeholder of the ad size.
 */
public class AdView extends View {
    private AdSize _adSize = AdSize.BANNER;
    private String _adUnitId;
    private AdListener _adListener = new AdListener() {};
    private boolean _destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        _adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    /**
     * Unlike the SDK, this stub fetches nothing. The noFill switch alone decides the result.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (_destroyed) {
                    return;
                }
                if (MobileAds.noFill) {
                    _adListener.onAdFailedToLoad(MobileAds.noFillError());
                } else {
                    setBackgroundColor(Color.rgb(66, 133, 244));
                    _adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        _destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(_adSize.width * density), Math.round(_adSize.height * density));
    }
}

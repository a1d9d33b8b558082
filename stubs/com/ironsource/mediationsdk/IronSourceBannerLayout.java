package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Stand-in for the IronSource mediation SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK.
 * A served load shows a solid placeholder of its size.
 */
public class IronSourceBannerLayout extends View {
    private final ISBannerSize _size;
    private BannerListener _bannerListener;
    private boolean _destroyed = false;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        _size = size;
    }

    public void setBannerListener(BannerListener listener) {
        _bannerListener = listener;
    }

    void load() {
        if (_destroyed) {
            return;
        }
        if (IronSource.noFill) {
            _bannerListener.onBannerAdLoadFailed(IronSource.noFillError());
        } else {
            setBackgroundColor(Color.rgb(251, 140, 0));
            _bannerListener.onBannerAdLoaded();
        }
    }

    void destroy() {
        _destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(_size.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}

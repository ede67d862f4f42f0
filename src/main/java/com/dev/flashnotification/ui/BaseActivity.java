package com.dev.flashnotification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dev.flashnotification.event.AdCallback;
import com.dev.flashnotification.event.AdError;
import com.dev.flashnotification.helpers.AdMobManager;
import com.dev.flashnotification.helpers.PurchaseHelper;

/**
 * Base of the app's screens: it holds the AdMob slots' manager and the billing helper, and
 * declares the hooks that the screens may override. The hooks do nothing unless overridden.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected AdMobManager adLifecycle;

    protected PurchaseHelper purchaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adLifecycle = new AdMobManager(this);
        purchaseHelper = new PurchaseHelper();
    }

    /* Remove ads: PurchaseHelper calls enableVip when the purchase goes through */
    public void enableVip() {}

    public void disableVip() {}

    /* Host and status hooks */
    public void onHostStart() {}

    public void onHostStop() {}

    public void onHostDestroy() {}

    public void onEventReceived(AdError error) {}

    public void onStatusChanged(AdCallback status) {}

    public void onStatusDetailChanged(AdCallback status, String request, String errorMessage) {}

    public void onActivityResultReceived(int requestCode, Intent data) {}

    public void onNewIntentReceived(Intent intent) {}

    /* Ad hooks */
    public void onAdLoaded() {}

    public void onAdError(AdError adError) {}

    public void onAdClicked() {}

    public void onAdImpression() {}

    public void onAdClosed() {}

    public void onAdExpired() {}

    public void onAdReward(AdCallback adCallback) {}

    public void onAdResult(int code, Intent intent) {}

    public void onAdIntent(Intent intent) {}

    public void onAdEvent(AdCallback adCallback, String firstValue, String secondValue) {}
}

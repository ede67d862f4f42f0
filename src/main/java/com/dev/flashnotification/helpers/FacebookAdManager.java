/*
 * Loads Facebook Audience Network ads: an interstitial shown as soon as it loads, a banner added
 * straight into a container, and two native forms. One native form is built by hand from the
 * native_fb_ads layout and the other is rendered from the SDK's template. Every loader returns at
 * once when ads are removed in preferences. The fields hold the latest ad of each kind, and
 * destroy frees only those. loadNativeAd and loadNativeBannerAd share the nativeAd field, so
 * destroy reaches only the one that ran last.
 */
package com.dev.flashnotification.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.flashnotification.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdManager {
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private FrameLayout nativeAdContainer;

    private Context context;

    public FacebookAdManager(Context context) {
        this.context = context;
    }

    public void loadInterstitial(){
        if(AppPreferences.getInstance().isAdsRemoved()) return;
        // A new interstitial replaces the field on every call. The listener's onAdLoaded acts on
        // whichever interstitial the field holds at that moment.
        interstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing inside onAdLoaded makes the interstitial appear as soon as it is ready,
                // with no separate show call.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    public void loadBanner(ViewGroup container){
        if(AppPreferences.getInstance().isAdsRemoved()) return;
        // Each call adds a new AdView to the container, so two calls on one container leave two
        // banners; only the last is kept for destroy.
        bannerAd = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        container.addView(bannerAd);
        bannerAd.loadAd();
    }

    /**
     * Frees the latest banner, interstitial and native ad. Null fields are passed over; these
     * belong to loaders that were never called or returned early because ads are removed.
     */
    public void destroy(){
        if(bannerAd !=null)
            bannerAd.destroy();
        if(interstitialAd !=null)
            interstitialAd.destroy();
        if(nativeAd !=null)
            nativeAd.destroy();
    }


    public void loadNativeAd(final ViewGroup container) {
        if(AppPreferences.getInstance().isAdsRemoved()) return;
        nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The field may have been replaced by a later native load before this callback
                // runs. In that case this ad is not shown, and the field's ad has its view
                // unregistered. Otherwise the container's parent is shown and the parent's first
                // child is hidden, so the container needs a ViewGroup parent for both casts.
                if(ad!=nativeAd){
                    nativeAd.unregisterView();
                }else {
                    ((View) container.getParent()).setVisibility(View.VISIBLE);
                    ((ViewGroup) container.getParent()).getChildAt(0).setVisibility(View.GONE);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated against the container with attachToRoot false, so the XML layout
                    // parameters apply; the next line attaches it explicitly.
                    nativeAdContainer = (FrameLayout) inflater.inflate(R.layout.native_fb_ads, container, false);
                    container.addView(nativeAdContainer);

                    ImageView adIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
                    TextView adTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
                    TextView adBody = nativeAdContainer.findViewById(R.id.native_ad_body);
                    MediaView adMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
                    TextView adSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
                    Button adCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

                    adSocialContext.setText(nativeAd.getAdSocialContext());
                    adCallToAction.setText(nativeAd.getAdCallToAction());
                    adTitle.setText(nativeAd.getAdTitle());
                    adBody.setText(nativeAd.getAdBody());
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
                    adMedia.setNativeAd(nativeAd);
                    // The AdChoices view is created once per manager and added to the first
                    // inflated frame; later loads find the field set and add none.
                    if (adChoicesView == null) {
                        adChoicesView = new AdChoicesView(context, nativeAd, true);
                        nativeAdContainer.addView(adChoicesView);
                    }
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitle);
                    clickableViews.add(adMedia);
                    clickableViews.add(adCallToAction);
                    // The whole container is registered, but only the title, media and
                    // call-to-action views are listed as clickable.
                    nativeAd.registerViewForInteraction(container, clickableViews);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Follows the same listener flow as loadNativeAd, but a callback for an ad other than the
     * field's is simply ignored. The SDK builds the HEIGHT_300 template view from the ad, so no
     * layout is inflated here.
     */
    public void loadNativeBannerAd(final ViewGroup container) {
        if(AppPreferences.getInstance().isAdsRemoved()) return;
        nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // As in loadNativeAd, the container's parent is shown and its first child hidden
                // before the rendered view is added.
                if(ad==nativeAd) {
                    ((View) container.getParent()).setVisibility(View.VISIBLE);
                    ((ViewGroup) container.getParent()).getChildAt(0).setVisibility(View.GONE);
                    // Render the Native Ad View
                    View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                    container.addView(adView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
}

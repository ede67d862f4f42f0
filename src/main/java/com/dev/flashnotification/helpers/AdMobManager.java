/*
 * Loads Google AdMob native ads and renders them into a caller's container. showNativeAd requests
 * both app-install and content formats through one AdLoader. Whichever format arrives is inflated
 * from its own layout, filled by the matching populate method and swapped into the container. The
 * container's parent is made visible once a load succeeds. The constructor initialises the Mobile
 * Ads SDK and prepares an interstitial with the unit ID from resources. pause, resume and destroy
 * pass the host's lifecycle on to the two held ad views, skipping any that is null.
 */
package com.dev.flashnotification.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.flashnotification.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class AdMobManager {


    /**
     * Used to inflate layouts and read ad unit IDs, and held for the manager's whole lifetime.
     */
    private Context context;
    private InterstitialAd interstitialAd;

    private BaseAdView publisherAdView;
    private NativeExpressAdView nativeExpressAdView;

    public AdMobManager(Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        this.context=context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));

    }

    /**
     * Passes pause to whichever ad views are set; a null field is skipped, so a call made before
     * any ad view exists does nothing.
     */
    public void pause(){
        if(publisherAdView !=null)
            publisherAdView.pause();
        if(nativeExpressAdView !=null)
            nativeExpressAdView.pause();
    }

    public void resume(){
        if(publisherAdView !=null)
            publisherAdView.resume();
        if(nativeExpressAdView !=null)
            nativeExpressAdView.resume();
    }
    public void destroy(){
        if(publisherAdView !=null)
            publisherAdView.destroy();
        if(nativeExpressAdView !=null)
            nativeExpressAdView.destroy();
    }


    /**
     * Each asset view is bound by ID before its content is written. The ad is handed to the view
     * last with setNativeAd, once every asset view is in place.
     */
    private void populateAppInstallAdView(NativeAppInstallAd appInstallAd,
                                          NativeAppInstallAdView adView) {
        // The video controller decides below whether the media view or the still image is used;
        // the lifecycle callback only passes onVideoEnd on to the default.
        VideoController vc = appInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // When the ad has video content, the media view is used and the still image is hidden.
        // Otherwise the first image is shown and the media view is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }
        else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // When the ad has no video, at least one image is required here; an empty image list
            // throws at get(0).
            mainImageView.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
        }


        // INVISIBLE rather than GONE keeps the view's space in the layout when the ad has no
        // price; the store view below follows the same rule.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }

        adView.setNativeAd(appInstallAd);
    }

    /**
     * Unlike the app-install form, there is no video branch. The image view gets the first image
     * when one exists and is left untouched when the list is empty. A missing logo is hidden with
     * INVISIBLE.
     */
    private void populateContentAdView(NativeContentAd contentAd,
                                       NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        List<NativeAd.Image> images = contentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = contentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }
        else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }

    public void showNativeAd(final ViewGroup container) {
        loadNativeAds(container, true, true);
    }

    /**
     * Returns without a request when ads are removed in preferences or when both flags are false;
     * otherwise one loader is built for the requested formats. showNativeAd always passes true for
     * both, so either format may fill the container.
     */
    private void loadNativeAds(final ViewGroup container, boolean installAds, boolean contentAds) {
        if(AppPreferences.getInstance().isAdsRemoved()) return;
        if (!installAds && !contentAds) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context,context.getResources().getString(R.string.native_advance_large));

        if (installAds) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // Inflated with a null parent, so the root's XML layout parameters are dropped
                    // and the container's defaults apply when addView attaches it.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context)
                            .inflate(R.layout.admob_native_app_install, null);
                    populateAppInstallAdView(appInstallAd,adView);
                    // Clearing first keeps one ad in the container, so a later load replaces the
                    // previous ad instead of stacking beside it.
                    container.removeAllViews();
                    container.addView(adView);
                }
            });
        }

        if (contentAds) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context)
                            .inflate(R.layout.admob_native_content, null);
                    populateContentAdView(contentAd, adView);
                    container.removeAllViews();
                    container.addView(adView);
                }
            });
        }

        NativeAdOptions videoOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build()).build();

        builder.withNativeAdOptions(videoOptions);

        // A failed load does nothing, and the container's parent keeps whatever visibility it had.
        // A success makes that parent visible, so the container must sit inside a View parent.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((View) container.getParent()).setVisibility(View.VISIBLE);
            }
        }).build();

        // The request carries no extra options; results arrive later through the listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());

    }


}

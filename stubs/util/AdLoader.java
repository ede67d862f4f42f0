package util;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

/*
 * STAND-IN for the ad loader of the app's other version, an ad service that is not rebuilt here
 * (see README): it serves no ad, and says so in the log.
 */
public class AdLoader {
    public static void load(Activity activity, ViewGroup container, String adUnitId) {
        Log.i("AdLoader", "No ad for " + adUnitId + ": offline");
    }
}

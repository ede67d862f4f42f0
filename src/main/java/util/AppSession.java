package util;

import android.content.Context;

/**
 * The application-wide session: SplashActivity starts it (unless quick launch is on) and
 * ExitActivity ends it when the app closes.
 */
public class AppSession {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void release() {
        appContext = null;
    }
}

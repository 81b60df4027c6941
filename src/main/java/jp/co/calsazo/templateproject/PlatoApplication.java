package jp.co.calsazo.templateproject;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's Application: holds the application context for code that has no other, and the
 * Firebase Analytics instance that screen events go to.
 */
public class PlatoApplication extends Application {

    private static Context context;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static Context getContext() {
        return context;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}

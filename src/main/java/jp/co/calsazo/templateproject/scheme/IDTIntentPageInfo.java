/*
 * Extends the page info with an Android Intent and a request code, fixed when the object is
 * constructed. Only the two-argument constructor sets the code; the other leaves the default.
 */
package jp.co.calsazo.templateproject.scheme;

import android.content.Intent;

/**
 * IDTIntentPageInfo Model
 */
public class IDTIntentPageInfo extends IDTPageInfo {
    private Intent intent;
    /**
     * Stays Integer.MAX_VALUE when the one-argument constructor is used, so getRequestCode()
     * returns that value in that case.
     */
    private int requestCode = Integer.MAX_VALUE;

    public IDTIntentPageInfo(Intent intent) {
        this.intent = intent;
    }

    public IDTIntentPageInfo(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getIntent() {
        return intent;
    }
}

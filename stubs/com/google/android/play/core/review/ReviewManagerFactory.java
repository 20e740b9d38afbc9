// Stand-in for Play's in-app review, a Play Store service that is not rebuilt: the flow completes
// at once, showing nothing.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}

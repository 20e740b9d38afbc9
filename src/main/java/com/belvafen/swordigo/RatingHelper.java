/*
 * Asks the Play in-app review API for review info, then launches the review flow, reporting the
 * outcome to an optional listener. requestReviewFlow must run first because it creates the manager
 * that launchReviewFlow uses. The listener gets false only when the request fails, and true once
 * the launch flow finishes, whatever the user did.
 */
package com.belvafen.swordigo;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class RatingHelper {
    /**
     * Stays null until the first requestReviewFlow; launchReviewFlow reads it without a check.
     */
    private ReviewManager manager;
    private Activity activity;

    public RatingHelper(Activity activity) {
        this.activity = activity;
    }

    public interface IReviewFlowListener {
        void onCompleted(boolean success);
    }

    void launchReviewFlow(ReviewInfo reviewInfo, IReviewFlowListener listener) {

        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // The flow has finished; report completion regardless of the result.
            Debug.Log("launchReviewFlow completed");
            if (listener != null)
                listener.onCompleted(true);
        });
    }

    public void requestReviewFlow(IReviewFlowListener listener) {

        // Created once and reused by later requests.
        if (manager == null)
            manager = ReviewManagerFactory.create(activity);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // On success the callback is deferred to launchReviewFlow, which reports true; on
            // failure false is reported here and no flow is shown.
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                Debug.Log("requestReviewFlow success");
                ReviewInfo reviewInfo = task.getResult();
                launchReviewFlow(reviewInfo, listener);
            } else {
                // There was some problem, continue regardless of the result.
                Debug.Log("requestReviewFlow failed: " + task.getException());
                if (listener != null)
                    listener.onCompleted(false);
            }
        });
    }
}

/*
 * Tracks whether the app is in the foreground by counting activity resumes against pauses,
 * ignoring the start, stop, create, save and destroy callbacks. onActivityResumed raises the
 * count, sets the foreground flag on the step up from zero and notifies the listener.
 * onActivityPaused lowers the count and clears the flag once it reaches zero. hasResumedFlag and
 * isForeground read the shared flags.
 */
package ms.bz.bd.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ActivityLifecycleHook {
    /**
     * Latched true by the first resume; nothing in this class resets it.
     */
    public boolean hasResumed;
    public boolean inForeground;
    /**
     * Net number of resumes minus pauses, kept at zero or above.
     */
    public int activityCount;
    public ActivityLifecycleHook.ActivityListener listener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The fields are public, so a negative value written from outside is reset before
        // counting.
        if (activityCount < 0) {
            activityCount = 0;
        }
        // Only the step up from zero marks foreground; with count 1, a second resume just makes it
        // 2.
        if (activityCount == 0) {
            inForeground = true;
        }
        activityCount++;
        hasResumed = true;
        // Fires on every resume, not only when entering the foreground.
        if (listener != null) {
            listener.onResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause with no matching resume takes 0 to -1, clears the flag and is clamped back to 0.
        activityCount--;
        if (activityCount <= 0) {
            inForeground = false;
        }
        if (activityCount < 0) {
            activityCount = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public boolean hasResumedFlag() {
        return hasResumed;
    }

    public boolean isForeground() {
        return inForeground;
    }
}

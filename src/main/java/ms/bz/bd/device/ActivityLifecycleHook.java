package ms.bz.bd.device;

/**
 * Follows the app's activities and tells its listener when one resumes.
 */
public interface ActivityLifecycleHook {

    interface ActivityListener {
        void onResumed();
    }
}

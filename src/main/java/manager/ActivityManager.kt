/*
 * A single shared instance that starts tracking only after init registers it for the application's
 * activity callbacks. Activities are added when created and removed when destroyed, so the list
 * holds them in creation order. The finish methods only call finish; an activity leaves the list
 * later, when its destroy callback arrives.
 */
package manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open activities, so that it can finish all of them or all but one kind.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Updated only from the create and destroy callbacks.
     */
    private val activities = ArrayList<Activity>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun finishAllActivities() {
        // Iterates over a copy, so the list can change during finishing without breaking the loop.
        activities.toList().forEach { it.finish() }
    }

    fun finishOtherActivities(clazz: Class<out Activity>) {
        // The class must match exactly, so instances of a subclass of clazz are finished too;
        // every instance of clazz itself stays open.
        activities.filter { it.javaClass != clazz }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }
}

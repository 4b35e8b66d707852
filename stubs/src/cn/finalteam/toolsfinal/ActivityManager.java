// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves: the list of open activities.
// Short names as the callers use them: a() getActivityManager, a(Activity) addActivity, b(Activity)
// removeActivity, a(Class) finishActivity.
package cn.finalteam.toolsfinal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager a() {
        return instance;
    }

    public void a(Activity activity) {
        activities.add(activity);
    }

    public void b(Activity activity) {
        activities.remove(activity);
    }

    public void a(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}

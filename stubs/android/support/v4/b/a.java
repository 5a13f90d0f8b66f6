package android.support.v4.b;

import android.app.Activity;

/**
 * Stand-in for the support library's permission request, over the platform Activity.
 */
public class a {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

/*
 * Turns on hardware acceleration for an activity's window on Honeycomb and later, where the window
 * flag exists; earlier releases are left unchanged.
 */
package cn.peldarel.adp;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class HardwareAccelerator {

    public static void enableHardwareAcceleration(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

}

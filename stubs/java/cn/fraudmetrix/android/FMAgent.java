/* Stand-in for fraudmetrix's FMAgent (device risk): a() gives a black-box token made from the device
 * and the current session; c() starts a new session, so the next token differs. */
package cn.fraudmetrix.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class FMAgent {
    private static int session;

    public static String a(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = Build.FINGERPRINT + "|" + device + "|" + context.getPackageName() + "|" + session;
        return "fm" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    public static synchronized void c() {
        session++;
    }
}

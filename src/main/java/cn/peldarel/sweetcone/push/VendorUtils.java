/*
 * Reports a Xiaomi device when the lower-cased Build.MANUFACTURER or Build.BRAND contains
 * "xiaomi".
 */
package cn.peldarel.sweetcone.push;

public class VendorUtils {
    static int cachedState = -1;

    public static boolean isXiaomi() {
        String phoneManufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        if (phoneManufacturer != null) {
            if (phoneManufacturer.contains("xiaomi")
                    || android.os.Build.BRAND.toLowerCase()
                    .contains("xiaomi")) {
                return true;
            }
        }
        return false;
    }
}

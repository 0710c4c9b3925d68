/*
 * Classifies the active connection from ConnectivityManager using the application context. Each
 * public method asks activeNetwork, which yields null when there is no application, no manager or
 * the active network is not connected, and null maps to UNAVAIL. getConnectStatus derives its
 * number from getStatusInfoString's text rather than querying again.
 */
package cn.peldarel.adp.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.peldarel.adp.base.AdpApplication;

/** The device's current network, from ConnectivityManager. */
public class BdNetUtil {

    /** UNAVAIL: no network; WIFI; NET / WAP: mobile data (WAP when it goes through a proxy). */
    public enum NetTpyeEnmu {UNAVAIL, WIFI, NET, WAP}

    private static NetworkInfo activeNetwork() {
        Context context = AdpApplication.getInstance();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        return info != null && info.isConnected() ? info : null;
    }

    public static NetTpyeEnmu getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return NetTpyeEnmu.UNAVAIL;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetTpyeEnmu.WIFI;
        }
        String extra = info.getExtraInfo();
        // Mobile data counts as WAP when the extra info contains wap in any case, e.g. cmwap gives
        // WAP and cmnet gives NET.
        return extra != null && extra.toLowerCase().contains("wap") ? NetTpyeEnmu.WAP : NetTpyeEnmu.NET;
    }

    /** "WIFI", "2G", "3G" or "UNAVAIL". */
    public static String getStatusInfoString() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "UNAVAIL";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only the listed older mobile types count as 2G; any other subtype, including newer or
        // unknown ones, is reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "3G";
        }
    }

    /** 0 no network, 1 WiFi, 2 2G, 3 3G or better. */
    public static int getConnectStatus() {
        String status = getStatusInfoString();
        // E.g. 2G maps to 2; anything left unmatched, which is only 3G, maps to 3.
        return "UNAVAIL".equals(status) ? 0 : "WIFI".equals(status) ? 1 : "2G".equals(status) ? 2 : 3;
    }
}

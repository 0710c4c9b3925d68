package cn.peldarel.adk.core.util;

public class HashUtils {

    /**
     * The MD5 of the data as hex digits, upper case when asked.
     */
    public static String computeMd5(byte[] data, boolean upperCase) {
        String md5 = Md5Util.toMd5(data);
        return upperCase ? md5.toUpperCase() : md5;
    }
}

package cn.peldarel.adk.core.socket;

import cn.peldarel.adk.BaseApplication;

import java.io.File;

/**
 * Where the native connection library finds its protocol description (idl) and CA bundle: the
 * app's files folder.
 */
public class SocketConfig {
    private static String idlDirPath;

    public static void init() {
        File dir = new File(BaseApplication.getContext().getFilesDir(), "idl");
        dir.mkdirs();
        idlDirPath = dir.getAbsolutePath();
    }

    public static String getIdlPath() {
        return idlDirPath + "/config.idl";
    }

    public static String getIdlDirPath() {
        return idlDirPath;
    }

    public static String getCaBundlePath() {
        return idlDirPath + "/ca-bundle.crt";
    }
}

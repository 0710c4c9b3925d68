/*
 * Builds a JSON description of the device once and caches the string. It holds screen width,
 * height and density, maximum heap in MB, brand, a CPU string taken from the first two lines of
 * /proc/cpuinfo, and the core count. A failure before the JSON is stored is printed and leaves the
 * cache null, so the next call tries again.
 */
package cn.peldarel.adk.base.mananger;

import android.os.Build;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.JsonUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;

public class DeviceInfoMananger {
    private static DeviceInfoMananger instance = null;
    private String deviceInfo = null;

    public static DeviceInfoMananger getInstance() {
        if (instance == null) {
            instance = new DeviceInfoMananger();
        }
        return instance;
    }

    private DeviceInfoMananger() {
    }

    public String getDeviceInfo() {
        if (deviceInfo == null) {
            try {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.screen_width = ImageSelectUtils.getScreenWidth(BaseApplication.getContext());
                deviceInfo.screen_height = ImageSelectUtils.getScreenHeight(BaseApplication.getContext());
                deviceInfo.density = ImageSelectUtils.getDensity(BaseApplication.getContext());
                // The cast binds before the division: maxMemory is narrowed to int, then divided
                // by 1024 twice, so 268435456 bytes gives 256.
                deviceInfo.max_memory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
                deviceInfo.brand = Build.BRAND;

                String[] cpuInfo = {"", ""};
                String[] tokens;
                FileReader fr = new FileReader("/proc/cpuinfo");
                BufferedReader reader = new BufferedReader(fr, 8192);
                // Splits the first line on whitespace and joins every token from index 2 onward,
                // each followed by a space; "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
                tokens = reader.readLine().split("\\s+");
                for (int i = 2; i < tokens.length; i++) {
                    cpuInfo[0] = new StringBuilder().append(cpuInfo[0]).append(tokens[i])
                            .append(" ").toString();
                }
                // Only the third token of the second line is kept; a line with fewer than three
                // tokens throws and is caught below.
                tokens = reader.readLine().split("\\s+");
                cpuInfo[1] = new StringBuilder().append(cpuInfo[1]).append(tokens[2]).toString();
                reader.close();
                deviceInfo.cpuInfo = cpuInfo[0] + cpuInfo[1];
                deviceInfo.cpuCoreNum = ImageSelectUtils.getCpuCoreNum();

                // The local DeviceInfo hides the field; this.deviceInfo is the cached JSON string.
                this.deviceInfo = JsonUtil.toJson(deviceInfo);

                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when collection failed before the JSON was stored.
        return deviceInfo;
    }

    /**
     * Plain value holder used only to build the JSON string.
     */
    private static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 5030710000400457837L;

        /** 屏幕宽 */
        public int screen_width;
        /** 屏幕高 */
        public int screen_height;
        /** 显示屏密度 */
        public float density;
        /** CPU信息 */
        public String cpuInfo;
        /** CPU核数 */
        public int cpuCoreNum;
        /** 最大分配内存（MB） */
        public int max_memory;
        /** 品牌 */
        public String brand;
    }
}

package cn.peldarel.adk.core.data;

/**
 * The app's version name and code, the API version the server is spoken to with, and the build.
 */
public class VersionInfo {
    private String versonName;
    private int versonCode;
    private String innerVersionName;
    public String buildVersion;

    public String getVersonName() {
        return versonName;
    }

    public void setVersonName(String versonName) {
        this.versonName = versonName;
    }

    public void setVersonCode(int versonCode) {
        this.versonCode = versonCode;
    }

    public String getInnerVersionName() {
        return innerVersionName;
    }

    public void setInnerVersionName(String innerVersionName) {
        this.innerVersionName = innerVersionName;
    }
}

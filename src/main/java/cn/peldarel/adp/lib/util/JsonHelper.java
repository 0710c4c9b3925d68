package cn.peldarel.adp.lib.util;

/** The same conversions as JsonUtil. */
public class JsonHelper extends JsonUtil {
}

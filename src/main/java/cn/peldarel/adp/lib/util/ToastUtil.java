package cn.peldarel.adp.lib.util;

/** ToastUtils under the name one caller uses. */
public class ToastUtil extends ToastUtils {
}

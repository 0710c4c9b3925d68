/*
 * Stores the order being paid so the payment-result screen can report it later. Which holder
 * receives it depends on the app version from the build config.
 */
package cn.peldarel.baobao.wxpay;

import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.wechat.entry.AppModel;

public class PayOrderManager {
    public static void setPendingOrder(OrderData orderData) {
        String version = BuildConfigManager.getInstance().getAppVersion();

        if (StringUtils.isNotEmpty(version) && "fastlove".equals(version)) {
            AppModel.pendingOrder = orderData;
        } else {
            // PayResultEntryActivity inherits this static field, so this assigns
            // PayResultActivity.pendingOrder.
            PayResultEntryActivity.pendingOrder = orderData;
        }
    }
}

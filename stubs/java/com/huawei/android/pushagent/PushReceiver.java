/* Stand-in for Huawei push's PushReceiver: the kinds of event the SDK reports. */
package com.huawei.android.pushagent;

public class PushReceiver {
    public enum Event {
        NOTIFICATION_OPENED
    }
}

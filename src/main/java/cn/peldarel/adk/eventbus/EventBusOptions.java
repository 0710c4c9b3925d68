/*
 * Mutable holder for an event: a command code plus optional context, flags, payload, tag and
 * result code. Fields not passed to a constructor keep their defaults, null or 0.
 */
package cn.peldarel.adk.eventbus;

import android.content.Context;

public class EventBusOptions {
    public EventBusOptions(int cmd){
        this.cmd = cmd;
    }
    public EventBusOptions(int cmd, Context context){
        this.cmd = cmd;
        this.context = context;
    }
    public EventBusOptions(int cmd, Context context, int flags){
        this.cmd = cmd;
        this.context = context;
        this.flags = flags;
    }
    public Context context;
    public int cmd;
    public int flags;
    public Object payload;
    public Object tag;
    public int resultCode;
}

/*
 * When a broadcast arrives, writes an hprof heap dump of the receiving process to a path built
 * from the savePath and process extras plus the time of day.
 */
package cn.peldarel.sweetcone.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HeapDumpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context aContext, Intent intent) {
        // The time is formatted as HH-mm-ss, so a dump at 14:05:09 gets the suffix 14-05-09 and
        // two dumps in the same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        String now = sdf.format(Calendar.getInstance().getTime()
                .getTime());
        String process = intent.getExtras().getString("process");
        String savePath = intent.getExtras().getString("savePath");
        // With no process name no dump is written.
        if (process == null || "".equals(process)) {
            return;
        }
        try {
            // Colons become underscores, so main:push gives main_push; savePath is put in front
            // unchanged and must end in its own separator.
            Debug.dumpHprofData(savePath
                    + process.replaceAll(":", "_") + "_" + now);
        } catch (IOException e) {
            // A failed dump is only printed.
            e.printStackTrace();
        }
    }
}

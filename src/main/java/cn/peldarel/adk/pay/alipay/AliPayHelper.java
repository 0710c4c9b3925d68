/*
 * Starts an Alipay payment for an order and reacts to how it ends. pay hands TaskRunner a
 * callback: doInBackground calls the Alipay SDK with the order's ali string and wraps the result
 * map in a Message whose what is 1. onPostExecute parses that map with PayResult and shows a toast
 * chosen by the result status. For some statuses it also sends request 1033001, carrying the order
 * id, through MessageManager.
 */
package cn.peldarel.adk.pay.alipay;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.core.util.TaskRunner;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayHelper {

    /**
     * Returns true as soon as the task is handed off, before the payment has any outcome, so
     * callers learn the result only from the toasts and the 1033001 message.
     */
    public static boolean pay(final Activity activity, final OrderData mData) {
        TaskRunner.execute(new TaskRunner.TaskCallback() {

            @Override
            public Object doInBackground() {
                PayTask payTask = new PayTask(activity);
                // payV2 waits for the Alipay flow to finish and returns its fields as a map, which
                // onPostExecute reads back through msg.obj.
                Map<String, String> result = payTask.payV2(
                        mData.ali, true);
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                LogUtil.d("ali pay="+mData.ali);
                return message;
            }

            @Override
            public void onPostExecute(Object result) {
                Message msg = (Message) result;
                if (msg == null) {
                    return;
                }

                switch (msg.what) {
                    case 1:
                        PayResult pResult = new PayResult((Map) msg
                                .obj);
                        pResult.parse();
                        String resultStatus = pResult.getResultStatus();
                        Log.i("PAY ALI", "resultStatus:" + resultStatus);
                        // Status 9000 and any status not matched below both send 1033001 with
                        // pType 2 and the order id, and differ only in pResult: 1 here, 2 in the
                        // final branch. Statuses 8000 and 6001 only show a toast and send nothing.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ImageSelectUtils.showToast(BaseApplication.getContext(), "支付成功");
                            BBBaseHttpMessage msg2 = new BBBaseHttpMessage(1033001);
                            msg2.addParam("pType", Integer.valueOf(2));
                            msg2.addParam("orderId", mData.orderId);
                            msg2.addParam("pResult", Integer.valueOf(1));
                            MessageManager.getInstance().sendMessage(msg2);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ImageSelectUtils.showToast(BaseApplication.getContext(), "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ImageSelectUtils.showToast(BaseApplication.getContext(), "支付取消");
                        } else {
                            ImageSelectUtils.showToast(BaseApplication.getContext(), "支付失败");
                            BBBaseHttpMessage msg2 = new BBBaseHttpMessage(1033001);
                            msg2.addParam("pType", Integer.valueOf(2));
                            msg2.addParam("orderId", mData.orderId);
                            msg2.addParam("pResult", Integer.valueOf(2));
                            MessageManager.getInstance().sendMessage(msg2);
                        }
                        break;
                    case 2:
                        ImageSelectUtils.showToast(BaseApplication.getContext(), "检查结果为：" + msg.obj);
                        break;
                    default:
                        break;
                }

            }
        });


        return true;
    }

}

package cn.peldarel.adk.expression.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import cn.peldarel.adk.R2;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.ExpressionManager;
import cn.peldarel.adk.expression.data.ExpressionDetailData;
import cn.peldarel.adk.expression.message.ExpressionDetailResponsedMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ImageSelectUtils;

/**
 * A small control for one expression that shows either a Download button, a Remove button or a
 * progress bar. Download sends command 1025001 with the item's expression name. A successful
 * reply's detail goes to ExpressionManager.startDownload together with progressHandler. The
 * manager then posts what 1 (progress), 2 (finished) or 3 (failed) to that handler. setData hides
 * all three controls and shows a button only when the manager does not attach the handler to a
 * download already under way for this name.
 */
public class ExpressionDownloadView extends BaseFragment<ExpressionAbsData> {
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == removeButton) {
                // The flag is cleared locally and setData is rerun so the Download button comes
                // back at once.
                ExpressionManager.getInstance().deleteExpression((ExpressionAbsData) mData);
                mData.hasDownLoad=false;
                setData(mData);
            } else if (view == downloadButton) {
                sendDownloadRequest(mData);
            }
        }

    };
    private View downloadButton;
    private View removeButton;
    private ProgressBar progressBar = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download progress: arg1 of arg2 done
                case 1:
                    // Example: arg1 512 and arg2 2048 give 512*100/2048 = 25. With arg2 at 0, the
                    // float-to-int cast yields Integer.MAX_VALUE, or 0 when arg1 is also 0.
                    int p = (int) ((float) msg.arg1 * 100 / (float) msg.arg2);
                    showProgress(p);
                    break;

                // download finished
                case 2:
                    // Setting the flag before setData lets the redraw pick the Remove button.
                    mData.hasDownLoad=true;
                    setData(mData);
                    break;

                // download failed
                case 3:
                    // hasDownLoad is left as it was, so the redraw brings back the same button as
                    // before the attempt.
                    setData(mData);
                    break;
            }
        }

    };
    /**
     * Every instance registers for command 1025001, so each reply reaches all rows. The check
     * below filters them.
     */
    private HttpMessageListener messageListener = new HttpMessageListener(
            1025001) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            // only react to the request sent for this view's item
            if (mData == ((BBBaseHttpMessage) msg
                    .getOrginalMessage()).getData()) {
                if (msg.hasError()) {
                    // On error only a toast is shown, and the buttons keep their current state.
                    ImageSelectUtils.showToast(mContext, msg.getErrorString());
                } else {
                    ExpressionDetailData detail = ((ExpressionDetailResponsedMessage) msg)
                            .getData();
                    ExpressionManager expressionManager = ExpressionManager
                            .getInstance();
                    // progressHandler is passed so the manager reports through the messages
                    // handled above.
                    expressionManager.startDownload(detail, progressHandler);
                }
            }
        }

    };

    public ExpressionDownloadView(Context context) {
        super(context, R2.layout.expression_download_view);
        progressBar = (ProgressBar) mRootView.findViewById(R2.id.download_progress);
        progressBar.setMax(100);
        downloadButton=mRootView.findViewById(R2.id.download);
        removeButton=mRootView.findViewById(R2.id.remove);
        downloadButton.setOnClickListener(clickListener);
        removeButton.setOnClickListener(clickListener);
        ((BaseActivity) mContext).registerListener(messageListener);
    }

    @Override
    public void setData(ExpressionAbsData data) {
        super.setData(data);
        downloadButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // When this returns true, none of the controls is shown here. The next progress message
        // makes the bar visible.
        if (!ExpressionManager.getInstance().attachHandlerByName(mData.exprName,
                progressHandler)) {
            if(data.hasDownLoad){
                removeButton.setVisibility(View.VISIBLE);
            }else{
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Both buttons are hidden on every progress tick, so the bar stays alone while a download
     * runs.
     */
    public void showProgress(int p) {
        downloadButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(p);
    }

    private void sendDownloadRequest(ExpressionAbsData item) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(
                1025001);
        // The server is asked by the item's expression field, the same name used for its folder on
        // disk.
        message.addParam("expression", item.expression);
        // Attaching mData lets the listener match the reply to this row by identity.
        message.setData(mData);
        ((BaseActivity) mContext).sendMessage(message);
    }
}

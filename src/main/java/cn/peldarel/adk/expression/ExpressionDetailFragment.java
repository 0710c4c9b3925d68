/*
 * Shows one expression pack. bindExpression sends a detail request with command 1025001, and
 * detailListener fills the grid, title and download button from the matching response. The button
 * starts a download through ExpressionManager, whose progress and outcome come back to
 * progressHandler to update the progress bar and result text. updateDownloadState asks
 * ExpressionManager whether a download of this pack is running; if one is, it routes that task's
 * messages here and shows the progress bar in place of the button.
 */
package cn.peldarel.adk.expression;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.expression.data.ExpressionDetailData;
import cn.peldarel.adk.expression.message.ExpressionDetailResponsedMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;

public class ExpressionDetailFragment extends BaseFragment {

    private GridView gridView = null;
    private View rootView;

    private TitleBar titleBar = null;
    private Button downloadButton = null;
    private ExpressionAdapter adapter = null;

    private TextView resultText = null;
    /**
     * Null until the detail response arrives; the click listener does nothing before that.
     */
    private ExpressionDetailData detailData = null;
    private ExpressionAbsData expressionData = null;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.expression_detail_fragment, null);
        gridView = (GridView) rootView.findViewById(R.id.face_grid);
        downloadButton = (Button) rootView.findViewById(R.id.download);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        resultText = (TextView) rootView.findViewById(R.id.result);

        adapter = new ExpressionAdapter();
        gridView.setAdapter(adapter);

        // Registered through the fragment so responses to 1025001 reach detailListener.
        registerListener(detailListener);
        downloadButton.setOnClickListener(clickListener);

        return rootView;
    }

    // what: 1 = progress, 2 = success, 3 = failure
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int progress;
            switch (msg.what) {
                case 1:
                    // Example: arg1 512 and arg2 2048 give 25. With arg2 0 the float division
                    // gives infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
                    progress = (int) (msg.arg1 * 100f / msg.arg2);
                    progressBar.setProgress(progress);
                    break;
                // Success and failure both hide the progress bar; only failure shows the button
                // again, so the download can be retried.
                case 2:
                    resultText.setText("下载成功");
                    resultText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    resultText.setText("下载失败");
                    resultText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private HttpMessageListener detailListener = new HttpMessageListener(1025001) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            // Only the response to this fragment's own request is handled; the tags are compared
            // by reference.
            if (responsedMessage.getOrginalMessage().getTag() == getRequestTag()) {
                // Loading is hidden before either branch, so it also ends on error.
                hideLoading();
                if (responsedMessage.hasError()) {
                    showError(responsedMessage.getErrorString());
                } else {
                    ExpressionDetailResponsedMessage msg = (ExpressionDetailResponsedMessage) responsedMessage;
                    detailData = msg.getData();

                    adapter.setItems(detailData.contents);
                    titleBar.setText(detailData.exprName);

                    // Bytes to megabytes for the button label: a dlSize of 3145728 gives 3.0.
                    float size = (detailData != null) ? detailData.dlSize / 1024f / 1024f : 0;
                    String name = String.format(getString(R.string.expression_download), size);
                    downloadButton.setText(name);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == downloadButton && detailData != null) {
                ExpressionManager.getInstance().startDownload(detailData, progressHandler);
                // The task is now in ExpressionManager's map, so this swaps the button for the
                // progress bar.
                updateDownloadState();
            }
        }
    };

    /**
     * Touches views, so onCreateView must have run first; the activity calls this from onCreate
     * after setContentView.
     */
    public void bindExpression(ExpressionAbsData expressionData) {
        this.expressionData = expressionData;
        requestDetail(expressionData);
        // The response normally arrives later, so detailData is still null here and the button is
        // shown, unless the next check hides it.
        updateDownloadState();
        // An already downloaded pack shows the success text and hides both the button and the
        // progress bar.
        if (expressionData.hasDownLoad) {
            resultText.setText("下载成功");
            resultText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
    }

    private void requestDetail(ExpressionAbsData expressionData) {
        showLoading();
        // Same command as detailListener and as the task ExpressionStatic registers for the
        // exprdetail endpoint.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1025001);
        msg.addParam("expression", expressionData.expression);
        sendMessage(msg);
    }

    private void updateDownloadState() {
        // A true result also redirects the running task's messages to this fragment's handler, so
        // reopening the screen resumes the progress updates.
        if (ExpressionManager.getInstance().attachHandler(detailData, progressHandler)) {
            progressBar.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}

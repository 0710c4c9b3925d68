/*
 * Sends HTTP messages through the native adapter and keeps each message and its URL under the
 * native request id. sendRequest finds the task registered for the command and marks the URL as an
 * upload by path fragment. It gets an id from the native layer, encodes the CDP JSON unless the
 * message already has it, records the request, and then either sends it or uploads raw bytes.
 * getRequestMessage and getRequestUrl look entries up by id, and entries stay until removeRequest.
 */
package cn.peldarel.adk.cdp;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CdpRequestManager {

	private static CdpRequestManager instance = null;

	private HashMap<Long, RequestInfo> requestMap = null;

	private CdpRequestManager() {
		requestMap = new HashMap<Long, RequestInfo>();
	}

	public static CdpRequestManager getInstance() {
		if (instance == null) {
			instance = new CdpRequestManager();
		}
		return instance;
	}

	public long sendRequest(BBBaseHttpMessage reqMessage) {
		RequestInfo info = new RequestInfo();
		HttpMessageTask task = (HttpMessageTask) MessageManager.getInstance().findTask(reqMessage.getCmd());
		// Without a registered task nothing is recorded and -1 is returned.
		if (task == null) {
			return -1;
		}
		long request_id;
		String url = task.getUrl();
		int isUpload = 0;
		String uploadField = "";
		int mUploadFileType = 0;
		// The first matching fragment decides. The upload type codes are 0 for pictures, 1 for
		// voice, 2 for video, 3 for "/sys/uplog" and 5 for "/sys/netlog".
		if (url.contains("/s/uppic")) {
			isUpload = 1;
			uploadField = "picFile";
			mUploadFileType = 0;
		} else if (url.contains("/s/upvoice")) {
			isUpload = 1;
			uploadField = "voiceFile";
			mUploadFileType = 1;
		} else if (url.contains("/s/upvideo")) {
			isUpload = 1;
			uploadField = "videoFile";
			mUploadFileType = 2;
		} else if (url.contains("/sys/uplog")) {
			isUpload = 1;
			uploadField = "logFile";
			mUploadFileType = 3;
		} else if (url.contains("/sys/netlog")) {
			isUpload = 1;
			uploadField = "logFile";
			mUploadFileType = 5;
		}
		byte[] data = null;
		if (isUpload == 1) {
			// The upload payload is expected as a byte array in the params under the same field
			// name.
			data = (byte[]) reqMessage.getParams().get(uploadField);
			// The native id is requested with 2 for uploads and 0 for plain requests.
			request_id = NDKAdapterInterface.sharedInstance().BBCDP_getNetworkId(2);
		} else {
			request_id = NDKAdapterInterface.sharedInstance().BBCDP_getNetworkId(
					0);
		}
		String cdpJson = reqMessage.mCDPJson;
		// A preset mCDPJson is used as is; otherwise prepareMessage runs first and then the
		// message encodes itself.
		if (cdpJson == null) {
			MessageManager.getInstance().getController().prepareMessage(reqMessage);
			cdpJson = reqMessage
					.encodeToCDPJsonBackGround(isUpload, uploadField);
		}
		// log the full request url with its parameters
		StringBuffer urlBuffer = new StringBuffer(100);
		// Builds a log-only URL like "url?a=1&b=2&"; it calls toString on each value.
		List<Map.Entry<String, Object>> reqData = reqMessage.encodeEntriesInBackGround();
		urlBuffer.append(task.getUrl()).append("?");
		for(Map.Entry<String, Object> entry : reqData){
			urlBuffer.append(entry.getKey()).append("=").append(entry.getValue().toString()).append("&");
		}
		LogUtil.v("######## CDP Request url="+urlBuffer.toString());
		info.requestId = request_id;
		info.url = url;
		info.message = reqMessage;
		// The request is recorded before the native call, so its id resolves through
		// getRequestMessage and getRequestUrl from then on.
		requestMap.put(request_id, info);

		// A plain request returns whatever the native send returns.
		if (isUpload == 0) {
			return NDKAdapterInterface.sharedInstance().BBCDP_sendNetRequest(
					request_id, url, cdpJson, reqMessage);
		}
		// An upload with missing or empty bytes returns -1 without calling the native upload.
		if (data == null || data.length == 0) {
			LogUtil.v("######## CDP upload stream is null");
			return -1;
		}
		LogUtil.d("######## CDP upload start url=" + url + " param=" + cdpJson
				+ " datalen=" + data.length);
		return NDKAdapterInterface.sharedInstance().BBCDP_uploadRequest(
				request_id, url, cdpJson, data, data.length, 0, mUploadFileType,
				"", null);
	}

	/**
	 * Returns null for an unknown id or when no requests are recorded.
	 */
	public Object getRequestMessage(long requestId) {
		if (requestMap == null || requestMap.size() == 0) {
			return null;
		}
		RequestInfo info = requestMap.get(requestId);
		if (info != null) {
			return info.message;
		} else {
			return null;
		}
	}

	public String getRequestUrl(long requestId) {
		if (requestMap == null || requestMap.size() == 0) {
			return null;
		}
		if (!requestMap.containsKey(requestId)) {
			return null;
		}
		return requestMap.get(requestId).url;
	}

	/**
	 * Callers remove an id when they are done with it; nothing in this class removes entries on
	 * its own.
	 */
	public void removeRequest(long requestId) {
		if (requestMap == null || requestMap.size() == 0) {
			return;
		}
		requestMap.remove(requestId);
	}

	private static class RequestInfo {
		public long requestId;
		public String url;
		public BBBaseHttpMessage message;
	}
}

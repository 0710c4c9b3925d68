/*
 * Fetches image bytes for the image loader through the native download interface, and falls back
 * to the loader's standard network fetch when the native request reports failure.
 */
package cn.peldarel.adk.core.cache;

import android.content.Context;

import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CdpImageDownloader extends BaseImageDownloader {

	public CdpImageDownloader(Context context) {
		super(context);
	}
	
	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		
		InputStream is = null;
		long nid = NDKAdapterInterface.sharedInstance().getNetworkId(1);
		// A negative result means the native request failed, so the inherited HTTP fetch is used
		// instead.
		long re = NDKAdapterInterface.sharedInstance().BBCDP_downloadRequest(nid,imageUri,null,0,1 , null);
		if( re< 0 ){
    		is = super.getStreamFromNetwork(imageUri, extra);
    	}else{
    		byte[] data = NDKAdapterInterface.sharedInstance().BBCDP_getReceiveDataByNId(nid);
    		// When no bytes come back for this network id, the method returns null.
    		if(data != null){
    			is = new ByteArrayInputStream(data);
    			if(is == null){
    				LogUtil.log("###### CDP Image Download byte2stream failed! url="+imageUri);
    			}
	    	}
    	}
		return is;
	}

}

/*
 * Serializable base for chat messages that also lazily derives objects from content. Depending on
 * use, content holds an image URL, a voice id for getVoiceModel, or JSON parsed by getQuestion and
 * getEvaluateData. Each derived object is cached in a field after the first successful call.
 * Bitmaps and the voice model are transient, so they are dropped on serialization.
 */
package cn.peldarel.adk.data;

import android.graphics.Bitmap;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.data.VoiceData;
import cn.peldarel.adk.core.util.TimeUtil;
import cn.peldarel.adp.lib.util.JsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public abstract class BaseMsgData implements ImageListItem,Serializable {
	public boolean hasBlur = false;
	public transient Bitmap mPicBM;
	public String exprUrl = null;
	public transient VoiceData.VoiceModel mVoiceModel;
	public long mId;
	public int playTimes;
	public String thumnail;
	public int readStatus = 0;
	public int width;
	public int height;
	public String mExterhPath;
	public int sendStatus = 0;
	public int is18Tw;
	public int duration;// 语音文件时需要的属性
	public int mType;
	public String content;
	public long mTimeStamp = TimeUtil.getCurrentTime();
	public boolean picUploading;//图片是否正在上传
	public int mQid = 0;
	public int mHasAnswer = 0;
	public long localMId;//本地消息主键
	public long time;
	public String bubbleId;
	public int num;
	public int coin;
	public int msgLock;
	private DareEvaluateData mEvaluateData;
	public int contentTimeOut;
	public String expression;
	public int status;
	public QuestionData mQuestion;

	/**
	 * Copies identity, time and content fields only, and ignores a null argument; mType,
	 * sendStatus and the other fields keep their values.
	 */
	public void mergeData(BaseMsgData data){
		if(data != null) {
			this.content = data.content;
			this.mId = data.mId;
			this.time = data.time;
			this.thumnail = data.thumnail;
			this.playTimes = data.playTimes;
			this.localMId = data.localMId;
		}
	}

	/**
	 * Group messages read the sender's isSelf and give false when msgUser is null; MsgData reads
	 * iSelf, and any other subclass yields false.
	 */
	public boolean isSelf(){
		boolean isSelf = false;
		if (this instanceof GroupMsgData) {
			if(((GroupMsgData) this).msgUser!=null){
				isSelf = ((GroupMsgData) this).msgUser.isSelf != 0;
			}
		} else if (this instanceof MsgData){
			isSelf = ((MsgData) this).iSelf != 0;
		}
		return isSelf;
	}

	/**
	 * Returns null for other types; while picUploading is set, the list is empty.
	 */
	@Override
	public LinkedList<String> getImageUrls() {
		LinkedList<String> urls = null;
		// message types whose content is an image url
		if(mType == 2 || mType == 7 || mType == 17
				|| mType == 24) {
			urls = new LinkedList<>();
			if(!picUploading) {
				urls.add(content);
			}
		}
		return urls;
	}

	public ImageSuffix getSuffixData(){
		return ImageConfig.midUserSuffix;
	}

	public DisplayImageOptions getDispOption(){
		return null;
	}

	/**
	 * Built once from duration and content; later changes to those fields are not picked up.
	 */
	public VoiceData.VoiceModel getVoiceModel(){
		if(mVoiceModel==null){
			mVoiceModel = new VoiceData.VoiceModel();
			mVoiceModel.duration=duration;
			mVoiceModel.voiceId=content;
		}
		return mVoiceModel;
	}

	/**
	 * XORs time with localMId shifted into the high 32 bits; time 5 and localMId 1 give 4294967296
	 * ^ 5 = 4294967301.
	 */
	public long getKey() {
		return time ^ (localMId << 32);
	}

	/**
	 * A parse failure is logged and leaves the field null, so parsing is retried on the next call;
	 * getEvaluateData does the same without logging.
	 */
	public QuestionData getQuestion(){
		if(mQuestion==null){
			try {
				mQuestion=JsonUtil.fromJson(content, QuestionData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mQuestion;
	}

	public DareEvaluateData getEvaluateData(){
		if(mEvaluateData==null){
			try {
				mEvaluateData=JsonUtil.fromJson(content, DareEvaluateData.class);
			} catch (Exception e) {
			}
		}
		return mEvaluateData;
	}

	private transient Bitmap tempBitmap = null;

	public static class DareEvaluateData implements Serializable{
		public String title;
		public String zanMsg;
		public String caiMsg;
		public String zanButtonText;
		public String caiButtonText;
	}

}

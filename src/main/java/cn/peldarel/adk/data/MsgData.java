/*
 * A chat message that keeps its extra fields in two places, the inherited BaseMsgData fields and
 * the mExt object, which is stored as one JSON string. parserExt copies the JSON into the
 * inherited fields. getExtString and getExt copy the inherited fields back into mExt before use,
 * so edits to either copy must pass through these methods to stay in sync. Vcard and fate content
 * are parsed from the content string on demand.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.cache.ListImagePreloader;
import cn.peldarel.adp.lib.util.JsonHelper;
import cn.peldarel.sweetcone.data.User;

import java.io.Serializable;
import java.util.LinkedList;

public class MsgData extends BaseMsgData implements ImageListItem, Serializable {
    private static final long serialVersionUID = 868064046891821529L;

    public int iSelf; 

    public UserProfileData mUserBase;//for vcard
    public FateData mFate;//for fate

    public int payFrom;

    /**
     * Created eagerly so setVideoThumnailPath and getExtString find an object.
     */
    public MsgExtData mExt=new MsgExtData();

    public MsgData(){

    }

    /**
     * Unparsable or null JSON leaves a fresh empty MsgExtData, so the copy below never meets a
     * null. Each listed field is overwritten, including with defaults.
     */
    public void parserExt(String str){
        try {
            mExt = JsonHelper.fromJson(str, MsgExtData.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(mExt==null){
            mExt=new MsgExtData();
        }
        duration=mExt.duration;
        expression=mExt.expression;
        contentTimeOut=mExt.contentTimeOut;
        exprUrl=mExt.exprUrl;
        mHasAnswer=mExt.mHasAnswer;
        thumnail=mExt.thumnail;
        playTimes=mExt.playTimes;
        mQid=mExt.mQid;
        msgLock=mExt.msgLock;
        bubbleId=mExt.bubbleId;
        // readStatus is set to 100 only when the flag is set. A false flag leaves readStatus as it
        // was.
        if(mExt.isShown){
            readStatus=100;
        }

        coin=mExt.coin;
        num=mExt.num;
    }

    /**
     * Returns null only if mExt was set to null; otherwise the inherited values are written into
     * mExt first, then serialized.
     */
    public String getExtString(){
        String str=null;
        if(mExt!=null){
            mExt.contentTimeOut=contentTimeOut;
            mExt.duration=duration;
            mExt.expression=expression;
            mExt.exprUrl=exprUrl;
            mExt.mHasAnswer=mHasAnswer;
            mExt.thumnail=thumnail;
            mExt.playTimes=playTimes;
            mExt.mQid=mQid;
            mExt.msgLock=msgLock;
            mExt.bubbleId=bubbleId;
            mExt.coin=coin;
            mExt.num=num;
            str=JsonHelper.toJson(mExt);
        }
        return str;
    }

    /**
     * Unlike getExtString, this recreates mExt when it is null, so it never returns null.
     */
    public MsgExtData getExt(){
        if(mExt==null){
            mExt=new MsgExtData();
        }
        mExt.duration=duration;
        mExt.expression=expression;
        mExt.contentTimeOut=contentTimeOut;
        mExt.exprUrl=exprUrl;
        mExt.mHasAnswer=mHasAnswer;
        mExt.thumnail=thumnail;
        mExt.playTimes=playTimes;
        mExt.mQid=mQid;
        mExt.msgLock=msgLock;
        mExt.bubbleId=bubbleId;
        mExt.coin=coin;
        mExt.num=num;
        return mExt;
    }

    public String getVideoThumnailPath() {
        if(mExt==null){
            return null;
        }
        return mExt.thumnail;
    }

    /**
     * Writes both copies so a later getExtString keeps the path; mExt must not be null here.
     */
    public void setVideoThumnailPath(String path) {
        thumnail=path;
        mExt.thumnail=path;
    }

    /**
     * Any parse failure is dropped silently and leaves mFate unchanged.
     */
    public void getFate(){
        try {
            mFate = JsonHelper.fromJson(content, FateData.class);
        } catch (Exception e2) {
        }
    }

    /**
     * Returns null when no user is logged in. The logged-in user's portrait is included only for
     * messages where iSelf is nonzero, followed by any URLs from the base message.
     */
    @Override
    public LinkedList<String> getImageUrls() {
        User user;
        if(AccountManager.getInstance().getUser()==null || AccountManager.getInstance().getUser().userBase==null ) {
            return null;
        }else{
            user=AccountManager.getInstance().getUser();
        }
        if(user==null || user.userBase==null){return null;}
        String url =user.userBase.portraitUrl;
        LinkedList<String> urls = new LinkedList<String>();
        if (iSelf != 0) {
            urls.add(url);
        }
        if (super.getImageUrls() != null) {
            urls.addAll(super.getImageUrls());
        }
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        return ListImagePreloader.suffixForType(4);
    }

    /**
     * A failed parse is printed and leaves mUserBase unchanged.
     */
    public void getVcardUser() {

        try {
            mUserBase = JsonHelper.fromJson(content, UserProfileData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

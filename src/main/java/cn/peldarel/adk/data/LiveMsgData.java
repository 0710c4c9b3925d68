/*
 * One live-room message, such as a gift, rabbit, guess or light event, with its sender and counts.
 * It can be cloned, and consecutive gifts from one sender can be merged into it.
 */
package cn.peldarel.adk.data;

import android.util.SparseArray;

import java.io.Serializable;

public class LiveMsgData implements Serializable,Cloneable{
    public int mType;
    public  long zId;
    public String content;
    public int color=0;
    public String clickUrl;
    /**
     * Starts non-null, so getGiftkey can use the user part.
     */
    public UserProfileData user=new UserProfileData();
    public long localMId;
    public long mId;
    public int isSelf;
    public int isOwner;

    public int boxGoldNum;

    public int lightId;
    public int lightNum;

    //礼物相关
    public int giftId;
    public int giftNum;
    /**
     * Smallest gift count merged so far; 0 means unset until the first merge.
     */
    public int giftNum_Min;
    public int redId;

    //下兔子相关
    public int rabbitId;


    //竞猜相关
    public int predId;
    public int bestScore;


    public int gameId;

    public int rank;

    public int predGoldNum;


    /**
     * Gift counts already merged. mObject is only a shared marker value, so a non-null get means
     * that count was seen before.
     */
    private SparseArray<Object> mTable=null;
    private Object mObject=new Object();

    /**
     * Shallow copy, so the clone shares user and mTable with this object. A failed clone prints
     * the error and returns null.
     */
    @Override
    public LiveMsgData clone(){
        LiveMsgData obj=null;
        try{
            obj=(LiveMsgData)super.clone();

        }catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Concatenates the gift id and the sender id as text, so gift 12 from user 345 gives "12345".
     * user.userBase must be non-null when user is set.
     */
    public String getGiftkey(){
        if(user!=null){
            return ""+giftId+user.userBase.uId;
        }else{
            return ""+giftId;
        }
    }

    /**
     * Merges only when both messages give the same key. A count seen before returns false.
     * Example: with giftNum 5, merging 10 stores {5,10} and leaves min 5 and giftNum 10, then
     * returns true; merging 10 again returns false.
     */
    public boolean checkIsSameAndMerge(LiveMsgData data) {
        if (data != null) {
            if (giftNum_Min==0){
                giftNum_Min=giftNum;
            }
            if (this.getGiftkey().equals(data.getGiftkey())) {
                if(mTable==null){
                    mTable=new SparseArray<Object>(10);
                    mTable.put(giftNum, mObject);
                }else if(mTable.get(data.giftNum)!=null){
                    return false;
                }
                mTable.put(data.giftNum,mObject);
                giftNum_Min=Math.min(giftNum_Min,data.giftNum);
                giftNum = Math.max(data.giftNum,giftNum);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}

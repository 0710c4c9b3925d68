/*
 * Serializable waterfall feed state holding the main whisper list, a separate video whisper list,
 * the selected item and optional guide entries. mergeList folds in a newly fetched page: it
 * appends to the main list but replaces the video list and the guides. clearData empties both
 * lists and drops the guides. Both lists are created in the constructor, so they are non-null
 * until setListData or mergeList replaces them.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R;

import java.io.Serializable;
import java.util.Random;

public class BaseWaterFlowData implements Serializable {

    private static final long serialVersionUID = 852977751955217257L;
    protected WhisperList whisperList = null;

    private WhisperData mSelectedItem = null;

    public TopicGuideData topicGuide;// 题目引导
    public TopicGuideNewData topicGuideNew;// 题目引导
    public WhisperGuideData whisperGuide;// 密语引导
    protected WhisperList videoWhisperList;

    public WhisperData getSelectedItem() {
        return mSelectedItem;
    }

    public void calSelectedIndex(WhisperData item) {
        mSelectedItem = item;
    }

    public WhisperList getListData() {
        return whisperList;
    }

    public WhisperList getVideoList() {
        return videoWhisperList;
    }

    public BaseWaterFlowData() {
        whisperList = new WhisperList();
        videoWhisperList = new WhisperList();
    }

    /**
     * Read from app resources when the class initialises, so the application context must exist
     * before first use.
     */
    private static int[] guideColors = BaseApplication.getContext()
            .getResources().getIntArray(R.array.guide_color);

    public void mergeList(BaseWaterFlowData data) {
        whisperList.mergeList(data.getListData());
        if (data.topicGuide != null) {
            topicGuide = data.topicGuide;
            // Gives the incoming guide a random background colour; with 4 colours, nextInt(4)
            // yields an index from 0 to 3.
            Random random = new Random();
            int index = random.nextInt(guideColors.length);
            data.topicGuide.backgroundColor = guideColors[index];
        }
        if (data.topicGuideNew != null) {
            topicGuideNew = data.topicGuideNew;
        }
        if (data.whisperGuide != null) {
            whisperGuide = data.whisperGuide;
        }
        // The video list is replaced, not appended to, and only when the incoming one is non-null.
        if(data.videoWhisperList!=null){
            videoWhisperList = data.videoWhisperList;
        }
    }

    public void setListData(WhisperList list) {
        whisperList = list;
    }

    public void clearData() {
        whisperList.clear();
        videoWhisperList.clear();
        topicGuide = null;
        topicGuideNew = null;
        whisperGuide = null;
    }

    /**
     * Returns null when the main list is empty.
     */
    public WhisperData getFirstWhisper(){
        if(whisperList.getSize()>0){
            return whisperList.getWhisper(0);
        }
        return null;
    }

}

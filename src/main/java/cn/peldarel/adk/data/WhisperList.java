/*
 * Keeps an ordered list of WhisperData plus paging state for a feed. addWhisperData and mergeList
 * append, then trim the oldest entries from the head to keep at most 5000 items, while
 * insertWhisperData prepends without trimming. mergeList copies hasMore, pageKey and pageValue
 * from the incoming page, and clear resets the list and both page fields.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class WhisperList implements Serializable {
    private static final long serialVersionUID = 3480479506163942413L;
    private LinkedList<WhisperData> whisper = null;

    public LinkedList<HashMap<String, RemindCacheData>> cacheList;
    public int whisperNum;
    public String topicName;
    public int hasMore;
    public String pageKey;
    public long pageValue;

    public WhisperList() {
        whisper = new LinkedList<WhisperData>();
        cacheList = new LinkedList<HashMap<String, RemindCacheData>>();
    }

    public int getSize() {
        return whisper.size();
    }

    /**
     * Out-of-range indexes, including negative ones, return null instead of throwing.
     */
    public WhisperData getWhisper(int index) {
        if (index >= 0 && index < whisper.size()) {
            return whisper.get(index);
        }
        return null;
    }

    /**
     * Returns the backing list itself, so changes made through it alter this object.
     */
    public LinkedList<WhisperData> getWhispers() {
        return whisper;
    }

    public void removeWhisper(WhisperData wd) {
        whisper.remove(wd);
    }

    /**
     * Returns the numeric pageValue, not the string pageKey field.
     */
    public long getPageKey() {
        return pageValue;
    }

    /**
     * hasMore, topicName, whisperNum and cacheList keep their current values.
     */
    public void clear() {
        whisper.clear();
        pageKey = null;
        pageValue = 0;
    }

    public int getIndex(WhisperData wd){
        return whisper.indexOf(wd);
    }

    /**
     * Removes only the first item whose wId matches; when nothing matches, the list is unchanged.
     */
    public void removeWhisper(long wid) {
        WhisperData wd = null;
        Iterator<WhisperData> it = whisper.iterator();
        while (it.hasNext()) {
            WhisperData next = it.next();
            if (next.wId == wid) {
                wd = next;
                break;
            }
        }

        if (wd != null) {
            whisper.remove(wd);
        }
    }

    public void insertWhisperData(WhisperData whisperData) {
        if(whisperData != null) {
            whisper.addFirst(whisperData);
        }
    }

    public void addWhisperData(WhisperData whisperData) {
        if(whisperData != null) {
            whisper.add(whisperData);
            while (whisper.size() > 5000) {
                whisper.removeFirst();
            }
        }
    }

    /**
     * For example, 4990 held items plus a 20-item page gives 5010, so the 10 oldest at the head
     * are dropped. whisperNum and topicName are not copied.
     */
    public void mergeList(WhisperList data) {
        if (data != null) {
            hasMore = data.hasMore;
            pageKey = data.pageKey;
            pageValue = data.pageValue;
            whisper.addAll(data.getWhispers());
            while (whisper.size() > 5000) {
                whisper.removeFirst();
            }
        }

    }
}

/*
 * Accumulates paged gain-log entries. merge appends a page and copies its paging fields, and clear
 * resets them to empty values.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
*   收益明细列表
*/
public class GainLogList implements Serializable {
        public int gainLogNum;
        public int hasMore;
        public String pageKey;
        public String pageValue;
        /**
         * This is the cap used by merge; entries beyond it are dropped from the front, oldest
         * first.
         */
        private final int MAX_SIZE = 3000;
        public LinkedList<GainLog> gainLog;

        {
            gainLog = new LinkedList<GainLog>();
        }

        /**
         * Derived from the list, so it can differ from the stored gainLogNum field.
         */
        public int getGainLogNum() {
            return gainLog == null ? 0 : gainLog.size();
        }

        public void clear() {
            hasMore = 0;
            pageKey = "";
            pageValue = "";
            gainLogNum = 0;
            gainLog.clear();
        }

        /**
         * For example, 2990 held plus 20 new gives 3010, so 10 are removed and gainLogNum becomes
         * 3000. The other list's gainLog must not be null, because addAll throws on null.
         */
        public void merge(GainLogList gainLogList){
            if(gainLogList != null){
                hasMore = gainLogList.hasMore;
                pageKey = gainLogList.pageKey;
                pageValue = gainLogList.pageValue;
                gainLog.addAll(gainLogList.gainLog);
                while(gainLog.size()>MAX_SIZE){
                    gainLog.removeFirst();
                }
                gainLogNum = gainLog.size();
            }
        }
    }

/*
 * Serializable survey holding a title, a type and a list of options, filled from JSON by
 * SurveyListResponsedMessage; toString includes the list's own toString.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.sweetcone.data.OptionData;

import java.io.Serializable;
import java.util.LinkedList;

public class SurveyListData implements Serializable {
    public String title;
    public int type;
    public LinkedList<OptionData> optionList;

    @Override
    public String toString() {
        return "SurveyListData{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", optionList=" + optionList +
                '}';
    }
}

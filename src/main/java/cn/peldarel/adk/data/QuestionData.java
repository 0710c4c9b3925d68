/*
 * One question's id, type, text, options and answer, with two JSON string fields that start as
 * null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class QuestionData implements Serializable{
    public int qId;
    public int qType;
    public String content;
    public LinkedList<QuestionOpData> options;
    public String mAnswer;

    public String mJsonData=null;
    public String mOptionJson=null;
}

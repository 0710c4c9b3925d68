/*
 * Pairs a question version number with a question list.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class QuestionTopData implements Serializable{
    public int questionVersion;
    public QuestionListData questionList;
}

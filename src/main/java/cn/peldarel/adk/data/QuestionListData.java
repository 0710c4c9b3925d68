/*
 * A question count and a list of QuestionData.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class QuestionListData implements Serializable {
    public int questionNum;
    public LinkedList<QuestionData> question;
}

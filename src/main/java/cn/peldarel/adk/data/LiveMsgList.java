/*
 * A message count and a list of live messages.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class LiveMsgList implements Serializable,Cloneable {
    public LinkedList<LiveMsgData> msg=new LinkedList<LiveMsgData>();
    public int msgNum=0;

    /**
     * super.clone copies fields shallowly, so the clone shares the msg list.
     */
    @Override
    public LiveMsgList clone(){
        LiveMsgList obj=null;
        try{
            obj=(LiveMsgList)super.clone();

        }catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        return obj;
    }
}

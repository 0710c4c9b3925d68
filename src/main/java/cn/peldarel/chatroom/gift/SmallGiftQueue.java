/*
 * Feeds gift messages one at a time into a single SmallGiftItemView: addMessages queues new ones
 * and starts the view if it is idle, and the view's DoneCallback pulls the next one when a banner
 * ends.
 */
package cn.peldarel.chatroom.gift;

import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.chatroom.network.data.ChatRoomItemMsg;

import java.util.LinkedList;

public class SmallGiftQueue {
    /**
     * First in, first out; duplicates are detected only among messages still waiting here, not
     * among ones already shown.
     */
    public LinkedList<ChatRoomItemMsg> queue = new LinkedList<>();
    private SmallGiftItemView itemView;

    public SmallGiftQueue(SmallGiftItemView itemView) {
        this.itemView = itemView;
        // Takes over the view's only callback slot.
        this.itemView.setIDoneCallback(doneCallback);
    }

    private SmallGiftItemView.DoneCallback doneCallback = new SmallGiftItemView.DoneCallback() {
        @Override
        public void onDone() {
            showNext();
        }
    };

    private void showNext() {
        if (queue.size()>0) {
            ChatRoomItemMsg msg = queue.removeFirst();
            itemView.show(msg);
        }
    }


    // Queues new gift messages (type 2) and starts showing if the view is idle
    public void addMessages(ChatRoomInfo data) {
        if (data!=null&&data.msgList!=null&&data.msgList.msg!=null) {
            for (ChatRoomItemMsg msg:data.msgList.msg) {
                // For example, a batch with ids 5, 5 and 7 queues 5 only once, because
                // containsMessage sees the first 5 already queued.
                if (msg.mType==2&&!containsMessage(msg)) {
                    queue.add(msg);
                }
            }
        }
        if (itemView!=null&&!itemView.isShowing()&&queue.size()>0) {
            ChatRoomItemMsg msg = queue.removeFirst();
            itemView.show(msg);
        }
    }

    public boolean containsMessage(ChatRoomItemMsg msg) {
        for (ChatRoomItemMsg cand:queue) {
            // Messages are compared by mId only.
            if (msg.mId==cand.mId) {
                return true;
            }
        }
        return false;
    }
}

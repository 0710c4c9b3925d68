/*
 * Accumulates pages of rooms into one list capped at 5000 entries, keeping the paging key and
 * value from the latest page for the next request.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class RoomList implements Serializable {
    public int roomNum;
    public int hasMore;
    public String pageKey;
    public long pageValue;
    public LinkedList<RoomData> room = new LinkedList<RoomData>();

    /**
     * Takes the incoming page's paging state and appends its rooms, then drops the oldest from the
     * front; for example, 4990 held plus 20 new gives 5010, so the first 10 go. A null page
     * changes nothing.
     */
    public void mergeList(RoomList list) {
        if (list != null) {
            this.hasMore = list.hasMore;
            this.pageKey = list.pageKey;
            this.pageValue = list.pageValue;
            this.room.addAll(list.getRoomList());
            while(room.size() > 5000) {
                room.removeFirst();
            }
            this.roomNum = room.size();
        }
    }

    public LinkedList<RoomData> getRoomList() {
        return this.room;
    }

    public RoomData getRoom(int index) {
        // Indexes past the end give null; a negative index still throws from LinkedList.get.
        if (room == null || room.size() <= index) {
            return null;
        }
        return room.get(index);
    }

    public void clear() {
        this.room.clear();
        this.pageKey = null;
        this.pageValue = 0;
        this.hasMore = 0;
        this.roomNum = 0;
    }

    public void addFirst(RoomData room) {
        if (room != null) {
            this.room.addFirst(room);
        }
        // A prepend trims from the tail, so the item just added survives when the cap is hit.
        while(this.room.size() > 5000) {
            this.room.removeLast();
        }
    }

    public void addLast(RoomData room) {
        if (room != null) {
            this.room.add(room);
        }
        while(this.room.size() > 5000) {
            this.room.removeFirst();
        }
    }

    public int getRoomNum() {
        // Counts the list directly, because addFirst and addLast do not update roomNum.
        return (room != null) ? room.size() : 0;
    }
}

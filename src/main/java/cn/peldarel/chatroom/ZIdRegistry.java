/*
 * Process-wide set of room ids, created eagerly; PollingService checks it and does not open the
 * call screen for a room id already added.
 */
package cn.peldarel.chatroom;

import java.util.HashSet;

public class ZIdRegistry {

    private static ZIdRegistry instance = new ZIdRegistry();

    private HashSet<Long> zIds = new HashSet<>();

    private ZIdRegistry() {

    }

    public static ZIdRegistry getInstance() {
        return instance;
    }

    public void addZId(long zId) {
        if (!zIds.contains(zId)) {
            zIds.add(zId);
        }
    }

    public boolean containsZId(long zId) {
        return zIds.contains(zId);
    }
}

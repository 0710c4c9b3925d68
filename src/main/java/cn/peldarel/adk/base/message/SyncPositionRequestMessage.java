package cn.peldarel.adk.base.message;

/** sync/position: the device's position, sent so the server can describe the place. */
public class SyncPositionRequestMessage extends BBBaseHttpMessage<Object> {

    public SyncPositionRequestMessage() {
        super(1004004);
    }

    public void SetSyncPositionParam(String address, String lon, String lat, String coordType, boolean forceRefresh) {
        addParam("address", address);
        addParam("lon", lon);
        addParam("lat", lat);
        addParam("coordType", coordType);
        addParam("forceRefresh", forceRefresh ? 1 : 0);
    }
}

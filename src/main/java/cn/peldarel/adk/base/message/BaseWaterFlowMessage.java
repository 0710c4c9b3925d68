package cn.peldarel.adk.base.message;

/** A request for one page of a list: a refresh (first page) or the next page. */
public class BaseWaterFlowMessage extends BBBaseHttpMessage<Object> {
    private boolean isRefresh;

    public BaseWaterFlowMessage(int cmd) {
        super(cmd);
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}

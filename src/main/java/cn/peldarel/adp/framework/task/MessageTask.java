package cn.peldarel.adp.framework.task;

/** What MessageManager does with the messages of one command. */
public abstract class MessageTask {
    private final int cmd;

    public MessageTask(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}

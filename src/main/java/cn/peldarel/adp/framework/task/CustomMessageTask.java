package cn.peldarel.adp.framework.task;

import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * Answers the CustomMessages of one command in process: on the sender's thread (SYNCHRONIZED), or
 * in the background with the answer dispatched on the UI thread (ASYNCHRONIZED).
 */
public class CustomMessageTask extends MessageTask {
    public enum TASK_TYPE {SYNCHRONIZED, ASYNCHRONIZED}

    public interface CustomRunnable {
        CustomResponsedMessage<?> run(CustomMessage<?> inputMsg);
    }

    private final CustomRunnable runnable;
    private TASK_TYPE type = TASK_TYPE.SYNCHRONIZED;

    public CustomMessageTask(int cmd, CustomRunnable runnable) {
        super(cmd);
        this.runnable = runnable;
    }

    public CustomRunnable getRunnable() {
        return runnable;
    }

    public TASK_TYPE getType() {
        return type;
    }

    public void setType(TASK_TYPE type) {
        this.type = type;
    }
}

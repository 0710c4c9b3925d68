package cn.peldarel.adp.framework;

import java.util.concurrent.atomic.AtomicInteger;

/** Hands out ids unique in this process, starting at 1 (0 means "no tag"). */
public class IdGenerator {
    private static final IdGenerator instance = new IdGenerator();
    private final AtomicInteger last = new AtomicInteger();

    public static IdGenerator getInstance() {
        return instance;
    }

    public int nextId() {
        return last.incrementAndGet();
    }

    public int getId() {
        return nextId();
    }
}

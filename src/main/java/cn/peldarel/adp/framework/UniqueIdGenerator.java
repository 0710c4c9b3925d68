package cn.peldarel.adp.framework;

/** The same ids as IdGenerator. */
public class UniqueIdGenerator {

    public static IdGenerator getInstance() {
        return IdGenerator.getInstance();
    }
}

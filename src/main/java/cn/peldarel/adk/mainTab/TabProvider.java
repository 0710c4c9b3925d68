/*
 * Base for tab definitions that keeps the subclass's createTab result.
 */
package cn.peldarel.adk.mainTab;

public abstract class TabProvider {

    protected TabConfig tab;

    /**
     * createTab runs before subclass field initializers, so it must not rely on them.
     */
    public TabProvider() {
        tab = createTab();
    }

    public abstract TabConfig createTab();
}

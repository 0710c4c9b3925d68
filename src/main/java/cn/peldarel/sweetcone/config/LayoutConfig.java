/*
 * Holds one shared, changeable set of layout sizes: max width, item width, item height and
 * spacing. The defaults are 2000 for the max width and 1000 for the others. Every caller of
 * getInstance reads and writes the same values, so a setter call affects all later readers.
 */
package cn.peldarel.sweetcone.config;

public class LayoutConfig {
    /**
     * The instance is created when the class is initialized, so getInstance never returns null.
     */
    static private LayoutConfig instance = new LayoutConfig();
    private int maxWidth = 2000;
    private int itemWidth = 1000;
    private int itemHeight = 1000;
    private int spacing = 1000;

    private LayoutConfig() {

    }

    static public LayoutConfig getInstance() {
        return instance;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;

    }
}

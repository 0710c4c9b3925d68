/*
 * A MallItem with an added title string, so it fits into the same MallItem lists as plain items.
 */
package cn.peldarel.sweetcone.data;

public class MallItemTitle extends MallItem {
    public String title;
}

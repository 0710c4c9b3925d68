/*
 * Plain holder pairing an optional title with a list of display items.
 */
package cn.peldarel.baobao.b.text;

public class TextHolder {
    public CharSequence[] items;
    public String title = null;
}

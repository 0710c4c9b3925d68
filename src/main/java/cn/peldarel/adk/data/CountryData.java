/*
 * Serializable country entry with a code, a name and a pinyin spelling, ordered by pinyin.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class CountryData implements Serializable, Comparable{

    public String mCode;

    public String mCountryName;

    public String mPinyin;

    @Override
    public int compareTo(Object another) {
        if (another instanceof CountryData) {
            // Throws NullPointerException when this entry's mPinyin is null; comparing with any
            // non-CountryData object returns 0.
            return this.mPinyin.compareTo(((CountryData) another).mPinyin);
        }
        return 0;
    }
}

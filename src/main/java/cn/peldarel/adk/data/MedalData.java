/*
 * One medal's id, name, links, share data and three image URLs.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MedalData implements Serializable{
    public int medalId;
    public String medalName;
    public String h5Url;
    public MedalShareData share;
    public String colorPicUrl;
    public String greyPicUrl;
    public String bigPicUrl;
    public String historyUrl;
}

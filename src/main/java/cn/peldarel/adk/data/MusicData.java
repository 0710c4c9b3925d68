/*
 * One music track with its id, name, local path, download url, tag, type and selection and playing
 * flags. Both constructors store the given position as musicId; fields a constructor does not take
 * keep their defaults.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MusicData implements Serializable {
    public int musicId;
    public String musicName;
    public String localPath;
    public boolean isSelected;
    public String downloadUrl;
    public String tag;
    public boolean isPlaying;

    /**
     * Defaults to 0 but is always replaced by the constructor argument.
     */
    public int type=0;

    public MusicData(int pos,String musicNmae,int type){
        musicId=pos;
        musicName=musicNmae;
        this.type=type;
    }

    public MusicData(int pos,String musicNmae,String path,String tag,int type){
        musicId=pos;
        musicName=musicNmae;
        this.localPath=path;
        this.tag=tag;
        this.type=type;
    }
}

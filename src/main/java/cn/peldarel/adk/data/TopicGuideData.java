/*
 * Holds a topic guide card: name, background image and color, whisper count and list position.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class TopicGuideData implements Serializable {
     public String tName;
     public String backGroundUrl;
     public int tId;
     public int tWhisperNum;
     public int backgroundColor;
     public int position;
}

package cn.peldarel.adk.core.data;

public class VoiceData {

    /**
     * A voice message: its file id and length in seconds.
     */
    public static class VoiceModel {
        public String voiceId;
        public int duration;
    }
}

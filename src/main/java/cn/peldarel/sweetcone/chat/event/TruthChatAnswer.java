/*
 * Event posted on the default EventBus when a truth option is tapped.
 */
package cn.peldarel.sweetcone.chat.event;

public class TruthChatAnswer {
    public String content;
    public int questionType;
    public int questionId;
}

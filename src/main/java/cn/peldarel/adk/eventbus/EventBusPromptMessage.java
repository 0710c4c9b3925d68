/*
 * Serializable message pairing a command code with a prompt string.
 */
package cn.peldarel.adk.eventbus;

import java.io.Serializable;

public class EventBusPromptMessage implements Serializable {
    public EventBusPromptMessage(int cmd, String prompt){
        this.cmd=cmd;
        this.prompt = prompt;
    }
    public int cmd;
    public String prompt;
}

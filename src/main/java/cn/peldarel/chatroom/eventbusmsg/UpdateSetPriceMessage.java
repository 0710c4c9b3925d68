/*
 * Serializable class with no fields, so any meaning it carries lies in its type alone.
 */
package cn.peldarel.chatroom.eventbusmsg;

import java.io.Serializable;

public class UpdateSetPriceMessage implements Serializable {
}

/*
 * Push receipt sent by PushNotifier; PushStatic maps id 1024001 to sys/pushack.
 */
package cn.peldarel.sweetcone.push;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class PushAckMessage extends BBBaseHttpMessage {

	public PushAckMessage() {
		super(1024001);
		mSocketCmd = 1302;
	}

}

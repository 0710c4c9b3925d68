/*
 * Wraps one PushData under id 2009001 so PushNotifier can dispatch each handled push to UI
 * listeners.
 */
package cn.peldarel.sweetcone.push;

import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public class PushDataMessage extends CustomResponsedMessage<PushData> {

	public PushDataMessage(PushData instance) {
		super(2009001, instance);
	}
}

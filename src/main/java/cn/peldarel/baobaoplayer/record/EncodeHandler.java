/*
 * Posts encoder progress, elapsed time, errors, warnings and state changes as Handler messages,
 * packing each value into the message's two int arguments.
 */
package cn.peldarel.baobaoplayer.record;

import android.os.Handler;
import android.os.Message;

public class EncodeHandler extends Handler {
	public static final int MSG_PROGRESS = 0;

	public static final int MSG_TIME = 1;

	public static final int MSG_ERROR = 2;

	public static final int MSG_WARNING = 3;

	public static final int MSG_STATE = 4;

	/**
	 * Sends two messages in order: the counts in MSG_PROGRESS, then the time in whole milliseconds
	 * in MSG_TIME; for example 1.25f seconds becomes 1250, and fractions of a millisecond are
	 * truncated.
	 */
	public void reportProgress(int total, int current, float time) {
		sendMessage(obtainMessage(MSG_PROGRESS, total, current));
		sendMessage(obtainMessage(MSG_TIME, (int) (time * 1000), 0));
	}

	public void reportError(int error, int detail) {
		sendMessage(obtainMessage(MSG_ERROR, error, detail));
	}

	public void reportWarning(int error, int detail) {
		sendMessage(obtainMessage(MSG_WARNING, error, detail));
	}

	public void reportState(int state) {
		sendMessage(obtainMessage(MSG_STATE, state, 0));
	}

	/**
	 * Accepts the five codes above without further action; any other what value throws.
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_PROGRESS:
			break;
		case MSG_TIME:
			break;
		case MSG_ERROR:
			break;
		case MSG_WARNING:
			break;
		case MSG_STATE:
			break;
		default:
			throw new RuntimeException("Unknown message " + message.what);
		}
	}
}

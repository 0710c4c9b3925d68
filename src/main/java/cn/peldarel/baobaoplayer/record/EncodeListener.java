/*
 * Callback contract for receiving an integer encoding status.
 */
package cn.peldarel.baobaoplayer.record;

public interface EncodeListener {
	public void onStatus(int status);
}

/*
 * Holds a single donateNum count, which toString prints. User leaves its reference to this class
 * null by default.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class UserGiftDonate implements Serializable{
	public int donateNum;

	@Override
	public String toString() {
		return "UserGiftDonate{" +
				"donateNum=" + donateNum +
				'}';
	}
}

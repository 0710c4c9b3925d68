/*
 * Declares no fields or methods; instances carry only their type.
 */
package cn.peldarel.baobao.ndkadapter.data;

import java.io.Serializable;

public class ErrorData implements Serializable {
}

/*
 * Serializable type that declares no fields, so it carries no data.
 */
package cn.peldarel.adk.core.data;

import java.io.Serializable;

public class UserData implements Serializable {
}

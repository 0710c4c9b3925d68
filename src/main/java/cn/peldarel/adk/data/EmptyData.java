/*
 * Declares a serializable type with no fields, methods or state at all.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class EmptyData implements Serializable {
}

/*
 * Empty serializable class; having no fields, it carries no data.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserBaobao implements Serializable {
}

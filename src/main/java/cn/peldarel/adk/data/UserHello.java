/*
 * Holds one int flag for a greeting sent before payment.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserHello implements Serializable {
 public int hasHelloBeforePay;
}

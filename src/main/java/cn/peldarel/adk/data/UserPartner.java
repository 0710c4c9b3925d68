/*
 * Holds a user's partner count and rank.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserPartner implements Serializable {
 public int num;
 public int rank;
}

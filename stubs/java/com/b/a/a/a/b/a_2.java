/* Stand-in for the obfuscated adapter library's item-type interface (com.b.a.a.a.b.a): a() is the
 * item's type. */
package com.b.a.a.a.b;

public interface a_2 {
    int a();
}

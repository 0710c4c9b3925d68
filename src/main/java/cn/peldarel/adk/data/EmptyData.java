package cn.peldarel.adk.data;

/**
 * A type with no fields or methods.
 */
public class EmptyData {
}

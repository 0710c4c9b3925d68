package cn.peldarel.adk.base;

/** A model that only sends requests. */
public class BaseRequest extends BaseModel {
}

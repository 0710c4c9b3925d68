/*
 * Extends the water-flow item base with a tag info record.
 */
package cn.peldarel.adk.data;

public class StagWhisperData extends BaseWaterFlowData {
    public StagInfoData stagInfo;
}

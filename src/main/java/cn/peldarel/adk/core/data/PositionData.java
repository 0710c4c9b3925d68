package cn.peldarel.adk.core.data;

import cn.peldarel.adk.data.PoiData;

import java.util.ArrayList;

/**
 * The answer of sync/position: the coordinates the server settled on (as text) and how to show
 * the place, with the points of interest near it.
 */
public class PositionData {
    public Gps gps;
    public PositionInfo positionInfo;

    public static class Gps {
        public String latitude;
        public String longitude;
    }

    public static class PositionInfo {
        public String show;
        public ArrayList<PoiData> poiList;
    }
}

/*
 * Holds the server-sent strategy settings. They are read from the DB cache key "stategy_key" when
 * the singleton is built and replaced through updateStrategy. That method pushes the HTTPS and RTC
 * switches to the native adapter at once, then persists the data on a worker thread and applies
 * the long-connection setting. The getters return parts of whatever strategy is current.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.LongConnectionManager;
import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.data.MedalData;
import cn.peldarel.adk.data.StategyConfigData;
import cn.peldarel.adk.data.StategyData;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import java.util.LinkedHashMap;

public class StrategyManager {
    private static StrategyManager instance = null;
    private StategyData strategy;
    /**
     * Created in the constructor; the methods shown here never read or write it.
     */
    private LinkedHashMap<Integer, GiftItemData> giftItems;

    public static StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    private StrategyManager() {
        strategy = new StategyData();
        giftItems = new LinkedHashMap<Integer, GiftItemData>();
        try {
            String jsonStr = (String) DbCacheManager.getInstance().getStore()
                    .get("stategy_key");
            if (jsonStr != null) {
                strategy = JsonUtil.fromJson(jsonStr, StategyData.class);
                // Applies the cached long-connection setting right away, so it takes effect before
                // any new strategy arrives.
                applyLongConnectConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guarantees a non-null strategy after construction even when the cache is missing or
        // parses to null.
        if (strategy == null) {
            strategy = new StategyData();
        }
    }

    /**
     * 更新各种策略
     */
    public void updateStrategy(final StategyData strategyData) {
        // The native settings change only when both the data and its conf are present; the
        // persisting below runs in every case.
        if (strategyData != null && strategyData.conf != null) {
            NDKAdapterInterface.sharedInstance().switchHttps(strategyData.conf.bolHttps);
            NDKAdapterInterface.sharedInstance().setRtcConfig(strategyData.conf.rtcEnable, strategyData.conf.rtcId,
                    strategyData.conf.rtcGroup, strategyData.conf.rtcPlace);

        }
        // A null argument is stored as an empty StategyData, so later getters read that empty
        // object rather than the previous strategy.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (strategyData == null) {
                    saveStrategy(new StategyData());
                } else {
                    saveStrategy(strategyData);
                }
                applyLongConnectConfig();
            }
        }).start();
    }

    private void applyLongConnectConfig() {
        // The long-connection strategy is applied and stored under "connect_server_key" only when
        // conf exists and whisperTimeOutInt is positive.
        if (strategy.conf != null && strategy.conf.whisperTimeOutInt > 0) {

            LongConnectionManager.getInstance().applyConfig(strategy.conf.longConnectStrategy);
            ConfigManager.putInt("connect_server_key",
                    strategy.conf.longConnectStrategy);
        }
    }

    private void saveStrategy(StategyData strategy) {
        this.strategy = strategy;
        String jsonStr = JsonUtil.toJson(strategy);
        if (jsonStr != null) {
            DbCacheManager.getInstance().getStore()
                    .put("stategy_key", jsonStr);
        }
    }


    /**
     * 取得Strategy对象
     *
     * @return Strategy对象
     */
    public StategyData getStrategy() {
        return strategy;
    }

    /**
     * 获取strategyConf
     */
    public StategyConfigData getStrategyConfig() {
        return (strategy == null) ? null : strategy.conf;
    }

    /**
     * 获取徽章信息
     */
    public MedalData getMedalData() {
        return (strategy == null) ? null : strategy.medal;
    }

}

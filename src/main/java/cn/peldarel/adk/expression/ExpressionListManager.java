/*
 * Keeps the expression list in memory and mirrors it in a key-value cache as JSON. It refreshes
 * the list from the server with command 1025000. The constructor works in order: it registers the
 * response listener, starts an asynchronous read of the cached copy, and then sends the request.
 * Whenever a list arrives, from the cache or the server, updateDownloadState marks each item by
 * checking its files on disk. getExpressionList falls back to a synchronous cache read when the
 * field is still empty.
 */
package cn.peldarel.adk.expression;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionListData;
import cn.peldarel.adk.expression.message.ExpressionListResponsedMessage;
import cn.peldarel.adk.post.convert.ExpressionLoader;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.cache.KVCache;
import cn.peldarel.adp.lib.util.FileUtil;
import cn.peldarel.adp.lib.util.JsonUtil;

import java.io.File;

/**
 * Lazily created singleton that holds the expression list, stored as JSON under the cache key
 * "expresson_list". Creating it asks the server for the current list.
 */
public class ExpressionListManager {
    public ExpressionListData expressionList = null;

    private ExpressionListManager() {
        // Registering before sending makes sure the reply to the request below has a listener.
        MessageManager.getInstance().registerListener(listListener);
        // The cached value arrives through a callback. When nothing is cached, the value is null
        // and expressionList is left unchanged.
        loadFromCache();
        MessageManager.getInstance().sendMessage(new BBBaseHttpMessage(1025000));
    }

    private void loadFromCache() {
        DbCacheManager.getInstance().getCache().get("expresson_list", new KVCache.Callback<String>() {
            @Override
            public void onLoaded(String key, String value) {
                if (value != null) {
                    expressionList = JsonUtil.fromJson(value, ExpressionListData.class);
                    updateDownloadState();
                }
            }
        });
    }

    /**
     * Stays null until the first getInstance call, which also triggers the network request.
     */
    public static ExpressionListManager instance;

    public static ExpressionListManager getInstance() {
        if (instance == null) {
            instance = new ExpressionListManager();
        }
        return instance;
    }

    public ExpressionListData getExpressionList() {
        if (expressionList == null) {
            // This is a direct read of the same cache key, for callers that run before the
            // asynchronous load has filled the field. The result is stored, so later calls skip
            // the read.
            String str = (String) DbCacheManager.getInstance().getCache().get("expresson_list");
            expressionList = JsonUtil.fromJson(str, ExpressionListData.class);
        }
        return expressionList;
    }

    public void saveExpressionList(ExpressionListData list) {
        expressionList = list;
        // Overwriting the cached JSON means the next loadFromCache sees this list.
        DbCacheManager.getInstance().getCache().put("expresson_list", JsonUtil.toJson(list));
        updateDownloadState();
    }

    public void updateDownloadState() {
        if (expressionList == null || expressionList.exprList == null) {
            return;
        }

        // an expression counts as downloaded only if its folder exists and holds at least one item
        for (ExpressionAbsData item : expressionList.exprList) {
            // The folder name comes from the item's expression field. For example, "abc" resolves
            // "/.expression/abc".
            File fd = FileUtil.getFile("/.expression/" + item.expression);
            boolean hasDownLoad=false;
            if (fd != null && fd.exists()) {
                // An existing folder is not enough. Its loaded content must hold at least one
                // item.
                ExpressData eData = ExpressionLoader.loadExpression(item);
                if (eData != null && eData.mItems != null && eData.mItems.size() > 0) {
                    hasDownLoad = true;
                }
            }
            // The flag is written for every item, including false ones, so items removed from disk
            // lose a stale true.
            item.hasDownLoad=hasDownLoad;
        }

    }

    /**
     * This listens for the same command that the constructor sends.
     */
    private HttpMessageListener listListener = new HttpMessageListener(1025000) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            // On error the current list, whether cached or empty, is kept as it is.
            if (!msg.hasError()) {
                // The cast relies on this command being decoded into
                // ExpressionListResponsedMessage.
                ExpressionListResponsedMessage listMsg = (ExpressionListResponsedMessage) msg;
                expressionList = listMsg.getData();
                saveExpressionList(expressionList);
                updateDownloadState();
            }
        }
    };

}

/*
 * Exposes a key–value store backed by the BaseDataBean greenDAO table. Each method takes its DAO
 * from the application's DaoSession, runs one database operation synchronously and reports a
 * result map through the HelperListener. Keys and values are strings taken from the param map and
 * default to "" when absent. Reads answer with success plus the value or list, or with code 2000
 * when a key has no row.
 */
package com.dalberio.littlenurse.helper;

import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.db.BaseDataBean;
import com.dalberio.littlenurse.db.dao.BaseDataBeanDao;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheHelper {

    public void setCache(Map<String, Object> param, HelperListener helperListener) {
        BaseDataBean baseDataBean = new BaseDataBean();
        // A missing key is stored as "", so all entries without a key share that key.
        baseDataBean.setKey(MapUtils.getString(param, "key", ""));
        baseDataBean.setValue(MapUtils.getString(param, "value", ""));
        BaseDataBeanDao baseDataBeanDao = AppContext.getAppContext().getDaoSession().getBaseDataBeanDao();
        // insertOrReplace replaces an existing row only on a primary-key conflict; otherwise it
        // inserts a new row.
        baseDataBeanDao.insertOrReplace(baseDataBean);
        helperListener.onResults(WXResultsUtils.success(null), null);
    }

    public void getCache(Map<String, Object> param, HelperListener helperListener) {
        BaseDataBeanDao baseDataBeanDao = AppContext.getAppContext().getDaoSession().getBaseDataBeanDao();
        // unique() returns null when no row matches, which gives the 2000 result, and it throws if
        // more than one row has this key.
        BaseDataBean baseDataBean = baseDataBeanDao.queryBuilder().where(BaseDataBeanDao.Properties.Key.eq(MapUtils.getString(param, "key", ""))).build().unique();
        if (baseDataBean != null) {
            helperListener.onResults(WXResultsUtils.success(baseDataBean.getValue()), null);
        } else {
            helperListener.onResults(WXResultsUtils.other(2000, "没有获取到数据"), null);
        }
    }

    public void delCache(Map<String, Object> param, HelperListener helperListener) {
        BaseDataBean baseDataBean = new BaseDataBean();
        baseDataBean.setKey(MapUtils.getString(param, "key", ""));
        BaseDataBeanDao baseDataBeanDao = AppContext.getAppContext().getDaoSession().getBaseDataBeanDao();
        baseDataBeanDao.delete(baseDataBean);
        helperListener.onResults(WXResultsUtils.success(null), null);
    }

    /**
     * Returns only the values, without their keys, in the order loadAll yields them; an empty
     * table gives an empty list.
     */
    public void getAllCache(HelperListener helperListener) {
        BaseDataBeanDao baseDataBeanDao = AppContext.getAppContext().getDaoSession().getBaseDataBeanDao();
        List<BaseDataBean> BaseDataBeanList = baseDataBeanDao.loadAll();
        List<String> datas = null;
        if (BaseDataBeanList != null) {
            datas = new ArrayList<String>();
            for (int i = 0; i < BaseDataBeanList.size(); i++) {
                datas.add(BaseDataBeanList.get(i).getValue());
            }
        }
        helperListener.onResults(WXResultsUtils.success(datas), null);
    }

    public void delAllCache(HelperListener helperListener) {
        BaseDataBeanDao baseDataBeanDao = AppContext.getAppContext().getDaoSession().getBaseDataBeanDao();
        // Removes every row of the table, not only the entries written through setCache.
        baseDataBeanDao.deleteAll();
        helperListener.onResults(WXResultsUtils.success(null), null);
    }

    /**
     * Works like getAllCache, with the same loadAll pass, but collects keys instead of values.
     */
    public void getAllKey(HelperListener helperListener) {
        BaseDataBeanDao baseDataBeanDao = AppContext.getAppContext().getDaoSession().getBaseDataBeanDao();
        List<BaseDataBean> BaseDataBeanList = baseDataBeanDao.loadAll();
        List<String> datas = null;
        if (BaseDataBeanList != null) {
            datas = new ArrayList<String>();
            for (int i = 0; i < BaseDataBeanList.size(); i++) {
                datas.add(BaseDataBeanList.get(i).getKey());
            }
        }
        helperListener.onResults(WXResultsUtils.success(datas), null);
    }

    public void setFunc(String key, Map<String, Object> param, HelperListener helperListener) {
        switch (key) {
            default:
                break;
        }
    }

}

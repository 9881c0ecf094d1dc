/*
 * Keeps a per-account list of pending payment orders, plus plain string key/value pairs, in a
 * SharedPreferences file named from the prefix and the YSDK login open ID. The orders are stored
 * as a JSON array under the key "strs". getInstance rebuilds the singleton whenever the current
 * login record's open ID differs from the one the instance was built for. loadStrs reads the
 * array, drops orders whose order time is MAXTIME seconds old or older, rewrites the file when it
 * dropped or repaired entries, and merges the survivors into needPayOrders. appendStrs and
 * removeOrder first call loadStrs, then edit that map and write the whole map back, all while
 * holding the class lock.
 */
package com.telmerio.ysdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmerio.ysdk.CLog;
import com.telmerio.ysdk.bean.FilePayParams;
import com.kaopu.supersdk.model.params.PayParams;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraParams {

    /**
     * In seconds, because it is compared with currentTimeMillis()/1000 minus the stored order
     * time; 15 × 86400 = 1296000.
     */
    public static final long MAXTIME = 1296000; //超时时间, 15天

    public static final String SettingFile = "ExtraParams_";
    public static final String TAG = "test_pay_file";

    protected SharedPreferences mSettings ;

    protected SharedPreferences.Editor mEditor;

    /**
     * Stored under "str4"; jsonToParams reads a missing state as 0, i.e. ORDER_STATE_HASPAY.
     */
    public static int ORDER_STATE_ERROR = 2;
    public static int ORDER_STATE_UNKNOW = 1;
    public static int ORDER_STATE_HASPAY = 0;

    private static ExtraParams mInstance = null;

    /**
     * Keyed by order ID, so a second order with the same ID replaces the first; appendStrs and
     * removeOrder write this map's entries, not the file's, back to storage.
     */
    private HashMap<String, FilePayParams> needPayOrders = new HashMap<>(); //维护的订单集合, 永远保持最新

    /**
     * Open ID the preferences file was opened for; getInstance compares the current login record
     * against it.
     */
    private String nowID = "";

    private ExtraParams(Context context, String openID) {
        nowID = openID;
        // One file per open ID, so one account's orders are not seen under another account.
        mSettings = context.getSharedPreferences(SettingFile + openID, Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    public static ExtraParams getInstance(Context context) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // The "" + prefix stops a null nowID from throwing; a null ret.open_id never equals it, so
        // a new instance is built on each call.
        if (mInstance == null || !("" + mInstance.nowID).equals(ret.open_id)) {
            synchronized (ExtraParams.class) {
                // Re-read under the lock so a thread that waited does not replace an instance
                // another thread just built for the same ID.
                YSDKApi.getLoginRecord(ret);
                if (mInstance != null && ("" + mInstance.nowID).equals(ret.open_id)) {
                    return mInstance;
                }
                // The application context keeps the long-lived singleton from holding an activity.
                mInstance = new ExtraParams(context.getApplicationContext(), ret.open_id);
            }
        }
        return mInstance;
    }

    public boolean contains(String key) {
        return mSettings.contains(key);
    }


    /**
     * With needRemove true the "strs" key is deleted after reading, and the still-valid orders are
     * only returned.
     */
    private LinkedList<FilePayParams> loadStrs(boolean needRemove) {
        synchronized (ExtraParams.class) {
            LinkedList<FilePayParams> list = new LinkedList<FilePayParams>();
            try {
                // A missing key reads as an empty array.
                JSONArray array = new JSONArray(mSettings.getString("strs", "[]"));
                CLog.d(TAG, "查询文件订单记录:" + array.toString());

                long now = System.currentTimeMillis() / 1000;
                boolean needSave = false;

                for (int i = 0; i < array.length(); i++) {
                    FilePayParams params = jsonToParams(array.getJSONObject(i));

                    try {
                        // Order time is parsed as epoch seconds; with time 1000 and now 1297000
                        // the difference equals MAXTIME, so the order is dropped because the test
                        // is >=.
                        long time = Long.parseLong(params.getPayParams().getOrderTime());
                        if (now - time >= MAXTIME) {
                            CLog.d(TAG, "超时订单:" + array.toString());
                            needSave = true;
                            needPayOrders.remove(params.getPayParams().getOrderid());
                        } else {
                            // addFirst puts the entries in the reverse of their stored order.
                            list.addFirst(params);
                        }
                    } catch (Exception e) {
                        needSave = true;
                        params.getPayParams().setOrderTime("" + now);
                        list.addFirst(params);
                    }
                }

                // needRemove takes precedence over needSave, so the file is never rewritten and
                // removed in the same call.
                if (needRemove) {
                    mEditor.remove("strs");
                    mEditor.commit();
                } else if (needSave) {
                    CLog.d(TAG, "存在超时订单, 重写文件");
                    JSONArray allOrder = new JSONArray();
                    for (FilePayParams p : list) {
                        allOrder.put(paramsToJson(p));
                    }
                    saveStrs(allOrder);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return list;
        }
    }

    /**
     * Merges the file's valid orders into needPayOrders; map entries absent from the file are
     * kept.
     */
    public LinkedList<FilePayParams> loadStrs() {
        synchronized (ExtraParams.class) {
            LinkedList<FilePayParams> list = loadStrs(false);
            if (list != null) {
                for (FilePayParams params : list) {
                    needPayOrders.put(params.getPayParams().getOrderid(), params);
                }
            }
            return list;
        }
    }

    /**
     * 移出
     * @param orderid
     */
    public void removeOrder(String orderid) {
        CLog.d(TAG, "订单扣款成功, 删除记录:" + orderid);
        synchronized (ExtraParams.class) {
            // Reloading first brings in the file's orders and drops expired ones before the whole
            // map is written back.
            loadStrs();  //先读
            needPayOrders.remove(orderid);
            JSONArray allOrder = new JSONArray();
            // HashMap iteration order decides the file order, not insertion order.
            for (String key : needPayOrders.keySet()) {
                allOrder.put(paramsToJson(needPayOrders.get(key)));
            }
            saveStrs(allOrder);
        }
    }

    /**
     * 写入文件
     * @param orders
     */
    private void saveStrs(JSONArray orders) {
        synchronized (ExtraParams.class) {
            // commit writes synchronously, so the file is updated before the lock is released.
            mEditor.putString("strs", orders.toString());
            mEditor.commit();
        }
    }

    /**
     * 追加写入
     * @param params
     * @param orderState
     */
    public void appendStrs(PayParams params, int orderState) {
        FilePayParams filePayParams = new FilePayParams();
        filePayParams.setPayParams(params);
        filePayParams.setOrderState(orderState);
        CLog.d(TAG, "tx订单写入文件:" + filePayParams.getPayParams().getOrderid());

        // Orders more than MAXTIME seconds old are not stored; a non-numeric order time makes
        // parseLong throw out of this method.
        if (filePayParams == null ||
                System.currentTimeMillis() / 1000 - Long.parseLong(filePayParams.getPayParams().getOrderTime()) > MAXTIME) {
            CLog.d(TAG, "订单为空, 或订单超过15天" + filePayParams.getPayParams().getOrderid());
            return;
        }

        synchronized (ExtraParams.class) {
            loadStrs();  //先读
            try {
                // Overwrites any entry with the same order ID, e.g. to record a new state.
                needPayOrders.put(params.getOrderid(), filePayParams); //补入维护列表
                JSONArray allOrder = new JSONArray();
                for (String key : needPayOrders.keySet()) {
                    allOrder.put(paramsToJson(needPayOrders.get(key)));
                }
                saveStrs(allOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 参数转json
     * @param params
     * @return
     */
    private JSONObject paramsToJson(FilePayParams params) {
        JSONObject json = new JSONObject();
        try {
            // Amount is written as a string and read back with optDouble; order time stays a
            // string.
            json.put("str1", params.getPayParams().getOrderid());
            json.put("str2", params.getPayParams().getAmount() + "");
            json.put("str3", params.getPayParams().getOrderTime());
            json.put("str4", params.getOrderState());
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * json转参数
     * @param json
     * @return
     */
    private FilePayParams jsonToParams(JSONObject json) {
        PayParams payParams = new PayParams();
        // A missing "str1" keeps PayParams' default order ID.
        payParams.setOrderid(json.optString("str1", payParams.getOrderid()));
        payParams.setAmount(json.optDouble("str2", 0));
        payParams.setOrderTime(json.optString("str3", ""));
        FilePayParams params = new FilePayParams();
        params.setPayParams(payParams);
        params.setOrderState(json.optInt("str4", 0));
        return params;
    }

    /**************************************************************
     * 			基本数据
     **************************************************************/
    /**
     * 保存数据
     * @param key
     * @param value
     */
    public void saveKey(String key, String value){
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 移除
     * @param key
     */
    public void removeKey(String key){
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * 全部清除
     */
    public void clearkeys(){
        // Also erases the stored orders; needPayOrders is not cleared, so a later appendStrs or
        // removeOrder writes its entries back.
        mEditor.clear();
        mEditor.commit();
    }

}

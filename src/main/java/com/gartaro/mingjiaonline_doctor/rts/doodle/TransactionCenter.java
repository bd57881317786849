package com.gartaro.mingjiaonline_doctor.rts.doodle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 白板数据收发中心：指令列表编码为JSON经RTS数据通道发送；收到的数据按会话分发给观察者，
 * 画板未初始化时收到的同步数据先缓存，画板打开后回放
 */
public class TransactionCenter {
    private static final TransactionCenter INSTANCE = new TransactionCenter();
    private final Gson gson = new Gson();
    private final Map<String, TransactionObserver> observers = new ConcurrentHashMap<>();
    //会话id -> (账号 -> 该账号的同步笔迹)
    private final Map<String, Map<String, List<Transaction>>> syncCache = new ConcurrentHashMap<>();
    private boolean doodleViewInited;

    public static TransactionCenter getInstance() {
        return INSTANCE;
    }

    public void setDoodleViewInited(boolean inited) {
        doodleViewInited = inited;
    }

    public Map<String, Map<String, List<Transaction>>> getSyncCache() {
        return syncCache;
    }

    public Map<String, List<Transaction>> getSyncDataMap(String sessionId) {
        return syncCache.get(sessionId);
    }

    void registerObserver(String sessionId, TransactionObserver observer) {
        if (observer == null) observers.remove(sessionId);
        else observers.put(sessionId, observer);
    }

    //toAccount为空时发给会话内所有人
    public void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
        byte[] data = gson.toJson(transactions).getBytes(StandardCharsets.UTF_8);
        RTSManager2.getInstance().sendData(new RTSTunData(sessionId, toAccount, data, data.length));
    }

    public void onReceive(String sessionId, String account, String json) {
        List<Transaction> transactions;
        try {
            transactions = gson.fromJson(json, new TypeToken<List<Transaction>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (transactions == null || transactions.isEmpty()) return;
        TransactionObserver observer = observers.get(sessionId);
        if (!transactions.get(0).isSync()) {
            if (observer != null) observer.onTransaction(account, transactions);
            return;
        }
        //同步数据按笔迹所属账号分组
        Map<String, List<Transaction>> byUid = new HashMap<>();
        for (Transaction t : transactions) {
            List<Transaction> list = byUid.get(t.getUid());
            if (list == null) byUid.put(t.getUid(), list = new ArrayList<>());
            list.add(t);
        }
        for (Map.Entry<String, List<Transaction>> entry : byUid.entrySet()) {
            if (doodleViewInited && observer != null) {
                observer.onTransaction(entry.getKey(), entry.getValue());
            } else {
                Map<String, List<Transaction>> session = syncCache.get(sessionId);
                if (session == null) syncCache.put(sessionId, session = new ConcurrentHashMap<>());
                List<Transaction> cached = session.get(entry.getKey());
                if (cached == null) session.put(entry.getKey(), cached = new ArrayList<>());
                cached.addAll(entry.getValue());
            }
        }
    }
}

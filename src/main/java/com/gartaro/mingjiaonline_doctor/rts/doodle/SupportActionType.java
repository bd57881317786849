package com.gartaro.mingjiaonline_doctor.rts.doodle;

import com.gartaro.mingjiaonline_doctor.rts.doodle.action.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * 白板支持的动作类型注册表：类型值 -> 动作类
 */
public class SupportActionType {
    private static final SupportActionType INSTANCE = new SupportActionType();
    private final Map<Integer, Class<? extends Action>> actionTypes = new HashMap<>();

    public static SupportActionType getInstance() {
        return INSTANCE;
    }

    public void addSupportActionType(int type, Class<? extends Action> clazz) {
        actionTypes.put(type, clazz);
    }
}

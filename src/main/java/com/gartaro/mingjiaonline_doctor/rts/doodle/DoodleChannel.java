/*
 * Keeps one drawer's pen state: the stroke in progress, the finished actions, and the current
 * colour and width.
 */
package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.graphics.Color;

import com.gartaro.mingjiaonline_doctor.rts.doodle.action.Action;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一路绘制通道（本地或某个远端用户）：当前笔迹、历史笔迹、颜色、粗细、类型
 */
public class DoodleChannel {
    public Action action;
    /**
     * Iteration works on a snapshot, so another thread can add actions while the list is being
     * drawn without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
    public int paintColor = Color.BLACK;
    public int paintSize = 5;
    private int type;
    private int lastPaintColor = Color.BLACK;

    public void setColor(int color) {
        paintColor = color;
        lastPaintColor = color;
    }

    public void setSize(int size) {
        // Zero or negative sizes are ignored and the old width is kept.
        if (size > 0) paintSize = size;
    }

    //切换绘制类型时恢复画笔颜色（橡皮擦之后）
    public void setType(int type) {
        this.type = type;
        paintColor = lastPaintColor;
    }

    //橡皮擦：用背景色绘制，size为擦除宽度
    public void setEraseType(int bgColor, int size) {
        // lastPaintColor is left alone, so after erasing with white a later setType restores red
        // if red was last set.
        paintColor = bgColor;
        if (size > 0) paintSize = size;
    }
}

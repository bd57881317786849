package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.graphics.Color;

import com.gartaro.mingjiaonline_doctor.rts.doodle.action.Action;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一路绘制通道（本地或某个远端用户）：当前笔迹、历史笔迹、颜色、粗细、类型
 */
public class DoodleChannel {
    public Action action;
    public CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
    public int paintColor = Color.BLACK;
    public int paintSize = 5;
    private int type;
    private int lastPaintColor = Color.BLACK;
    private int lastPaintSize = 5;

    public void setColor(int color) {
        paintColor = color;
        lastPaintColor = color;
    }

    public void setSize(int size) {
        if (size > 0) {
            paintSize = size;
            lastPaintSize = size;
        }
    }

    public void setType(int type) {
        this.type = type;
        paintColor = lastPaintColor;
        paintSize = lastPaintSize;
    }

    public int getType() {
        return type;
    }

    //橡皮擦：用背景色绘制，size为擦除宽度
    public void setEraseType(int bgColor, int size) {
        paintColor = bgColor;
        if (size > 0) paintSize = size;
    }
}

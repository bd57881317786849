package com.gartaro.mingjiaonline_doctor.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Base for one drawn shape. It is built at the touch-down point and grows through onMove.
 */
public abstract class Action {
    //开始的x坐标
    protected float startX;
    //开始的y坐标
    protected float startY;
    //为了展示指轨迹 记录move之前的x坐标
    protected float stopX;
    //为了展示指轨迹 记录move之前的y坐标
    protected float stopY;
    //笔颜色
    protected int color = Color.BLACK;
    //笔大小
    protected int size;

    /**
     * 图形绘制准备
     * @param x1 起始x坐标
     * @param y1 起始y坐标
     * @param color 图形颜色
     * @param size 图形粗度
     */
    Action(float x1,float y1,int color,int size){
        this.startX = x1;
        this.startY = y1;
        // Stop starts equal to start, so the shape has zero extent until the first onMove.
        this.stopX = x1;
        this.stopY = y1;
        this.color = color;
        this.size = size;
    }

    /**
     * Does nothing by default.
     */
    public void onStart(Canvas canvas){

    }

    public abstract void onMove(float x,float y);

    public abstract void onDraw(Canvas canvas);

    /**
     * The base class never counts as sequential; a subclass must override this to return true.
     */
    public boolean isSequentialAction(){
        return false;
    }

}

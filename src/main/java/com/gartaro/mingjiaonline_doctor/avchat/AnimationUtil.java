/*
 * Stateless singleton that slides a view horizontally in or out, measured in the view's own width.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 侧边面板从左边滑入、滑出
 */
public class AnimationUtil {

    private static final AnimationUtil instance = new AnimationUtil();

    public static AnimationUtil with() {
        return instance;
    }

    /**
     * 从左边滑入到原位置并显示
     */
    public void leftMoveToViewLocation(View view, long duration) {
        // The view is made visible before the slide-in starts so the animation is drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(-1f, 0f, duration));
    }

    /**
     * 从原位置滑出到左边并隐藏
     */
    public void moveToViewleft(View view, long duration) {
        view.startAnimation(slide(0f, -1f, duration));
        view.setVisibility(View.GONE);
    }

    private Animation slide(float fromX, float toX, long duration) {
        // With RELATIVE_TO_SELF, -1 is one full view width to the left and 0 is the view's own
        // position; the vertical offset stays 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        return animation;
    }
}

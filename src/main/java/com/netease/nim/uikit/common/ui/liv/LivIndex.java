/*
 * Links a LetterIndexView to a ListView. Touching a letter shows the optional hit label and
 * background image and scrolls the list to that letter's group, and releasing hides them. The map
 * is read on each hit, so changes made to that same map take effect.
 */
package com.netease.nim.uikit.common.ui.liv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * 字母索引条与列表的联动：按下字母时列表跳到该分组
 */
public class LivIndex {
    private final ListView listView;
    private final LetterIndexView livIndex;

    /**
     * lblLetterHit and imgBackLetter may be null. indexes maps a letter to its position among data
     * rows, with header views not counted.
     */
    public LivIndex(ListView listView, LetterIndexView livIndex, final TextView lblLetterHit, final ImageView imgBackLetter,
                    final Map<String, Integer> indexes) {
        this.listView = listView;
        this.livIndex = livIndex;
        livIndex.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                if (lblLetterHit != null) {
                    lblLetterHit.setVisibility(View.VISIBLE);
                    lblLetterHit.setText(letter);
                }
                if (imgBackLetter != null) {
                    imgBackLetter.setVisibility(View.VISIBLE);
                }
                Integer index = indexes.get(letter);
                if (index != null) {
                    // Headers take the first list positions, so one header turns data position 5
                    // into list position 6. A letter missing from the map leaves the list where it
                    // is.
                    LivIndex.this.listView.setSelection(index + LivIndex.this.listView.getHeaderViewsCount());
                }
            }

            @Override
            public void onCancel() {
                if (lblLetterHit != null) {
                    lblLetterHit.setVisibility(View.INVISIBLE);
                }
                if (imgBackLetter != null) {
                    imgBackLetter.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void show() {
        livIndex.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, unlike INVISIBLE, also frees the strip's layout space.
        livIndex.setVisibility(View.GONE);
    }
}

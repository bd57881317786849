/*
 * Fragment base that carries the id of the container view it belongs in; UI.addFragment reads it,
 * so set it before that call, as it defaults to 0.
 */
package com.netease.nim.uikit.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * UIKit Fragment 基类，记录放置它的容器
 */
public class TFragment extends Fragment {
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}

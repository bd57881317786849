/*
 * Splits fragment setup into two hooks. initView builds the view that onCreateView returns, and
 * initData runs later from onActivityCreated, after the host activity has been created, so
 * subclasses can read activity-level state there.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.common.util.log.LogUtil;

public abstract class BaseFragment extends Fragment {
    /** 关键的一步，将显示View和初始化数据分割除来 */
    protected abstract View initView();
    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("fragment","create_view");
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("fragment","activity_create");
        super.onActivityCreated(savedInstanceState);
        initData();
    }

}

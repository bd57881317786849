package com.gartaro.mingjiaonline_doctor.main.fragment;

import androidx.fragment.app.Fragment;

/**
 * 病例历史标签页的抽象类
 */
public abstract class ClinicHistoryTabFragment extends Fragment {

    /**
     * 选中的时候会回调的方法
     */
    public abstract void onCurrent();

}

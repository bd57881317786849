/*
 * Activity built on the UI base class whose onCreate only passes the saved state to the
 * superclass, without setting a layout.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.activity.UI;

public class FollowUpRecordsActivity extends UI{
    private RecyclerView rvList;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

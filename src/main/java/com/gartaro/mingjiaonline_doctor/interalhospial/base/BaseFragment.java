/*
 * Gives fragments a common setup: the attached context is kept as an Activity, the view comes from
 * getContentLayout, and initView runs once the view exists. It also shows and hides a loading
 * dialog that is built on first use and then reused.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog.WaitDialog;

/**
 * 互联网医院 Fragment 基类：布局 getContentLayout()，视图建好后调用 initView()
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected View mContentView;
    private BaseDialog mLoadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means this fragment must be hosted by an Activity.
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, since the fragment manager adds the
        // returned view itself.
        mContentView = inflater.inflate(getContentLayout(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected abstract int getContentLayout();

    protected abstract void initView();

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // Built with mContext, so it needs onAttach to have run first.
            mLoadingDialog = new WaitDialog.Builder(mContext).setMessage(R.string.loading).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

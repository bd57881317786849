/*
 * Base for tab pages: keeps the attached Context, offers an onCurrent hook that does nothing by
 * default, and manages one reused loading dialog tied to the host activity.
 */
package com.netease.nim.uikit.common.fragment;

import android.content.Context;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.gartaro.mingjiaonline_doctor.R;

/**
 * 主界面各页签的基类
 */
public class TabFragment extends TFragment {
    protected Context mContext;
    private UIProgressDialog mUIProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays set after detach; nothing clears it.
        mContext = context;
    }

    /** 切换到本页签时调用 */
    public void onCurrent() {
    }

    public void showWeiXinLoading() {
        // With no attached activity there is no window to show in, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        // Created once against the first activity seen and reused for later shows.
        if (mUIProgressDialog == null) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(getActivity())
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0f);
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    public void DissWeiXinLoading() {
        if (mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }
}

/*
 * Lets the doctor manage a server-side list of quick-reply phrases: view them, delete one, open
 * one in the editor, or add a new one up to 30. Each onResume fetches the list for the current
 * account, so changes made in UpdateReplyActivity show on return. The fetch and the delete call
 * both answer with a list. On code 0 that list replaces the local one, feeds the adapter and is
 * saved to ListDataSave under QUICK_REPLY. Tapping an item stores it in selectBean and asks for
 * confirmation; confirming shows a loading view and sends the delete, whose callbacks close that
 * view.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.adapter.UpdateReplyAdater;
import com.netease.nim.uikit.util.ListDataSave;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.QuickReolyBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class EditQuickReplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Working copy of the latest server list, cleared and refilled on each successful response and
     * handed to both the adapter and ListDataSave.
     */
    private List<QuickReolyBean> reolyBeanList = new ArrayList<>();
    private RecyclerView rvReply;
    private UpdateReplyAdater adater;
    /**
     * Both dialogs are built on first use and kept for reuse.
     */
    private Dialog dialog;
    /**
     * Item chosen for deletion; the item click sets it before the delete dialog shows, and
     * deleteReply reads its ID.
     */
    private QuickReolyBean selectBean;
    private Dialog deleteDialog;


    @Override
    protected void loadViewLayout() {
            setContentView(R.layout.activity_update_quick_reply);
    }

    @Override
    protected void findViewById() {
        rvReply = findViewById(R.id.rvReply);
        rvReply.setLayoutManager(new LinearLayoutManager(this));
        adater = new UpdateReplyAdater();
        rvReply.setAdapter(adater);
        adater.setOnClick(new UpdateReplyAdater.OnClick() {
            @Override
            public void onClick(int position) {
                // position indexes the adapter's current data, so selectBean is the item shown in
                // that row.
                selectBean = adater.getData().get(position);
                showDeleteDialog();
            }

            @Override
            public void onEdit(QuickReolyBean bean) {
                // Editing hands the item and the adapter's item count to the editor.
                UpdateReplyActivity.goIntent(EditQuickReplyActivity.this, bean,adater.getItemCount());
            }
        });

    }

    @Override
    protected void setListener() {
        findViewById(R.id.tvAddQuickReply).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which includes the first start and each return from
        // UpdateReplyActivity.
        getReply();
    }

    private void getReply() {
        RetrofitManager.getInstance().getService()
                .getDoctorQuickReplyList(MyApplication.getInstance().accountID)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<List<QuickReolyBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are dropped silently; the list keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBase<List<QuickReolyBean>> listResponseBase) {
                        try {
                            if (listResponseBase != null) {
                                // Only code 0 changes anything; any other code leaves the list and
                                // the cache as they were, with no message.
                                if (listResponseBase.getCode() == 0) {
                                    reolyBeanList.clear();
                                    reolyBeanList.addAll(listResponseBase.getData());
                                    adater.setNewData(reolyBeanList);

                                    // The placeholder text is registered as the adapter's empty
                                    // view on every successful fetch.
                                    View tipViewRecord = LayoutInflater.from(EditQuickReplyActivity.this).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                                    TextView tips = tipViewRecord.findViewById(R.id.tips);
                                    tips.setText("您还没有添加常用语～");
                                    adater.setEmptyView(tipViewRecord);

                                    // Stores the fresh list locally under the QUICK_REPLY name and
                                    // key.
                                    ListDataSave mDataSave = new ListDataSave(EditQuickReplyActivity.this, "QUICK_REPLY");
                                    mDataSave.setDataList("QUICK_REPLY", reolyBeanList);
                                }
                            }
                        } catch (Exception e) {
                            // A null data list makes ArrayList.addAll throw, and that lands here
                            // and is only logged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void deleteReply() {
        // Sends the account ID and selectBean's ID; the list in the response then replaces the
        // local one.
        RetrofitManager.getInstance().getService()
                .deleteDoctorQuickReply(MyApplication.getInstance().accountID, selectBean.getId())
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<List<QuickReolyBean>>>() {
                    @Override
                    public void onCompleted() {
                        // The loading view opened by the delete dialog's confirm button is closed
                        // in every callback, so it goes away on success, on an error code or on a
                        // failed call.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<List<QuickReolyBean>> listResponseBase) {
                        try {
                            dissWeiXinLoading();
                            if (listResponseBase != null) {
                                if (listResponseBase.getCode() == 0) {
                                    // Empties the adapter's current rows and redraws before the
                                    // new list is installed.
                                    adater.getData().clear();
                                    adater.notifyDataSetChanged();
                                    reolyBeanList.clear();
                                    reolyBeanList.addAll(listResponseBase.getData());
                                    adater.setNewData(reolyBeanList);

                                    ListDataSave mDataSave = new ListDataSave(EditQuickReplyActivity.this, "QUICK_REPLY");
                                    mDataSave.setDataList("QUICK_REPLY", reolyBeanList);
                                } else {
                                    // Unlike getReply, a non-zero code here is shown to the user
                                    // as a toast with the server's message.
                                    ToastUtils.showText(EditQuickReplyActivity.this, listResponseBase.getMsg());
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddQuickReply:
                // 30 is the cap: at 30 items the limit dialog shows instead of the editor. Below
                // that the editor opens with a null bean for a new phrase plus the current count,
                // e.g. 29.
                if (adater.getData().size() == 30) {
                    showDialog();
                }else {
                    UpdateReplyActivity.goIntent(this, null,adater.getData().size());
                }
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    protected void processLogic() {

    }

    private void showDialog() {
        // Created once, then reused; both buttons only dismiss it.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        case R.id.tv_cancel:
                        case R.id.tv_queding:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            dialog.setContentView(R.layout.zixun_relative_dialog);
            dialog.setCanceledOnTouchOutside(false);
            Window d = dialog.getWindow(); // 获取对话框的窗口
            WindowManager.LayoutParams p = d.getAttributes(); // 获取对话框当前的参数值
            // Width is 86.13% of the screen width, truncated to an int; e.g. 1080 px gives 930.
            p.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);    //设置宽度
            ((TextView) dialog.findViewById(R.id.tv_title)).setText("温馨提示");
            ((TextView) dialog.findViewById(R.id.tv_zixun_tip_content)).setText("抱歉，最多能添加30条常用语，您已添加了30条。请删除后再进行添加，或直接编辑修改内容。");
            ((TextView) dialog.findViewById(R.id.tv_cancel)).setOnClickListener(listener);
            TextView ok = (TextView) dialog.findViewById(R.id.tv_queding);
            ok.setText(getString(R.string.queding_ok));
            ok.setOnClickListener(listener);
        }

        // Skips show() when the dialog is already visible, so repeated taps do not stack it.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    private void showDeleteDialog() {

        // Same layout as the limit dialog but with delete wording; it is built once, so its
        // listener always deletes whatever selectBean holds at that moment.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            deleteDialog.dismiss();

                            break;
                        // Confirm closes the dialog, shows the loading view, then sends the
                        // delete; cancel only closes it.
                        case R.id.tv_queding:
                            deleteDialog.dismiss();
                            showWeiXinLoading();
                             deleteReply();
                            break;

                    }
                }
            };
            deleteDialog.setContentView(R.layout.zixun_relative_dialog);
            deleteDialog.setCanceledOnTouchOutside(false);
            Window d = deleteDialog.getWindow(); // 获取对话框的窗口
            WindowManager.LayoutParams p = d.getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);    //设置宽度
            ((TextView) deleteDialog.findViewById(R.id.tv_title)).setText("温馨提示");
            ((TextView) deleteDialog.findViewById(R.id.tv_zixun_tip_content)).setText("是否确定要删除这条常用语？");
            ((TextView) deleteDialog.findViewById(R.id.tv_cancel)).setOnClickListener(listener);
            TextView ok = (TextView) deleteDialog.findViewById(R.id.tv_queding);
            ok.setText(getString(R.string.queding_ok));
            ok.setOnClickListener(listener);
        }

        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }

    }


}

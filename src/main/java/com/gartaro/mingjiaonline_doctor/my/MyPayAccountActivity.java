/*
 * Shows the user's saved withdrawal accounts, read from the local bank-card database, and lets the
 * user add an account through AddBankCardActivity or remove one through an action sheet. onCreate
 * sets up the layout first, then finds the views and attaches listeners, and only then loads the
 * cards. A tapped card is stored in deletitembank until the user confirms removal. On confirmation
 * a 15-second timeout message is posted to handler and NetTool.deletePayAccount runs on the thread
 * pool with that same handler. When delete_ok arrives, the card is dropped from both the database
 * and the adapter's list.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.BankCardDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.fragment.ActionSheet;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * 类描述:提现账号列表
 */

public class MyPayAccountActivity extends AppCompatActivity {
    /**
     * Request code for adding an account. onActivityResult never checks it, so any RESULT_OK reply
     * triggers a reload.
     */
    private static final int addreuset = 10;  //添加新账号
    /**
     * Values of Message.what that handler handles. TIME_OUT is posted here, delete_ok carries the
     * removed account id in obj, and delete_fail carries a text message in obj.
     */
    public static final int TIME_OUT = 6;
    public static final int delete_ok = 7;
    public static final int delete_fail = 8;
    private Context mContext;

    private TextView tv_titile, tv_plus;

    private My_Bank_card_Adapter adapter;

    private ListView cardlist_listview;

    /**
     * Whole list from BankCardDbHelper. When it is null or empty, no adapter is set in
     * processLogic.
     */
    private List<BankCard> mBankCards;    //用户的账号列表
    public final static String BANKCARD_BEAN = "bankcard_bean";
    private ActionSheet.Builder actionSheetbuilder;
    /**
     * Holds the card from the most recent item tap. The action sheet listener reads it when
     * removal is confirmed, so a later tap replaces the target.
     */
    private BankCard deletitembank;
    /**
     * Card passed in under BANKCARD_BEAN. It is null when the intent has no such extra, and it is
     * handed to every adapter built here.
     */
    private BankCard itembank;
    /**
     * Walks the view tree breadth first from the given root and logs each view whose
     * fitsSystemWindows flag is set. It only logs and changes no views.
     */
    private void breadthFirst(ViewGroup view) {
        Queue<View> queue = new ArrayDeque<>();
        queue.add(view);
        while (!queue.isEmpty()) {
            View cur = queue.poll();

            if (ViewCompat.getFitsSystemWindows(cur)) {
                Log.e("v", cur.toString());
            }

            if (cur instanceof ViewGroup) {
                ViewGroup cur_gp = (ViewGroup) cur;
                if (cur_gp.getChildCount() > 0) {
                    for (int i = 0; i < cur_gp.getChildCount(); i++) {
                        queue.add(cur_gp.getChildAt(i));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemUIVisibility();
        loadViewLayout();
        // Runs after loadViewLayout, so the inflated content views are already in the decor tree
        // being walked.
        breadthFirst((ViewGroup) getWindow().getDecorView());
        findViewById();
        setListener();
        processLogic();
    }
    protected void setSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0之后的版本，设置为沉浸式状态栏
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // ORs the new flags into the current visibility so any flags already set are kept.
            // Below Lollipop nothing is changed.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | option);
        }
    }
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_my_pay_account_list);
        itembank = (BankCard) getIntent().getSerializableExtra(BANKCARD_BEAN);
    }
    protected void findViewById() {
        tv_titile = (TextView) findViewById(R.id.tv_title);
        tv_plus = (TextView) findViewById(R.id.tv_plus);

        cardlist_listview = (ListView) findViewById(R.id.cardlist_listview);
    }

    protected void setListener() {
        setTheme(R.style.ActionSheetStyleIOS7);
        tv_titile.setText(R.string.my_withdraw_account);
        tv_plus.setOnClickListener(mOnClickListener);
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        cardlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card is taken from the adapter at the tapped position and kept for the
                // action sheet callback.
                deletitembank = (BankCard) parent.getAdapter().getItem(position);
                showActionSheet();
            }
        });
    }

    public void showActionSheet() {
        actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager());
        actionSheetbuilder.setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.remove_binding))
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener).show();
    }

    protected void processLogic() {
        //数据库中查询我的账号
        mBankCards = BankCardDbHelper.getInstance().getMyBankCards(mContext);
        // When there are no cards the list gets no adapter. onActivityResult creates one later if
        // a card is added.
        if (mBankCards != null && mBankCards.size() > 0) {
            adapter = new My_Bank_card_Adapter(mContext, mBankCards, itembank);
            cardlist_listview.setAdapter(adapter);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;
                case R.id.tv_plus:
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddBankCardActivity.class);
                    startActivityForResult(intent, addreuset);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The full list is re-read from the database instead of using the returned data
            // intent, so the new card appears however the adding screen stored it.
            mBankCards = BankCardDbHelper.getInstance().getMyBankCards(mContext);
            if (adapter == null) {
                adapter = new My_Bank_card_Adapter(mContext, mBankCards, itembank);
                cardlist_listview.setAdapter(adapter);
            } else {
                // The cast relies on the database helper returning an ArrayList.
                adapter.setUserinfos((ArrayList<BankCard>) mBankCards);
                adapter.notifyDataSetChanged();
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the previous toast so quick successive messages replace each other instead of
     * queuing.
     */
    private void showToast(String s) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private Toast mToast;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale setting to the base context first, then wraps the result with
        // ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));

    }

    private ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            showWeiXinLoading();
            // If no other message reaches handler within 15000 ms, the timeout toast is shown.
            handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                public void run() {
                    try {
                        // The network call runs off the main thread, and results come back through
                        // handler. An exception here is only printed, and the timeout still fires
                        // after 15 s.
                        NetTool.getInstance().deletePayAccount(MyPayAccountActivity.this, MyApplication.getInstance().accountID, deletitembank.getAccountId(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    ProgressDialog dialogView = null;

    public void showWeiXinLoading() {
        // The dialog is built once, on the first call, and reused afterwards. Repeated calls while
        // it is visible do not show it twice.
        if (mUIProgressDialog == null) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext).setMessage(0).setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo).setBackgroundRadiusResource(R.dimen.dp_radius_loading).create();
            mUIProgressDialog.setDimAmount(0.0f);
            // dialogCancelOutSide returns true here, so the cancelable setting is left as is. Only
            // an override returning false makes the dialog non-cancelable.
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    protected boolean dialogCancelOutSide() {
        return true;
    }

    public void DissWeiXinLoading() {
        // Skips dismissal once the activity is destroyed, because a network reply can reach
        // handler after the screen has closed.
        if (!isDestroyed() && mUIProgressDialog != null) {
            if (mUIProgressDialog.isShowing()) {
                mUIProgressDialog.dismiss();
            }
        }
    }

    private UIProgressDialog mUIProgressDialog;

    /**
     * Created during activity construction, so it runs on the main thread's looper and can touch
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any real reply cancels the pending timeout. The loading dialog is dismissed for
            // every message, including the timeout itself.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            DissWeiXinLoading();
            switch (msg.what) {
                case TIME_OUT:
                    showToast(getString(R.string.net_timeout_wait_moment_retry_again));
                    break;
                case delete_ok:
                    String obid = (String) msg.obj;
                    BankCardDbHelper.getInstance().deleteBankInfo(obid,MyPayAccountActivity.this);
                    // Removes only the first card whose account id matches obid. The break stops
                    // the scan there, so a duplicate id would stay in the list.
                    for (Iterator<BankCard> iter = adapter.userinfos.iterator(); iter.hasNext(); ) {
                        BankCard data = iter.next();
                        if (data.getAccountId().equals(obid)) {
                            iter.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case delete_fail:
                    String smsg = (String) msg.obj;
                    Toast.makeText(mContext,smsg,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

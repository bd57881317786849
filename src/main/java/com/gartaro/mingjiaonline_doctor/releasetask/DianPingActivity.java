/*
 * Collects a one-to-five star rating and optional text about a record identified by an id passed
 * in the launching Intent, and posts them to the server. Five check boxes act as stars. A click on
 * any of them runs pingjia, which records the rating in mNumber and redraws the boxes. The submit
 * button refuses to send until mNumber is non-zero, then calls addChatComment and waits for the
 * result. On success it opens TaskList2Activity and closes itself.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DianPingActivity extends BaseActivity {
    private APIService mService;

    /**
     * Preferred way to open this screen, because initIntent reads the id back from the "id" extra.
     * A launch without that extra leaves mId null, and null is what gets submitted.
     */
    public static void start(Context context,String id) {
        Intent intent = new Intent(context, DianPingActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dianping);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(0xff2faf98);
        }
        // The service and mId are set here, so both exist before the submit listener can fire.
        mService = RetrofitManager.getInstance().getService();
        initIntent();
    }
    /**
     * Id of the item being rated. It is read once from the launching Intent and sent unchanged as
     * the second argument of addChatComment.
     */
    private String mId;
    private void initIntent() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
    }

    @Override
    protected void processLogic() {

    }

    private TitleView mTitleView;
    private EditText mEditText;
    private TextView mTiJiao;

    /**
     * The five boxes are bound here in star order. initCkBox relies on this having run first,
     * because it puts these fields into mCheckBoxes by index.
     */
    @Override
    protected void findViewById() {
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mEditText = (EditText) findViewById(R.id.et);
        mTiJiao = (TextView) findViewById(R.id.tv_tijiao);

        mCheckBox = (CheckBox) findViewById(R.id.ck_big0);
        mCheckBox1 = (CheckBox) findViewById(R.id.ck_big1);
        mCheckBox2 = (CheckBox) findViewById(R.id.ck_big2);
        mCheckBox3 = (CheckBox) findViewById(R.id.ck_big3);
        mCheckBox4 = (CheckBox) findViewById(R.id.ck_big4);

    }

    /**
     * Assumes findViewById has already bound the views, since every helper here attaches listeners
     * to those fields.
     */
    @Override
    protected void setListener() {
        initTitleView();
        initCkBox();
        initTijiao();
    }

    private void initTijiao() {
        mTiJiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mNumber stays 0 until a star has been clicked, so this blocks a submission with
                // no rating and shows a toast instead.
                if (mNumber == 0) {
                    ToastUtils.showText(mContext,"请点评星星");
                    return;
                }

                // The loading dialog is closed in onNext, onError and onCompleted. A successful
                // call may therefore close it twice.
                showWeiXinLoading();

                // Sends the account id, the item id, the rating from 1 to 5, and the comment with
                // surrounding whitespace trimmed. An empty comment is sent as an empty string. The
                // request runs on the IO scheduler and the callbacks run on the main thread, so
                // they can touch views.
                mService.addChatComment(MyApplication.getInstance().accountID,mId,mNumber,mEditText.getText().toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBase<String>>() {
                            @Override
                            public void onCompleted() {
                                dissWeiXinLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                e.printStackTrace();
                                // Error handling is passed to HttpExceptionUtil. Only its cancel
                                // path shows anything to the user, and sure does nothing.
                                HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {

                                    }
                                    @Override
                                    public void cancel() {
                                        // Uses the application context, so the toast does not
                                        // depend on this activity still being alive.
                                        CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase<String> responseBase) {
                                dissWeiXinLoading();
                                // Code 0 means success. The data string is shown as the toast
                                // text, TaskList2Activity is opened, and this screen is finished
                                // so Back does not return to it. Any other code leaves the screen
                                // open and shows the server message.
                                if (responseBase.getCode() == 0) {
                                    ToastUtils.showText(mContext,responseBase.getData());
                                    Intent intent = new Intent(mContext,TaskList2Activity.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    ToastUtils.showText(mContext,responseBase.getMessage());
                                }
                            }
                        });
            }
        });
    }
    
    /**
     * Current rating. It is 0 until the first star click, then clickPosition + 1, so always in the
     * range 1 to 5 after that.
     */
    private int mNumber;
    private CheckBox mCheckBox;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private CheckBox mCheckBox4;
    /**
     * The list order matches the star positions 0 to 4 that pingjia uses. Reordering these adds
     * would change which boxes get checked.
     */
    private ArrayList<CheckBox> mCheckBoxes;
    private void initCkBox() {

        mCheckBoxes = new ArrayList<>();
        mCheckBoxes.add(mCheckBox);
        mCheckBoxes.add(mCheckBox1);
        mCheckBoxes.add(mCheckBox2);
        mCheckBoxes.add(mCheckBox3);
        mCheckBoxes.add(mCheckBox4);

        // One listener is shared by all five boxes and tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the submit label white on the first star click. Nothing ever turns it
                // back.
                mTiJiao.setTextColor(0xffffffff);
                switch (view.getId()) {
                    case R.id.ck_big0:
                        pingjia(0);
                        break;
                    case R.id.ck_big1:
                        pingjia(1);
                        break;
                    case R.id.ck_big2:
                        pingjia(2);
                        break;
                    case R.id.ck_big3:
                        pingjia(3);
                        break;
                    case R.id.ck_big4:
                        pingjia(4);
                        break;
                }
            }
        };

        mCheckBox.setOnClickListener(onClickListener);
        mCheckBox1.setOnClickListener(onClickListener);
        mCheckBox2.setOnClickListener(onClickListener);
        mCheckBox3.setOnClickListener(onClickListener);
        mCheckBox4.setOnClickListener(onClickListener);
    }

    /**
     * Draws the stars cumulatively. For example, clicking ck_big2 calls pingjia(2), which sets
     * mNumber to 3, checks boxes 0 to 2 and unchecks boxes 3 and 4. The CheckBox has already
     * toggled itself before onClick runs, and this loop overrides that toggle. So tapping a
     * checked star again keeps it checked, and the rating can never drop back to 0.
     */
    private void pingjia(int clickPosition) {
        mNumber = clickPosition + 1;
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            CheckBox checkBox = mCheckBoxes.get(i);
            if (i <= clickPosition) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Styles the header to match the status bar color and makes its back icon finish the screen
     * without submitting.
     */
    private void initTitleView() {
        mTitleView.setIvImg(R.drawable.icon_back_bai);
        mTitleView.setBackgroundColor(0xff2faf98);
        mTitleView.setTvTitleName("会议评价");
        mTitleView.setTvTitleColor(0xffffffff);
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

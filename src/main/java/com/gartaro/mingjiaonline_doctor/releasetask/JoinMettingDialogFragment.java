/*
 * Dialog for joining a meeting by id and password. Two TextWatchers enable the join button only
 * while both fields have text, and clear any error marking on the field being edited. Tapping join
 * shows a progress dialog and subscribes to the joinMeeting call; onNext then either posts a
 * JoinEvent with the chat room id on the default EventBus and dismisses, or marks the id or
 * password field red with its tip and clear icon, or toasts the server message. The subscription
 * is kept so onDestroyView can cancel it.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.JoinChatRoomBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;

public class JoinMettingDialogFragment extends DialogFragment {
    private View mLayout;
    /**
     * Message code the handler leaves pending: every other message cancels a queued TIME_OUT.
     */
    public static final int TIME_OUT = 99;
    private UIProgressDialog mUIProgressDialog;
    private ImageView imgClearPwd;
    private ImageView imgClearMeetingId;
    /**
     * Every message hides the progress dialog. Code 12 toasts, posts the plain string
     * "JoinSuccess" on the default EventBus and dismisses; 13 toasts msg.obj cast to String; 14
     * toasts the data-parsing-error string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            DissWeiXinLoading();
            switch (msg.what) {
                case 12://成功
                    CommonUtils.showToast(getContext(), "成功啦");
                    EventBus.getDefault().post("JoinSuccess");
                    dismiss();
                    break;
                case 13:
                    CommonUtils.showToast(getContext(), (String) msg.obj);
                    break;
                case 14:
                    CommonUtils.showToast(getContext(), getString(R.string.data_parsing_exception));
                    break;
            }

        }

    };

    private TextView tvTips;
    private TextView tvIdTips;
    private TextView tvJoinMeeting;
    private EditText etMeetingId;
    private EditText etMeetingPwd;
    /**
     * Held so onDestroyView can unsubscribe a join request still in flight.
     */
    private Subscription mJoinSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_DialogWhenLarge_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Inflates the same joinmeeting layout that JoinMeetIngPopWindow uses.
        mLayout = inflater.inflate(R.layout.joinmeeting, container);
        // The window background is black at 0x80 alpha, about half transparent, behind the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        mLayout.findViewById(R.id.imgDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the top area closes the dialog like the dismiss icon.
        mLayout.findViewById(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes clMenu clickable, so taps on it are consumed there and trigger
        // nothing.
        mLayout.findViewById(R.id.clMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imgClearPwd = mLayout.findViewById(R.id.imgClearPwd);
        imgClearMeetingId = mLayout.findViewById(R.id.imgClearMeetingId);
        tvTips = mLayout.findViewById(R.id.tvTips);
        tvIdTips = mLayout.findViewById(R.id.tvIdTips);
        tvJoinMeeting = mLayout.findViewById(R.id.tvJoinMeeting);
        etMeetingId = mLayout.findViewById(R.id.etMeetingId);
        etMeetingPwd = mLayout.findViewById(R.id.etMeetingPwd);
        tvJoinMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner shows before the request starts; onNext and onError hide it again.
                showWeiXinLoading();
                //接口调用
                joinMeeting();

            }
        });
        imgClearPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires afterTextChanged, which disables the join button;
                // the tip, clear icon and red colour left by a wrong-password reply are reset
                // here.
                etMeetingPwd.setText("");
                tvTips.setVisibility(View.GONE);
                imgClearPwd.setVisibility(View.GONE);
                etMeetingPwd.setTextColor(Color.parseColor("#242424"));
            }
        });
        imgClearMeetingId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same reset for the meeting id after a wrong-id reply.
                etMeetingId.setText("");
                tvIdTips.setVisibility(View.GONE);
                imgClearMeetingId.setVisibility(View.GONE);
                etMeetingId.setTextColor(Color.parseColor("#242424"));
            }
        });
        etMeetingId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: id "123" with an empty password disables the button with
                // half-transparent white text; typing one password character enables it with
                // opaque white. Any edit to the id also removes its error tip, clear icon and red
                // colour.
                if (etMeetingId.getText().length() > 0 && etMeetingPwd.length() > 0) {
                    tvJoinMeeting.setEnabled(true);
                    tvJoinMeeting.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tvJoinMeeting.setEnabled(false);
                    tvJoinMeeting.setTextColor(Color.parseColor("#80ffffff"));
                }
                etMeetingId.setTextColor(Color.parseColor("#242424"));
                tvIdTips.setVisibility(View.GONE);
                imgClearMeetingId.setVisibility(View.GONE);


            }
        });
        etMeetingPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the id watcher; a password edit resets only the password error
                // marking.
                if (etMeetingId.getText().length() > 0 && etMeetingPwd.length() > 0) {
                    tvJoinMeeting.setEnabled(true);
                    tvJoinMeeting.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tvJoinMeeting.setEnabled(false);
                    tvJoinMeeting.setTextColor(Color.parseColor("#80ffffff"));
                }
                etMeetingPwd.setTextColor(Color.parseColor("#242424"));
                tvTips.setVisibility(View.GONE);
                imgClearPwd.setVisibility(View.GONE);

            }
        });
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the views go stops onNext or onError from touching views of a
        // destroyed layout.
        if (mJoinSubscription != null && !mJoinSubscription.isUnsubscribed()) {
            mJoinSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
    /**
     * 展示加载对话框
     */
    public void showWeiXinLoading() {
        // Built on first use and reused for later shows.
        if (mUIProgressDialog == null) {
            UIProgressDialog.WeChatBuilder mWeiXinBuilder = new UIProgressDialog.WeChatBuilder(getContext());
            mUIProgressDialog = mWeiXinBuilder.setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0);//背景不变暗
        }
        mUIProgressDialog.show();

    }

    /**
     * 关闭加载对话框
     */
    public void DissWeiXinLoading() {
        // Can be called when the dialog was never built or is already hidden.
        if (mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }

    /**
     * 加入会议
     */
    private void joinMeeting() {

        // Sends the account id and the raw, untrimmed field text; the Subscription is stored for
        // onDestroyView.
        mJoinSubscription = RetrofitManager.getInstance().getService().joinMeeting(MyApplication.getInstance().accountID
                , etMeetingId.getText().toString(), etMeetingPwd.getText().toString())
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<JoinChatRoomBean>>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        // Both reconnect callbacks are empty, so this dialog takes no further
                        // action whichever one is invoked.
                        HttpExceptionUtil.retrofitException(e, getContext(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }
                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(Response<JoinChatRoomBean> response) {
                        DissWeiXinLoading();
                        try {
                            // Only HTTP 200 is inspected; any other status just leaves the spinner
                            // hidden. Within 200, body code 0 means joined, 5065 marks the
                            // password and 5064 the id, and anything else toasts the body message
                            // if there is one.
                            if (response.code() == 200) {
                                if (response.body() != null && response.body().getCode() == 0) {
                                    ToastUtils.showText(getContext(), "加入会议成功!");
                                    // String.valueOf turns the chat room id into the event's
                                    // string; if getData() returns null the exception is caught
                                    // below, so no event is posted and the dialog stays open.
                                    EventBus.getDefault().post(new JoinEvent(String.valueOf(response.body().getData().getChatroomid())));
                                    dismiss();
                                } else if (response.body() != null && response.body().getCode() == 5065) {
                                    //密码有误
                                    tvTips.setVisibility(View.VISIBLE);
                                    imgClearPwd.setVisibility(View.VISIBLE);
                                    etMeetingPwd.setTextColor(Color.parseColor("#FFF13131"));
                                } else if (response.body() != null && response.body().getCode() == 5064) {
                                    //提示id有误
                                    tvIdTips.setVisibility(View.VISIBLE);
                                    imgClearMeetingId.setVisibility(View.VISIBLE);
                                    etMeetingId.setTextColor(Color.parseColor("#FFF13131"));

                                } else {
                                    if (response.body() != null && response.body().getMsg() != null) {
                                        ToastUtils.showText(getContext(), response.body().getMsg());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body is only printed; the spinner
                            // was already hidden above.
                            e.printStackTrace();
                        }


                    }
                });


    }



}

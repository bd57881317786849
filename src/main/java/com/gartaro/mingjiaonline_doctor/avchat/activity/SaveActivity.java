/*
 * Shows a confirm-or-decline save prompt whose text and server call are chosen by the "type"
 * intent extra, using the "taskId" and "channelId" extras as request arguments. The cancel button
 * sends state "0" and the confirm button sends state "1" through one of two requests on the shared
 * Retrofit service. Each request closes the screen once it gets a reply or an error, and shows the
 * server's message as a toast only for a non-zero reply code. The close icon finishes the screen
 * without sending anything.
 */
package com.gartaro.mingjiaonline_doctor.avchat.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import rx.Subscriber;

public class SaveActivity extends BaseActivity {
    private TextView content_tv;
    private String taskId,channelId,type;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so the layout can
        // draw under the system bars.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void findViewById() {
        // The extras are read before the listeners are set because the listeners use these fields.
        // Only a type of "1" or "2" sets a prompt text or sends a request; any other value leaves
        // the layout's default text, and both buttons then do nothing.
        taskId = getIntent().getStringExtra("taskId");
        channelId = getIntent().getStringExtra("channelId");
        type = getIntent().getStringExtra("type");

        content_tv = (TextView) findViewById(R.id.content_tv);
        if (type.equals("1")){
            content_tv.setText(getResources().getString(R.string.sure_save_recod2));
        }else if (type.equals("2")){
            content_tv.setText(getResources().getString(R.string.sure_save_recod4));
        }


        // Declining still sends a request, with state "0", so the server records the choice; the
        // screen closes only when that request finishes.
        findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")){
                    setDownVideo("0",taskId,channelId);
                }else if (type.equals("2")){
                    setDownVideo2("0",taskId,channelId);
                }
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")){
                    setDownVideo("1",taskId,channelId);
                }else if (type.equals("2")){
                    setDownVideo2("1",taskId,channelId);
                }

            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Unlike setDownVideo, this call passes its arguments in the order taskId, state, channelId
     * and adds no fixed value.
     */
    private void setDownVideo2(String state, String taskId,String channelId) {
        RetrofitManager.getInstance().getService().setDownRemoteEndoscopyVideo(taskId,state,channelId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure closes the screen silently, with no toast.
                        finish();
                    }
                    @Override
                    public void onNext(ResponseBase data) {
                        try {
                            // Code 0 is treated as success and shows nothing. For example, a reply
                            // with code 1 and a non-empty msg shows that msg as a toast before
                            // closing.
                            if (data!=null && data.getCode() != 0) {
                                String message = data.getMsg();
                                if (!TextUtils.isEmpty(message)) {
                                    // The application context is used so the toast can still show
                                    // after this activity finishes.
                                    CommonUtils.showToast(MyApplication.getInstance(),  message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            // The finally block closes the screen even if reading the reply or
                            // showing the toast throws.
                            finish();
                        }
                    }
                });
    }

    private void setDownVideo(String state, String taskId,String channelId) {
        // The fixed "7" is passed as the second argument, ahead of the state.
        RetrofitManager.getInstance().getService().setDownVideo(taskId,"7",state,channelId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }
                    @Override
                    public void onNext(ResponseBase data) {
                        try {
                            if (data!=null && data.getCode() != 0) {
                                String message = data.getMsg();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(MyApplication.getInstance(),  message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            finish();
                        }
                    }
                });
    }



}

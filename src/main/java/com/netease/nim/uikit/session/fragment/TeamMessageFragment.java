/*
 * Extends the message fragment for team chats: it decides whether sending is allowed, toggles the
 * task and report button rows and a patient-info status bar, and inserts @-mentions. When the
 * bundle has a task id, checkYellowBarStatus reads a per-task, per-account preference. If that
 * preference is set, the bar is hidden. Otherwise a close button is wired to a confirm dialog and,
 * unless the task type is "12", the task progress endpoint is polled until the server says stop.
 * mSubscription is kept so releaseSubscription can end the polling. setTeam must be called before
 * atSomeOne.
 */
package com.netease.nim.uikit.session.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.ait.AitManager;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.TaskProgressBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.CustomerException;
import com.gartaro.mingjiaonline_doctor.http.HttpResult_task_Func;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TeamMessageFragment extends MessageFragment{
    private Team team;
    private Context mContext;
    /**
     * Holds the polling subscription so that releaseSubscription and the dialog's dismiss handler
     * can stop it.
     */
    private Subscription mSubscription;
    private APIService service;
    /**
     * Built in checkYellowBarStatus and read again by the dialog callback to record that the bar
     * was dismissed.
     */
    private String sharedPrefereKeyStr;
    private String taskId;
    /**
     * When true, isAllowSendMessage lets every message through, whatever the team state.
     */
    private boolean isJianKangZixun;

    public void setJianKangZixun(boolean b){
        isJianKangZixun = b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for preference reads and writes and for building the confirm dialog.
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mBundle != null){
            taskId = mBundle.getString("taskid");
            // Progress polling only starts for a non-empty task id; without one the status bar is
            // left as it is.
            if(!TextUtils.isEmpty(taskId)){
                checkYellowBarStatus();
            }
        }
    }

    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        if(isJianKangZixun){
            return true;
        }
        // A null team from setTeam counts as not mine, so sending is refused with a toast.
        if(team!=null&& team.isMyTeam()){
            return true;
        }
        Toast.makeText(getActivity(), R.string.team_send_message_not_allow, Toast.LENGTH_SHORT).show();
        return false;
    }

    public void setTeam(Team t) {
        this.team = t;
    }

    public void setConsultFinished(){
        inputPanel.setEditViewsGone();
    }

    public void setTaskAreaMode(){
        task_linearlayout.setVisibility(View.GONE);
        task_linearlayout2.setVisibility(View.GONE);
        task_area_linearlayout.setVisibility(View.VISIBLE);
    }

    public void setCheckReportButtomGone(boolean b){
        if(b){
            // INVISIBLE rather than GONE keeps the button's space in the row.
            task_area_linearlayout.findViewById(R.id.tv_Checkreport).setVisibility(View.INVISIBLE);
        }else{
            task_area_linearlayout.findViewById(R.id.tv_Checkreport).setVisibility(View.VISIBLE);
        }
    }

    public void setPatientDatainfoButtomVisible(String reportType){
        // reportType must be non-null; "30" shows the second row and any other value the first,
        // and neither branch hides the other row.
        if(reportType.equals("30")){
            task_linearlayout2.setVisibility(View.VISIBLE);
        }else{
            task_linearlayout.setVisibility(View.VISIBLE);
        }
    }

    public void showJiuZhenJiLu(String reportType){
        if(reportType.equals("30")){
            task_linearlayout2.setVisibility(View.VISIBLE);
        }
    }

    public void setPatientDatainfoButtomGone(){
        task_linearlayout.setVisibility(View.GONE);
        task_linearlayout2.setVisibility(View.GONE);
    }

    public void setPatientInfoVieVisibility(boolean b){
        if(b){
            // Only a change from GONE to VISIBLE reapplies the list padding, so repeated show
            // calls add no layout work; hiding leaves the padding as it was.
            if(ll_patientInfo_status.getVisibility()==View.GONE){
                ll_patientInfo_status.setVisibility(View.VISIBLE);
                setlistviewBottomPadding();
            }
        }else{
            ll_patientInfo_status.setVisibility(View.GONE);
        }
    }

    public void setlistviewBottomPadding(){
        if(messageListPanel!=null){
            messageListPanel.messageListViewsetBottomPadding(floating_linearLayout);
        }
    }

    public void setlistviewBottomPadding_huanzhe(){
        if(messageListPanel!=null){
            messageListPanel.messageListViewsetBottomPadding(consult_area_linearlayout);
        }
    }

    public void atSomeOne(String account){
        // Needs team to be set; the member is looked up in the local team cache, and a miss shows
        // a toast and inserts nothing.
        TeamMember member = TeamDataCache.getInstance().getTeamMember(team.getId(),account);
        if(member==null){
            Toast.makeText(getActivity(), R.string.user_is_delet_can_at_him, Toast.LENGTH_SHORT).show();
            return;
        }
        String nick = AitManager.getAitTeamMemberName(member);
        // Inserts the mention with the member's display name at aitManager's current cursor
        // position.
        aitManager.insertAitMemberInnerByLongClick(account, nick, 2,aitManager.curPos,true);

    }

    public void releaseSubscription(){
        if(mSubscription!=null&&!mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
    }

    public void checkYellowBarStatus (){
        // The key is unique per task and account, e.g. taskId "T1" and accountID "A" give
        // "yellow_bar_staus_T1_accountid=A".
        sharedPrefereKeyStr = "yellow_bar_staus_"+taskId+"_accountid="+MyApplication.getInstance().accountID;
        // A stored true means the bar was dismissed earlier for this task and account, so no close
        // handler is set and no polling starts.
        boolean isSetDataInVisible = SharedPreferencesUtil.getBooleanString(sharedPrefereKeyStr,mContext);
        if(isSetDataInVisible){//过滤掉屏蔽的黄条
            setPatientInfoVieVisibility(false);
            return;
        }
        iv_patientInfo_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmCancelAlertDialog dialog = new ConfirmCancelAlertDialog(mContext) {
                    @Override
                    public void clickCallBack() {
                        SharedPreferencesUtil.setSharedBoolen(sharedPrefereKeyStr,mContext,true);
                    }
                };
                // Runs on any dismissal, so the bar is hidden and polling stops either way; only
                // clickCallBack stores the flag.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setPatientInfoVieVisibility(false);
                        releaseSubscription();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setSureText(R.string.yes);
                dialog.setCancelText(R.string.no);
                dialog.setInfoText(R.string.sure_dont_show_this);
            }
        });
        String tasktype = mBundle.getString("tasktype");
        // Task type "12" gets the close handler but no progress polling.
        if (!TextUtils.isEmpty(tasktype) && tasktype.equals("12")){
            return;
        }
        service = RetrofitManager.getInstance().getService();
        // Each response is unwrapped by HttpResult_task_Func, retried on failure, and repeated
        // after it completes. The chain ends when a response says stop or a CustomerException
        // reaches onError.
        mSubscription  = service.getTaskProgress(taskId).map(new HttpResult_task_Func<TaskProgressBean>())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                    return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // A CustomerException passes through as an error and ends the chain; any
                        // other error resubscribes after 2 seconds, with no retry limit.
                        if(throwable instanceof CustomerException){
                            return Observable.error(throwable);
                        }
                        return Observable.timer(2, TimeUnit.SECONDS);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                    // Each completed request is sent again one second later, so the endpoint keeps
                    // being polled until takeUntil stops it.
                    return observable.delay(1,TimeUnit.SECONDS);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .takeUntil(new Func1<TaskProgressBean, Boolean>() {
                @Override
                public Boolean call(TaskProgressBean progressBean) {
                    // takeUntil emits the matching item before it completes, so the final "stop"
                    // response still updates the UI.
                    return progressBean.getWhetherPolling().equals("stop");
                }
            }).subscribe(new Subscriber<TaskProgressBean>(){

                @Override
                public void onCompleted() {}


                // A CustomerException ends the polling in the retry handler; the bar is hidden here,
                // on the main thread.
                @Override
                public void onError(Throwable e) {
                    if(e instanceof CustomerException){
                        setPatientInfoVieVisibility(false);
                    }
                }

                @Override
                public void onNext(TaskProgressBean taskProgressBean) {
                    // Status 0 shows the progress bar with the parsed progress, e.g. "45" sets 45;
                    // any other status hides it.
                    if(taskProgressBean.getStatus()==0){
                        if(mProgressBar.getVisibility()==View.GONE){
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        if(mProgressBar!=null){
                            Log.d("MessageActivity", "taskProgress=" +taskProgressBean.getProgress());
                            mProgressBar.setProgress(Integer.valueOf(taskProgressBean.getProgress()));
                        }
                    }else{
                        mProgressBar.setVisibility(View.GONE);
                    }
                    // The message text is updated on every response, whatever the bar state.
                    tv_patientInfo_status.setText(taskProgressBean.getMsg());
                    // Only "show" and "hide" change the bar; any other value leaves it as it was.
                    if(taskProgressBean.getProgressBar().equals("show")){
                        setPatientInfoVieVisibility(true);
                    }else if(taskProgressBean.getProgressBar().equals("hide")){
                        setPatientInfoVieVisibility(false);
                    }

                }
            });

    }

}

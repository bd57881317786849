/*
 * Screen that edits an existing team's name or description, or takes the name for a new team.
 * parIntent reads the intent extras and sets whether the text is a name, whether it can be edited,
 * and the title and hint. Tapping done creates the team, goes back when nothing changed, or sends
 * the changed field. Each request runs on ThreadPoolManager and reports back through the Handler
 * h. On success h sets a result and finishes; on failure it re-enables the done button and may
 * show a toast.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组名字和描述
 */
public class GroupNameAndDescActivity extends BaseActivity {

    /**
     * Values of msg.what that h switches on.
     */
    public static final int APPLYGROUPSUCCESS = 17;
    public static final int APPLYGROUPFAIL = 18;
    public static final int MODIFYSUCCESS = 1;
    public static final int MODIFYFAIL = 2;
    public static final int JSONPARSEEXCEPTION = 5;
    private String roomId, name, desc;
    private boolean iWasCreator, isName;
    private TextView title, countDown, finish;
    private EditText et;
    /**
     * Member ids joined into a comma list by applyGroup when a new team is created.
     */
    private ArrayList doctorIds;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_edit_group_name_desc);
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.desc_working_group);
        et = (EditText) findViewById(R.id.et_name_desc);
        countDown = (TextView) findViewById(R.id.tv_str_count_down);
        finish = (TextView) findViewById(R.id.tv_right);
        finish.setText(R.string.done);
    }

    /**
     * No roomId means a new team. A roomId with iWasCreator false gives a read-only view, with the
     * done button, counter and hint removed. The creator editing the name gets the name title and
     * the group-name hint. The creator editing the description keeps the description title and the
     * layout's hint.
     */
    private void parIntent() {
        if (getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
            iWasCreator = getIntent().getBooleanExtra("iWasCreator", false);
            name = getIntent().getStringExtra("name");
            desc = getIntent().getStringExtra("desc");
            // isName follows the mere presence of the "currentName" extra; its value is never
            // read.
            if (getIntent().hasExtra("currentName")) {
                isName = true;
            }
            et.setText(isName ? name : desc);
            // Puts the cursor after the prefilled text.
            et.setSelection(et.length());
        }
        if (!iWasCreator && !TextUtils.isEmpty(roomId)) {
            finish.setVisibility(View.GONE);
            countDown.setVisibility(View.GONE);
            et.setEnabled(false);
        }
        if ((!TextUtils.isEmpty(roomId) && isName) || TextUtils.isEmpty(roomId)) {
            title.setText(R.string.panel_name);
        }
        if (TextUtils.isEmpty(roomId) || (iWasCreator && isName)) {
            et.setHint(R.string.input_group_name);
        }
        if (!TextUtils.isEmpty(roomId) && !iWasCreator) {
            et.setHint("");
        }
        if (getIntent().hasExtra("doctorIds")) {
            doctorIds = getIntent().getStringArrayListExtra("doctorIds");
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text past 30 characters is cut. The delete fires this watcher again, and that
                // second pass finds length 30 and only updates the counter. For example, pasting
                // 35 characters leaves 30 and shows "30/30".
                if (s.length() > 30) {
                    s.delete(30, s.length());
                }
                countDown.setText(s.length() + "/30");
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled after each send so a second tap cannot fire a duplicate
                // request; h turns them back on after a failure.
                hideKeyboard();
                String s = et.getText().toString();
                if (TextUtils.isEmpty(roomId)) {
                    applyGroup(doctorIds, s);
                    finish.setClickable(false);
                } else {
                    // Compares with the original value for the field being edited; an unchanged
                    // value just leaves the page without a network call.
                    if (s.equals(isName ? name : desc)) {
                        onBackPressed();
                    } else {
                        if (isName) {
                            // Only the edited field takes the new text; the other is passed with
                            // its original value.
                            modifyNameOrDesc(true, s, desc, h);
                            finish.setClickable(false);
                        } else {
                            modifyNameOrDesc(false, name, s, h);
                            finish.setClickable(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns quietly if the input-method service is unavailable.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(et.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void applyGroup(List<String> list, String name) {
        // Joins ids with commas and no trailing separator, so ["a","b","c"] becomes "a,b,c" and an
        // empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        final String members = builder.toString();
        showWeiXinLoading();
        // The request runs on the thread pool, and its outcome reaches the activity only as a
        // message posted to h.
        ThreadPoolManager.getInstance().addTask(() -> NetTool.getInstance().applyGroup(MyApplication.getInstance().accountID, members, name, null, h));
    }

    private void modifyNameOrDesc(final boolean currentName, final String name, final String desc, Handler handler) {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(() -> NetTool.getInstance().modifyNameOrDesc(currentName, MyApplication.getInstance().accountID,
                roomId, name, desc, handler));
    }

    @SuppressLint("HandlerLeak")
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissWeiXinLoading();
            switch (msg.what) {
                case MODIFYSUCCESS: {
                    String s = (String) msg.obj;
                    // An empty string from the server falls back to the text currently in the box.
                    // The result goes back in this activity's own intent under "text".
                    String text = s.isEmpty() ? et.getText().toString() : s;
                    getIntent().putExtra("text", text);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
                break;
                case MODIFYFAIL: {
                    finish.setClickable(true);
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        CommonUtils.showToast(GroupNameAndDescActivity.this, info);
                    }
                }
                break;
                case JSONPARSEEXCEPTION: {
                    finish.setClickable(true);
                    CommonUtils.showToast(GroupNameAndDescActivity.this, getString(R.string.data_parsing_exception));
                }
                break;
                case APPLYGROUPSUCCESS: {
                    GroupJobBean groupJobBean = (GroupJobBean) msg.obj;
                    Intent intent = new Intent();
                    // The page only returns RESULT_OK and closes when a GroupJobBean is present.
                    if (groupJobBean != null) {
                        intent.putExtra("groupJobBean", groupJobBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
                case APPLYGROUPFAIL: {
                    finish.setClickable(true);
                    String s = (String) msg.obj;
                    if (!TextUtils.isEmpty(s)) {
                        CommonUtils.showToast(GroupNameAndDescActivity.this, s);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void processLogic() {
        // parIntent sets text, visibility and hints on et, finish, title and countDown, so those
        // views must already be bound.
        parIntent();
    }
}

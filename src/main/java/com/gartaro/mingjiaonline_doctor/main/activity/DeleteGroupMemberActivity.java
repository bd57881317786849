/*
 * Lets the user tick members from a list of GroupDeleteBean passed in the "addedMembers" extra.
 * The ticked doctor ids are returned as "deletedMembers" with RESULT_OK. Without a "roomId" extra,
 * the ids are returned at once. With one, the ids are joined by commas and modifyMember runs on a
 * ThreadPoolManager thread, which reports back through the Handler h. On success, h splits the
 * joined string back into a list and finishes with it. The loading dialog is shown before the call
 * and dismissed in h.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupDeleteBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.DeleteAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

//删除群成员
public class DeleteGroupMemberActivity extends BaseActivity {
    /**
     * The values of msg.what that handleMessage understands. For a failure, msg.obj is a reason
     * string; for success, it is the comma-joined id string.
     */
    public static final int DELETEMEMBERSUCCESS = 1;
    public static final int DELETEMEMBERFAIL = 2;
    public static final int JSONPARSEEXCEPTION = 3;
    private List<GroupDeleteBean> nimUserInfos;
    private RecyclerView deleteList;
    private DeleteAdapter adapter;
    private String roomId;//聊天室id
    /**
     * A no-argument Handler binds to the looper of the thread that creates it. The activity is
     * built on the main thread, so handleMessage runs there and may touch the UI. The loading
     * dialog is dismissed for every message, whatever its code.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissWeiXinLoading();
            switch (msg.what) {
                case DELETEMEMBERFAIL:
                    String reason = (String) msg.obj;
                    if (!TextUtils.isEmpty(reason)) {
                        CommonUtils.showToast(DeleteGroupMemberActivity.this, reason);
                    }
                    break;
                case DELETEMEMBERSUCCESS:
                    String result = (String) msg.obj;
                    ArrayList<String> deletedMembers = new ArrayList<>();
                    // Turns the joined ids back into a list. For example, "d1,d2" becomes [d1,
                    // d2]. The activity's own intent is reused as the result.
                    String[] split = result.split(",");
                    for (String s : split) {
                        deletedMembers.add(s);
                    }
                    getIntent().putExtra("deletedMembers", deletedMembers);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                    break;
                case JSONPARSEEXCEPTION:
                    CommonUtils.showToast(DeleteGroupMemberActivity.this, "数据解析异常");
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_delete_group_member);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText("删除成员");
        ((TextView) findViewById(R.id.tv_right)).setText("删除");
        deleteList = (RecyclerView) findViewById(R.id.rv_delete_list);
        deleteList.setLayoutManager(new LinearLayoutManager(this));
        deleteList.addItemDecoration(new DeleteItemDecoration(this, R.drawable.item_devider_decoration));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkedList returns null, not an empty list, when nothing is ticked, so this
                // null check is the only "nothing selected" test.
                ArrayList<String> deletemembers = checkedList();
                if (deletemembers == null) {
                    CommonUtils.showToast(DeleteGroupMemberActivity.this, "请至少选择一个成员");
                } else {
                    // With no room id there is nothing to update on the server, so the caller
                    // receives the ticked ids directly.
                    if (TextUtils.isEmpty(roomId)) {
                        getIntent().putExtra("deletedMembers", deletemembers);
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    } else {
                        // Joins the ids with a comma only between items. For example, [a, b, c]
                        // becomes "a,b,c". This is the form h later splits back apart.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < deletemembers.size(); i++) {
                            sb.append(deletemembers.get(i));
                            if (i < deletemembers.size() - 1) {
                                sb.append(",");
                            }
                        }
                        String members = sb.toString();
                        deleteMember(members);
                    }
                }
            }
        });
    }

    /**
     * The third argument is passed as null. The comma-joined ids are passed as a single string,
     * together with the current account id and roomId.
     */
    private void deleteMember(final String deletemembers) {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().modifyMember(MyApplication.getInstance().accountID, roomId, null, deletemembers, h);
            }
        });
    }

    /**
     * Collects getDoctorId from each bean whose isChecked is true, in list order. It returns null
     * when the list is null or empty, or when no bean is ticked.
     */
    private ArrayList<String> checkedList() {
        ArrayList<String> list = null;
        if (nimUserInfos != null && nimUserInfos.size() != 0) {
            for (int i = 0; i < nimUserInfos.size(); i++) {
                GroupDeleteBean contactBean = nimUserInfos.get(i);
                if (contactBean.isChecked()) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(contactBean.getDoctorId());
                }
            }
        }
        return list;
    }

    @Override
    protected void processLogic() {
        parseIntent();
        // The same nimUserInfos list is handed to the adapter, and checkedList later reads
        // isChecked from those same bean objects.
        adapter = new DeleteAdapter(nimUserInfos, this);
        deleteList.setAdapter(adapter);
    }

    /**
     * roomId is read only when "addedMembers" is present. Without that extra, nimUserInfos stays
     * null, and checkedList always returns null.
     */
    private void parseIntent() {
        if (getIntent().hasExtra("addedMembers")) {
            nimUserInfos = getIntent().getParcelableArrayListExtra("addedMembers");
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
        }
    }

    /**
     * Draws a divider under each visible row and reserves space for it.
     */
    public class DeleteItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public DeleteItemDecoration(Context context, int resId) {
            mDivider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (i == parent.getChildCount() - 1) {
                    mDivider.setBounds(0, child.getBottom(), parent.getWidth(), child.getBottom() + mDivider.getIntrinsicHeight());
                } else {
                    mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth(), child.getBottom() + mDivider.getIntrinsicHeight());
                }
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int intrinsicHeight = mDivider.getIntrinsicHeight();
            outRect.bottom = intrinsicHeight;
        }
    }
}

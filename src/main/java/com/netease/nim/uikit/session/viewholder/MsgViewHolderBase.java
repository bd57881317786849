/*
 * Builds one chat-list row in code and binds a message to it. The row is an optional time line,
 * then a left avatar, a column (sender name, content frame, read mark) and a right avatar. create
 * must run first, once per holder: it builds the shared views, lets the subclass fill
 * contentContainer through getContentResId and inflateContentView, and wires the clicks. bind then
 * runs for each message: it stores the message, sets avatars, name, alignment and bubble from the
 * direction and session type, calls bindContentView, and refreshes the read mark last. Subclasses
 * change the row only through the overridable hooks.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息条目基类：时间、头像、气泡、已读，内容由子类填充
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** 整个条目 */
    protected View view;
    /**
     * Set by bind and null before the first bind, so isReceivedMessage, setReadReceipt and the
     * avatar click need a bound message.
     */
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected TextView readReceiptTextView;
    private TextView timeTextView;
    private TextView nameTextView;
    private HeadImageView avatarLeft, avatarRight;
    private LinearLayout bodyLayout;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** 内容布局，0 表示内容在 inflateContentView 里用代码建立 */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowBubble() {
        return true;
    }

    /** 居中显示、不带头像的条目 */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** 收到消息的气泡背景，0 为默认 */
    protected int leftBackground() {
        return 0;
    }

    /** 发出消息的气泡背景，0 为默认 */
    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Unchecked cast: a wrong type argument fails with ClassCastException at the caller's
     * assignment, not here. It searches view, so it works only after create has set view.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** 单聊中自己发出且对方已读的消息显示“已读” */
    public void setReadReceipt() {
        // Shown only when all three conditions hold: sent by this side, a one-to-one session, and
        // reported read by the remote side. Team messages never show it.
        boolean read = !isReceivedMessage() && message.getSessionType() == SessionTypeEnum.P2P && message.isRemoteRead();
        readReceiptTextView.setVisibility(read ? View.VISIBLE : View.GONE);
    }

    /** 建立条目视图 */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        // 8dp in pixels is the shared gap: the full value on the sides, half above and below each
        // row.
        int pad = ScreenUtil.dip2px(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTextView = text(12, Color.GRAY);
        timeTextView.setGravity(Gravity.CENTER);
        root.addView(timeTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyLayout = new LinearLayout(context);
        // Both avatars get a fixed 40dp square. The column between them takes all remaining width
        // through width 0 and weight 1.
        int avatar = ScreenUtil.dip2px(40);
        avatarLeft = new HeadImageView(context);
        avatarRight = new HeadImageView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, pad, 0);
        nameTextView = text(12, Color.GRAY);
        column.addView(nameTextView);
        contentContainer = new FrameLayout(context);
        column.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        readReceiptTextView = text(11, Color.GRAY);
        readReceiptTextView.setText("已读");
        readReceiptTextView.setVisibility(View.GONE);
        column.addView(readReceiptTextView);
        // Both avatars are always added and bind picks which one shows, so the content column
        // stays between them for either direction.
        bodyLayout.addView(avatarLeft, new LinearLayout.LayoutParams(avatar, avatar));
        bodyLayout.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bodyLayout.addView(avatarRight, new LinearLayout.LayoutParams(avatar, avatar));
        root.addView(bodyLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // view must be assigned before inflateContentView, because subclasses may look up views
        // through findViewById, which searches view.
        view = root;
        // A non-zero layout is inflated into contentContainer first. inflateContentView runs in
        // both cases, so holders that return 0 build their views there.
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.getSessionListener() != null) {
                    // The side is computed from the message bound at click time, not at create
                    // time.
                    NimUIKit.getSessionListener().onAvatarClicked(context, message, isReceivedMessage() ? "left" : "right");
                }
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
        return view;
    }

    /**
     * The size is in sp, the unit of the one-argument setTextSize. The method uses context, so it
     * is valid only after create has assigned it.
     */
    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    /** 绑定一条消息；showTime 为 true 时显示时间 */
    public void bind(IMMessage message, boolean showTime) {
        this.message = message;
        timeTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeTextView.setText(TimeUtil.getSessionTimeShowString(message.getTime(), false));
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        boolean head = !middle && isShowHeadImage();
        // The sender's side is VISIBLE when heads show. Middle items hide both avatars with GONE.
        // Otherwise an avatar is INVISIBLE, so the empty side still reserves 40dp. Example: a
        // received message with heads shown gives a VISIBLE left avatar and an INVISIBLE right
        // one.
        avatarLeft.setVisibility(head && received ? View.VISIBLE : middle ? View.GONE : View.INVISIBLE);
        avatarRight.setVisibility(head && !received ? View.VISIBLE : middle ? View.GONE : View.INVISIBLE);
        // Only the visible avatar loads the sender's image.
        if (head) {
            (received ? avatarLeft : avatarRight).loadBuddyAvatar(message.getFromAccount());
        }
        boolean team = message.getSessionType() == SessionTypeEnum.Team;
        // Names appear only on received, non-middle team messages; the text is still set for
        // middle team items but stays hidden.
        nameTextView.setVisibility(team && received && !middle ? View.VISIBLE : View.GONE);
        if (team && received) {
            nameTextView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
        }
        // Gravity goes on the column that holds name, content and read mark, pushing received
        // content to the start and sent content to the end.
        int gravity = middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END;
        ((LinearLayout) nameTextView.getParent()).setGravity(gravity);
        // A non-zero leftBackground or rightBackground resource wins. Otherwise the bubble is a
        // 6dp rounded shape, white for received and light blue for sent, and both cases get 10dp
        // padding. The else branch clears the background and padding, because bind can run again
        // with another message on the same views.
        if (isShowBubble() && !middle) {
            int res = received ? leftBackground() : rightBackground();
            if (res != 0) {
                contentContainer.setBackgroundResource(res);
            } else {
                GradientDrawable bubble = new GradientDrawable();
                bubble.setCornerRadius(ScreenUtil.dip2px(6));
                bubble.setColor(received ? Color.WHITE : Color.parseColor("#C9E7FF"));
                contentContainer.setBackground(bubble);
            }
            int p = ScreenUtil.dip2px(10);
            contentContainer.setPadding(p, p, p, p);
        } else {
            contentContainer.setBackground(null);
            contentContainer.setPadding(0, 0, 0, 0);
        }
        // Failed messages draw at half opacity; the alpha is set on every bind so a rebound row
        // returns to full opacity.
        contentContainer.setAlpha(message.getStatus() == MsgStatusEnum.fail ? 0.5f : 1f);
        // setReadReceipt runs after bindContentView, so its visibility choice overrides any change
        // a subclass makes to readReceiptTextView.
        bindContentView();
        setReadReceipt();
    }
}

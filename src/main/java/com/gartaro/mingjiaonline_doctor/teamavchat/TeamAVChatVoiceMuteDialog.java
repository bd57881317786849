/*
 * Builds, in code, one check box per call member, each preset from the supplied mute state. On
 * confirm it compares each box with its original state, reports only the differences to the
 * listener, then closes. The member list is read both when building and when confirming, so it
 * must keep the same entries and order in between.
 */
package com.gartaro.mingjiaonline_doctor.teamavchat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽成员语音：勾选的成员静音，确定后回调有变化的成员
 */
public class TeamAVChatVoiceMuteDialog extends Dialog {

    /**
     * Receives pairs of account and new mute flag; the list can be empty.
     */
    public interface TeamVoiceMuteListener {
        void onVoiceMuteChange(List<Pair<String, Boolean>> changedSet);
    }

    private final String teamId;
    private final List<Pair<String, Boolean>> voiceMutes;
    /**
     * Same index order as voiceMutes, since the boxes are added in the loop over it.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private TeamVoiceMuteListener listener;

    public TeamAVChatVoiceMuteDialog(Context context, String teamId, List<Pair<String, Boolean>> voiceMutes) {
        super(context);
        this.teamId = teamId;
        this.voiceMutes = voiceMutes;
    }

    public void setTeamVoiceMuteListener(TeamVoiceMuteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp of padding converted to pixels.
        int pad = ScreenUtil.dip2px(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        // An empty member list still shows the dialog, with just this title and the button.
        title.setText(voiceMutes.isEmpty() ? "暂无通话中的成员" : "选择要屏蔽语音的成员");
        root.addView(title);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (Pair<String, Boolean> pair : voiceMutes) {
            CheckBox box = new CheckBox(getContext());
            box.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(teamId, pair.first));
            box.setChecked(pair.second);
            checkBoxes.add(box);
            list.addView(box);
        }
        // A scroll view holds the boxes so that long member lists stay reachable.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        root.addView(scroll);
        Button ok = new Button(getContext());
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Given [(a,false),(b,true)], checking a and unchecking b gives
                // [(a,true),(b,false)]. If nothing changed, the listener still gets an empty list.
                List<Pair<String, Boolean>> changed = new ArrayList<>();
                for (int i = 0; i < voiceMutes.size(); i++) {
                    boolean mute = checkBoxes.get(i).isChecked();
                    if (mute != voiceMutes.get(i).second) {
                        changed.add(new Pair<>(voiceMutes.get(i).first, mute));
                    }
                }
                // Without a listener the choice is dropped, but the dialog still closes.
                if (listener != null) {
                    listener.onVoiceMuteChange(changed);
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}

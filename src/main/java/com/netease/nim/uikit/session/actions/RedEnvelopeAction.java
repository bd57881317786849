/*
 * Opens the red-envelope sending screen that matches the session type: the single screen for
 * one-to-one chats and the group screen for teams.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.activity.SendGroupPeakActivity;
import com.gartaro.mingjiaonline_doctor.session.activity.SendSinglePeakActivity;

/**
 * 红包
 */
public class RedEnvelopeAction  extends  BaseAction{

    public RedEnvelopeAction() {
        super(R.drawable.message_plus_redenvelope, R.string.input_panel_redenvelope);
    }

    @Override
    public void onClick() {
        // Value 0 opens SendSinglePeakActivity for a result under request code 11. Value 1
        // requires the host to be a TeamMessageActivity, because it is cast to read the team's
        // member count, and starts SendGroupPeakActivity without a result. Any other value does
        // nothing.
        switch (getSessionType().getValue()) {
            case 0:
                //点对点   发单个红包
                SendSinglePeakActivity.startActivityForResult(getActivity(), makeRequestCode(11),getAccount());
                break;
            case 1:
                //群发红包
                TeamMessageActivity mTeamMessageActivity  = (TeamMessageActivity) getActivity();
                Team team  = mTeamMessageActivity.getTeam();
                Intent intent = new Intent(getActivity(), SendGroupPeakActivity.class);
                intent.putExtra("accountid",getAccount());
                intent.putExtra("memberCount",team.getMemberCount());
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Results are ignored, so nothing is sent from here when the single-envelope screen returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

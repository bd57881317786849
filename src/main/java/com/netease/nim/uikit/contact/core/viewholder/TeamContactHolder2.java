/*
 * Binds a team row with a checkbox whose state mirrors the selection list held by the hosting
 * TeamListActivity2. inflate keeps the root view and the inflater's context, which must be that
 * activity. refresh reads and updates the activity's mSelectList for the row's team, so checking
 * adds the team and unchecking removes it. Tapping anywhere on the row toggles the checkbox, which
 * runs the same listener.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.activity.TeamListActivity2;

public class TeamContactHolder2 extends AbsContactViewHolder<ContactItem> {

	protected HeadImageView head;
	protected TextView name;
	protected CheckBox ckbox;
	private View mView;
	/**
	 * Cast to TeamListActivity2 on every refresh and every check change, so any other host context
	 * throws ClassCastException.
	 */
	private Context mContext;

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        final IContact contact = item.getContact();
        final Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
        head.loadTeamIconByTeam(team);
        name.setText(contact.getDisplayName());
        // The old listener is removed before the checked state is restored, so restoring state on
        // a recycled row cannot add or remove the team of the row it showed before.
        ckbox.setOnCheckedChangeListener(null);
        ckbox.setChecked(((TeamListActivity2)mContext).mSelectList.contains(team));
        ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains checks keep the list free of duplicates and make repeated
                    // events harmless.
                    if (!((TeamListActivity2)mContext).mSelectList.contains(team)) {
                        ((TeamListActivity2)mContext).mSelectList.add(team);
                    }
                } else {
                    if (((TeamListActivity2)mContext).mSelectList.contains(team)) {
                        ((TeamListActivity2)mContext).mSelectList.remove(team);
                    }
                }
            }
        });

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ckbox.setChecked(!ckbox.isChecked());
            }
        });
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_group2, null);
        mView = view;
		head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
		name = (TextView) view.findViewById(R.id.contacts_item_name);
        ckbox= (CheckBox) view.findViewById(R.id.ckbox);
        mContext = inflater.getContext();
        return view;
    }

}

/*
 * Binds one row of a recommended-contacts list, which has two kinds. A contact with no id gets a
 * default avatar, its display name as one larger line, and a deleting indicator, invite button or
 * invited label. A contact with an id gets its buddy avatar, name, hospital, a nickname-department
 * line and either an added label or an add button. Both buttons pass the item to the inherited
 * listener's onAddClick.
 */
package com.gartaro.mingjiaonline_doctor.main.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class RecommendContactHolder extends
        AbsContactViewHolder<ContactItem> {
    protected HeadImageView avatar;
    protected TextView displayName;
    protected TextView hospitalName;
    protected TextView doctorNameDepartment;
    protected View bottomLine;
    protected TextView added;
    protected TextView addButton;
    private View delete;

    /**
     * Read once when the holder is constructed; 1 selects the plain hospital and department
     * fields, any other value the _en fields with fallback.
     */
    private int setLanguageLocaleStr = LocalManageUtil
            .getRealdisplayLanguageStr(DemoCache.getContext());

    @Override
    public View inflate(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.item_recommend_contact, null);
        delete = contentView.findViewById(R.id.pb_delete);
        avatar = (HeadImageView) contentView.findViewById(R.id.civ_avatar);
        displayName = (TextView) contentView
                .findViewById(R.id.tv_contact_name);
        doctorNameDepartment = (TextView) contentView.findViewById(R.id.tv_doctor_name_department);
        hospitalName = (TextView) contentView.findViewById(R.id.tv_hospital);
        addButton = (TextView) contentView.findViewById(R.id.tv_end);
        bottomLine = contentView.findViewById(R.id.v_divider);
        added = (TextView) contentView.findViewById(R.id.tv_added);
        return contentView;
    }

    @Override
    public void refresh(final ContactDataAdapter adapter, int position,
                        final ContactItem item) {

        // Example with 5 items: positions 0 to 3 check the next item's type and hide the line when
        // it is -1, position 4 is last and hides it, and any other position shows it.
        if (position < adapter.getCount() - 1) {
            if (((AbsContactItem) adapter.getItem(position + 1)).getItemType() == -1) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        } else if (position == adapter.getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        // A null contact id selects the first row kind; each branch sets visibility, colour and
        // size of every view it uses, since a recycled row may still carry the other kind's state.
        if (item.getContact().getContactId() == null) {
            Context context = addButton.getContext();
            int w = context.getResources().getDimensionPixelSize(R.dimen.avatar_notification_size);
            Glide.with(context).load(R.drawable.nim_avatar_default).override(w, w).into(avatar);
            // While the item is deleting, both buttons hide and only the delete indicator shows,
            // and no click listener is set.
            if (item.isDeleting()) {
                addButton.setVisibility(View.GONE);
                added.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                if (item.isCanInvite()) {
                    added.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    addButton.setBackgroundResource(R.drawable.invite_shape);
                    addButton.setText(R.string.invitation);
                } else {
                    added.setVisibility(View.VISIBLE);
                    added.setText(R.string.invited);
                    addButton.setVisibility(View.GONE);
                }
                // The listener is attached whether the button reads as invite or is hidden behind
                // the invited label.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAddClick(item);
                    }
                });
            }
            displayName.setVisibility(View.GONE);
            hospitalName.setVisibility(View.GONE);
            // This row kind shows its only text in the department line, in 15sp, which the other
            // kind resets to 13sp.
            doctorNameDepartment.setTextColor(Color.parseColor("#333333"));
            doctorNameDepartment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            doctorNameDepartment.setText(item.getContact().getDisplayName());
        } else {
            delete.setVisibility(View.GONE);
            avatar.loadBuddyAvatar(item.getContact().getContactId());
            displayName.setVisibility(View.VISIBLE);
            hospitalName.setVisibility(View.VISIBLE);
            doctorNameDepartment.setTextColor(Color.parseColor("#999999"));
            doctorNameDepartment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            displayName.setText(item.getContact().getDisplayName());
            String hospitalnames = "";
            String departments = "";

            if (setLanguageLocaleStr == 1) {
                hospitalName.setText(item.getContact().getHospital());
                // The line joins nickname and department with a hyphen: nickname "Wang" and
                // department "Surgery" give "Wang-Surgery".
                doctorNameDepartment.setText(item.getContact().getNickName() + "-" + item.getDepartment());
            } else {
                // The hospital comes from the contact and the department from the item; each _en
                // value is used unless null or empty, else the plain one.
                String hospital_en = item.getContact().getHospital_en();
                String department_en = item.getDepartment_en();
                if(TextUtils.isEmpty(hospital_en)){
                    hospitalnames=item.getContact().getHospital();
                }else{
                    hospitalnames=hospital_en;
                }
                if(TextUtils.isEmpty(department_en)){
                    departments=item.getDepartment();
                }else{
                    departments=department_en;
                }
                hospitalName.setText(hospitalnames);
                doctorNameDepartment.setText(item.getContact().getNickName() + "-" + departments);
            }
            // FriendDataCache decides which control shows: a friend gets the added label and no
            // listener is set; anyone else gets the add button wired to onAddClick.
            if (FriendDataCache.getInstance().isMyFriend(item.getContact().getContactId())) {
                added.setVisibility(View.VISIBLE);
                added.setText(R.string.added);
                addButton.setVisibility(View.GONE);
            } else {
                added.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                addButton.setBackgroundResource(R.drawable.add_shape);
                addButton.setText(R.string.add);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAddClick(item);
                    }
                });
            }
        }
    }

    /**
     * Callback for the add and invite buttons; it receives the row's ContactItem and decides what
     * the click does.
     */
    public interface OnClickAddListener {
        void onAddClick(ContactItem contactItem);
    }
}

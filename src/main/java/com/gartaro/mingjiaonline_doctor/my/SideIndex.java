/*
 * Links a SideView letter index to a RecyclerView of grouped patients. Touching a letter shows it
 * in an overlay with its background image and smooth-scrolls the list to the first patient whose
 * initials equal that letter; onCancel hides the overlay. dataList is read on every touch, so
 * setDataList must be called whenever the list data is replaced. The constructor registers the
 * listener, so the SideView must already exist.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;

import java.util.List;

public class SideIndex {
    private final RecyclerView lvContacts;
    private final SideView livIndex;
    private final TextView lblLetterHit;
    private final ImageView imgBackLetter;
    private List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> dataList;

    public SideIndex(RecyclerView lv_contacts, SideView liv_index, TextView tv_letterHit, ImageView imgBackLetter, List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> list) {
        this.lvContacts = lv_contacts;
        this.livIndex = liv_index;
        this.lblLetterHit = tv_letterHit;
        this.imgBackLetter = imgBackLetter;
        this.dataList = list;
        livIndex.setOnTouchingLetterChangedListener(new SideIndex.LetterChangedListener());
    }

    public void setDataList(List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> dataList) {
        this.dataList = dataList;
    }

    public void show() {
        livIndex.setVisibility(View.VISIBLE);
    }

    public void hide() {
        livIndex.setVisibility(View.GONE);
    }

    private class LetterChangedListener implements LetterIndexView.OnTouchingLetterChangedListener {



        @Override
        public void onHit(String letter) {

            lblLetterHit.setVisibility(View.VISIBLE);
            imgBackLetter.setVisibility(View.VISIBLE);
            lblLetterHit.setText(letter);

            int index = -1;

            // Linear scan for the first exact match; the target is one past it, e.g. initials
            // [A,A,B] and letter "B" give i=2 and scroll to 3.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getInitials().equals(letter)) {
                    index = i + 1;
                    break;
                }
            }
            // No match leaves the list where it is, while the overlay stays shown until onCancel.
            if (index < 0) {
                return;
            }

            Log.e("aaaaaaa", "-----" + index);
            lvContacts.smoothScrollToPosition(index);
        }

        @Override
        public void onCancel() {
            lblLetterHit.setVisibility(View.INVISIBLE);
            imgBackLetter.setVisibility(View.INVISIBLE);
        }
    }


}

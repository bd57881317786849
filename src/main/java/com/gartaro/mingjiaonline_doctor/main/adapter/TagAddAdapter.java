/*
 * Shows the available tags as check boxes and keeps a caller-owned selection list of up to three
 * tags in step with them. setFlowLayout hands in that list, the tag view's adapter, an EditText
 * and the dialog. Each click adds or removes a tag by name, refreshes the tag view and notifies
 * the dialog. setData and setFlowLayout must both be called before the list is shown, because
 * getItemCount and bind read their fields without null checks.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.dialog.AddTagDialog;
import com.gartaro.mingjiaonline_doctor.http.db.ArticleTagBean;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagAdapter;

import java.util.ArrayList;

public class TagAddAdapter extends RecyclerView.Adapter<TagAddAdapter.TagAddViewHolder> {
    private Context mContext;
    private ArrayList<ArticleTagBean.ArticleTagBeanItem> mData;
    private Dialog mDialog;
    private TagAddAdapter mRvQuanbuAdapter;
    /**
     * These are the selected tags, owned by the caller; this adapter adds entries to the list and
     * removes them directly.
     */
    private ArrayList<ArticleTagBean.ArticleTagBeanItem> mStrings;
    private TagAdapter<ArticleTagBean.ArticleTagBeanItem> mTagAdapter;
    /**
     * Cleared whenever a tag from the list is added to the selection.
     */
    private EditText mEditText;
    private AddTagDialog mAddTagDialog;

    @Override
    public TagAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        return new TagAddViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagAddViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(ArrayList<ArticleTagBean.ArticleTagBeanItem> data) {
        mData = data;
    }

    class TagAddViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox mCheckBox;
        private final View mItemView;

        public TagAddViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.ck);
            mItemView = itemView;
        }

        public void bind(int position) {
            ArticleTagBean.ArticleTagBeanItem articleTagBeanItem = mData.get(position);
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is toggled first and the code then acts on its new state: unchecked
                    // removes the tag, checked adds it.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    if (!mCheckBox.isChecked()) {
                        // Removes the first entry with the same name and returns at once, so the
                        // loop never continues over the list it has just changed.
                        for (ArticleTagBean.ArticleTagBeanItem articleTagBeanItem1 : mStrings) {
                            if (TextUtils.equals(articleTagBeanItem.name,articleTagBeanItem1.name)){
                                mStrings.remove(articleTagBeanItem1);
                                mTagAdapter.notifyDataChanged();
                                mAddTagDialog.tagItemChange();
                                return;
                            }
                        }
                    } else {
                        // Three is the cap. With two selected, a third is added; with three
                        // already selected, a toast is shown and the box is unchecked again.
                        if (mStrings.size() < 3) {
                            // Skips the add when a tag with the same name is already selected, so
                            // duplicates never enter the list.
                            if (!checkIsContain(articleTagBeanItem)) {
                                mEditText.setText("");
                                LogUtil.e("checked", "true" + "    " + articleTagBeanItem.name + " " + articleTagBeanItem.checked);
                                mStrings.add(articleTagBeanItem);
                                mTagAdapter.notifyDataChanged();
                                mAddTagDialog.tagItemChange();
                            }
                        } else {
                            ToastUtils.showText(mContext, "最多添加三个标签");
                            mCheckBox.setChecked(false);
                        }
                    }
                }
            });

            // checked is recomputed from the shared list on every bind, so a tag removed elsewhere
            // shows unchecked once its row is rebound.
            articleTagBeanItem.checked = checkIsContain(articleTagBeanItem);
            mCheckBox.setText(articleTagBeanItem.name);
            // setChecked does not fire the item view's click listener, so binding never changes
            // the selection list.
            mCheckBox.setChecked(articleTagBeanItem.checked);

        }

        /**
         * Scans the selection linearly and matches by name with TextUtils.equals, which also
         * treats two null names as equal.
         */
        private boolean checkIsContain(ArticleTagBean.ArticleTagBeanItem articleTagBeanItem) {

            for (ArticleTagBean.ArticleTagBeanItem string : mStrings) {
                if (TextUtils.equals(articleTagBeanItem.name, string.name)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void setFlowLayout(ArrayList<ArticleTagBean.ArticleTagBeanItem> listStr, TagAdapter<ArticleTagBean.ArticleTagBeanItem> tagAdapter, EditText editText, AddTagDialog addTagDialog) {
        mStrings = listStr;
        mTagAdapter = tagAdapter;
        mEditText = editText;
        mAddTagDialog = addTagDialog;
    }
}

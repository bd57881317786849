/*
 * Header row for search results: inflate finds a single text view, and refresh fills it with a
 * sentence built from the adapter's row count and the query text.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.gartaro.mingjiaonline_doctor.R;

public class CusLableHolder extends AbsContactViewHolder<LabelItem> {

	
	private TextView name;
	

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final LabelItem item) {
		// The shown count is the adapter count minus one, so an adapter holding 6 rows and the
		// query abc yields 共5条与"abc"相关的聊天记录.
		name.setText("共" + (adapter.getCount() - 1) + "条与\""+adapter.getQuery().text+"\"相关的聊天记录");
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.cus_head, null);
		name=(TextView)view.findViewById(R.id.tv_nickname);
        return view;
    }

   
}

/*
 * Adds a live text filter on top of the history list: each edit in the search field narrows the
 * messages already loaded, without a new query.
 */
package com.gartaro.mingjiaonline_doctor.session.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.activity.MessageHistoryActivity;

/**
 * 会话内检索消息
 */
public class SearchMessageActivity extends MessageHistoryActivity {

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        context.startActivity(intent(context, SearchMessageActivity.class, sessionId, sessionType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field lives in the shared layout and is made visible only on this screen, after the
        // base setup has run.
        EditText search = findView(R.id.search_et);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input shows every message. Only messages
                // already loaded are searched, and matching is case-sensitive.
                filter(s.toString().trim());
            }
        });
    }
}

/*
 * Watches an input box and records where the cursor ends after each edit, and inserts "@name "
 * text at a requested position. The constructor registers the watcher, so every edit, including
 * the insert itself, updates curPos.
 */
package com.netease.nim.uikit.ait;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * 群聊 @ 成员：在输入框插入“@昵称 ”
 */
public class AitManager implements TextWatcher {
    private final EditText editText;
    /** 输入框当前光标位置 */
    public int curPos;

    public AitManager(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    /**
     * Null member gives an empty name; otherwise the team nickname is used, falling back to the
     * user's display name when it is empty.
     */
    public static String getAitTeamMemberName(TeamMember member) {
        if (member == null) {
            return "";
        }
        if (!TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(member.getAccount());
    }

    /** 长按头像 @ 成员：在 start 处插入“@name ” */
    public void insertAitMemberInnerByLongClick(String account, String name, int type, int start, boolean needInsertAitInText) {
        if (needInsertAitInText) {
            Editable text = editText.getText();
            // Clamps the position into the text, e.g. -3 becomes 0 and 50 in a 10-character text
            // becomes 10.
            int pos = Math.max(0, Math.min(start, text.length()));
            String ait = "@" + name + " ";
            text.insert(pos, ait);
            // Puts the cursor just after the inserted trailing space, ready for more typing.
            editText.setSelection(pos + ait.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // End of the changed range: typing one character at 5 gives 6, and a deletion (count 0)
        // gives start.
        curPos = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

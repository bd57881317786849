/*
 * Avatar image view: takes a URL from a user profile, a team or the caller and loads it with Glide
 * as a circle-cropped image, showing a default drawable when the URL is empty or loading fails.
 * resetImageView cancels any pending Glide request for this view and blanks it, for recycled list
 * rows.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 圆形头像：用户头像、群头像
 */
public class HeadImageView extends AppCompatImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 按账号加载用户头像 */
    public void loadBuddyAvatar(String account) {
        // Uses the cached profile lookup, so an unknown account or an empty avatar shows the
        // default avatar.
        UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        load(userInfo != null ? userInfo.getAvatar() : null, R.drawable.nim_avatar_default);
    }

    /** 按地址加载头像 */
    public void loadAvatar(String url) {
        load(url, R.drawable.nim_avatar_default);
    }

    public void loadTeamIconByTeam(Team team) {
        load(team != null ? team.getIcon() : null, R.drawable.nim_ic_message_actionbar_team);
    }

    /** 清除头像（复用的列表项不再显示上一项的头像） */
    public void resetImageView() {
        // The application context is used so the Glide request is not tied to the hosting
        // activity's lifecycle.
        Glide.with(getContext().getApplicationContext()).clear(this);
        setImageDrawable(null);
    }

    private void load(String url, int defResId) {
        // A null or empty URL sets the default drawable directly, with no Glide request.
        if (TextUtils.isEmpty(url)) {
            setImageResource(defResId);
            return;
        }
        // The default drawable serves both as placeholder while loading and as the error image.
        Glide.with(getContext().getApplicationContext()).load(url)
                .apply(new RequestOptions().circleCrop().placeholder(defResId).error(defResId))
                .into(this);
    }
}

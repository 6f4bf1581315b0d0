/*
 * Shows a share panel at the bottom of an activity and hands the chosen platform to
 * ShareTypeManager. Callers invoke shareUri or sharePath, which record the activity and write the
 * title, text and URL into the ResourcesManager singleton before building a fresh SharePopwindow.
 * The click listener then dismisses the popup and starts a share for the tapped platform, using
 * whichever activity the latest call stored.
 */
package com.app.youzhuang.widgets.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.view.Gravity;
import android.view.View;

import com.app.youzhuang.R;
import com.app.youzhuang.widgets.SharePopwindow;
import com.mob.MobSDK;

public class OneKeyShareManager {

    private SharePopwindow mPopwindow;

    private static OneKeyShareManager mInstance;

    private Activity mActivity;

    /**
     * Double-checked lazy creation returns one shared instance, so each share call overwrites the
     * stored activity and popup.
     */
    public static OneKeyShareManager getInstance() {
        if (mInstance == null) {
            synchronized (ActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new OneKeyShareManager();
                }
            }
        }
        return mInstance;

    }

    private String uri;

    private String path;

    /**
     * 弹出泡泡
     */
    private void showPopWindow() {
        // A new popup is built on every call, and mActivity must already be set, because both the
        // popup and its click handlers use it.
        mPopwindow = new SharePopwindow(mActivity, itemsOnClick);
        mPopwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopwindow.dismiss();
            // Views other than the four platform rows only dismiss the popup.
            switch (v.getId()) {

                case R.id.ll_wechat_friends://微信
                    new ShareTypeManager(mActivity, "Wechat").shareShow(4);
                    break;
                case R.id.ll_qq_friends:
                    new ShareTypeManager(mActivity, "QQ").shareShow(4);
                    break;
                case R.id.ll_wechat://朋友圈
                    new ShareTypeManager(mActivity, "WechatMoments").shareShow(4);
                    break;

                case R.id.ll_weibo://微博分享
                    new ShareTypeManager(mActivity, "SinaWeibo").shareShow(4);
                    break;
            }
        }

    };

    /**
     * 设置分享内容并弹出分享窗口
     */
    public void shareUri(Activity activity, String uri) {
        this.mActivity = activity;
        // A fixed invitation title and text accompany the shared URL.
        ResourcesManager.getInstance(MobSDK.getContext()).setTitle("邀请新人");
        ResourcesManager.getInstance(MobSDK.getContext()).setText("邀请得好礼");
        ResourcesManager.getInstance(MobSDK.getContext()).setUrl(uri);
        showPopWindow();

    }

    public void sharePath(Activity activity, String path) {
        this.mActivity = activity;
        // Only the path is shared, so nothing is left over from an earlier shareUri.
        ResourcesManager.getInstance(MobSDK.getContext()).setTitle(null);
        ResourcesManager.getInstance(MobSDK.getContext()).setText(null);
        ResourcesManager.getInstance(MobSDK.getContext()).setUrl(path);
        showPopWindow();

    }
}

/*
 * Acts on the answer passed to a ResultCallback on the assistant entry screen. Result 0 shares a
 * web page to WeChat, and any other result does nothing.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.utils.ShareUtils;

final class WeChatShareListener implements ResultCallback {
    final Activity_AssistantEntry owner;

    WeChatShareListener(Activity_AssistantEntry activity) {
        super();
        this.owner = activity;
    }

    public final void onResult(int result) {
        if(result == 0) {
            // The app is registered with WeChat before the install and support checks run.
            ShareUtils.registerApp(this.owner);
            BitmapDrawable drawable;
            // Sharing needs WeChat both installed and supported; otherwise a toast asks the user
            // to install a newer version.
            if(ShareUtils.isWeChatInstalled(this.owner) && ShareUtils.isWeChatSupported(this.owner)) {
                // The app's default icon bitmap is passed as the shared page's image, with the
                // same text used as title and description.
                drawable = ((BitmapDrawable)this.owner.getResources().getDrawable(R.drawable.default_icon));
                ShareUtils.shareWebPage(this.owner, "http://mp.weixin.qq.com/s?__biz=YOUR_ACCOUNT_ID&mid=YOUR_MESSAGE_ID&idx=1&sn=YOUR_SIGNATURE#rd", "关注示例书城官方微信，可享受私人定制找书服务、免费好书每日推荐", "关注示例书城官方微信，可享受私人定制找书服务、免费好书每日推荐", drawable.getBitmap(), true);
            }
            else {
                Toast.makeText(this.owner, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Handles the choice in a share dialog: the dialog is dismissed first, then result 0 runs
 * ShareLauncher.share on the activity and any other result shares the
 * OnlineParams.iShareDownloadUrl web page with a fixed title.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenneLin.R;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.share.ShareLauncher;
import com.fenneLin.utils.ShareUtils;

final class ShareDialogCallback implements ResultCallback
{
	ShareDialogCallback(Activity_UserDetail context, AlertDialogBuilder builder) {
		m_ctx = context;
		m_builder = builder;
	}

	@Override
	public void onResult(int result) {
		m_builder.getDialog().dismiss();
	    if( result == 0 )
		    ShareLauncher.share(m_ctx);
	    else
	    {
	    	// The cast requires default_icon to be a BitmapDrawable, or it throws.
	    	Bitmap bitmap = ((BitmapDrawable)m_ctx.getResources().getDrawable(R.drawable.default_icon)).getBitmap();
	    	ShareUtils.shareWebPage(m_ctx, OnlineParams.iShareDownloadUrl, "阅读星--追书神器", "", bitmap, true);
	    }
	}
	private final AlertDialogBuilder m_builder;
	private final Activity_UserDetail m_ctx;
}

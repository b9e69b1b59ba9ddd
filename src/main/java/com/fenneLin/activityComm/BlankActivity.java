/*
 * Invisible trampoline: when started with an intent whose scheme matches app_scheme, ignoring
 * case, it launches Splash with "fromweb" set and the URL query parameters as extras, then always
 * finishes itself. Any exception, such as missing intent data, is swallowed, so the activity still
 * closes.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.R;
import com.fenneLin.baiduoauth.UrlQueryParser;
import com.fenneLin.utils.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class BlankActivity extends Activity
{

    public BlankActivity()
    {
    }

    // Opened through the app's own URL scheme; forwards the query parameters to the splash screen
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.log((new StringBuilder(">>>>>>>>>>>>>>>>>>>>BlankActivity = ")).append(getIntent().getDataString()).toString());
        String appScheme;
        try
        {
            appScheme = getString(R.string.app_scheme);
            String scheme = getIntent().getScheme();
            // Any other or missing scheme launches nothing and the activity just finishes.
            if (StringUtils.isNotEmpty(scheme) && scheme.equalsIgnoreCase(appScheme))
            {
                Intent i = new Intent(this, com.fenneLin.activityComm.Splash.class);
                i.putExtra("fromweb", true);
                i.putExtras(UrlQueryParser.parse(getIntent().getData().getEncodedQuery()));
                i.setFlags(0x20020000);
                startActivity(i);
            }
        }
        catch (Exception e) { }
        finish();
    }
}

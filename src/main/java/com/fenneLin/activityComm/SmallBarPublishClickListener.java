/*
 * Starts publishing flows from the bar page's publish panel. Each click builds a new
 * MBookBarPublishArgs from the activity's forumId and creatorStr plus a label, a theme color and a
 * type code picked by the clicked button's id. It puts the args in a Bundle under
 * default_intent_key and starts BookBarBookSharePublish or Activity_ShuBar_BookShelfSearch through
 * ActivityNavigator. The label, color and type fields keep whatever the last branch set.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPublishArgs;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.ThemeManager;

final class SmallBarPublishClickListener implements View.OnClickListener
{
    SmallBarPublishClickListener( Activity_StarShareTopic_SmallBar context ){
        m_context = context;
        // These are start values only; every branch below overwrites label, color and type before
        // building args, while m_orginalType stays 1 for all clicks.
        m_publishTypeStr = "\u4e66\u7c4d";
        // The theme's color table is read here at construction and again inside each branch, so a
        // theme change is picked up on the next click.
        m_publishTypeStrColor = ThemeManager.getInstance().colorItems[20].iValue;
    	m_publishType = 3;
    	m_orginalType = 1;
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        MBookBarPublishArgs args = new MBookBarPublishArgs();
        // This button needs a logged-in user and a followed bar; failing the login check shows
        // prompt 1, failing the follow check shows prompt 0, and both return before the panel is
        // hidden.
        if( id == R.id.btn_bigpublish )
        {
            
            if( !InforSyn.getInstance().isLogin(m_context))
            {
                m_context.showPrompt(1);
                return;
            }
            if(!m_context.isFollowed)
            {
                m_context.showPrompt(0);
                return;
            }
            // The forum role picks the flow: 3 uses type 9 with color index 28, 2 uses type 3 with
            // color index 16 like the topic id below, and any other role starts nothing but still
            // hides the panel.
            if(m_context.forumInfo.iRole == 3)
            {
            	m_publishTypeStr = "\u539f\u521b";
            	m_publishTypeStrColor = ThemeManager.getInstance().colorItems[28].iValue;
            	m_publishType = 9;
                Bundle bundle = new Bundle();
                args.iFromSrc = 0;
                args.iForumId = m_context.forumId;
                args.iCreaterStr = m_context.creatorStr;
                args.iTypeStr = m_publishTypeStr;
                args.iStrColor = m_publishTypeStrColor;
                args.iType = m_publishType;
                args.iOrginalType = m_orginalType;
                bundle.putSerializable("default_intent_key", args);
                ActivityNavigator.getInstance();
                ActivityNavigator.startActivity(BookBarBookSharePublish.class, bundle);
            }
            else if(m_context.forumInfo.iRole == 2)
            {
            	m_publishTypeStr = "\u8bdd\u9898";
            	m_publishTypeStrColor = ThemeManager.getInstance().colorItems[16].iValue;
            	m_publishType = 3;
                Bundle bundle = new Bundle();
            	args.iFromSrc = 0;
            	args.iForumId = m_context.forumId;
            	args.iCreaterStr = m_context.creatorStr;
            	args.iTypeStr = m_publishTypeStr;
            	args.iStrColor = m_publishTypeStrColor;
            	args.iType = m_publishType;
            	args.iOrginalType = m_orginalType;
            	bundle.putSerializable("default_intent_key", args);
                ActivityNavigator.getInstance();
            	ActivityNavigator.startActivity(BookBarBookSharePublish.class, bundle);
            }
        }
        else if(R.id.btn_sharetopic == id) {
        	m_publishTypeStr = "\u8bdd\u9898";
        	m_publishTypeStrColor = ThemeManager.getInstance().colorItems[16].iValue;
        	m_publishType = 3;
            Bundle bundle = new Bundle();
        	args.iFromSrc = 0;
        	args.iForumId = m_context.forumId;
        	args.iCreaterStr = m_context.creatorStr;
        	args.iTypeStr = m_publishTypeStr;
        	args.iStrColor = m_publishTypeStrColor;
        	args.iType = m_publishType;
        	args.iOrginalType = m_orginalType;
        	bundle.putSerializable("default_intent_key", args);
        	ActivityNavigator.getInstance();
        	ActivityNavigator.startActivity(BookBarBookSharePublish.class, bundle);
        }
        else if(R.id.btn_review == id) {
        	m_publishTypeStr = "\u4e66\u8bc4";
        	m_publishTypeStrColor = ThemeManager.getInstance().colorItems[19].iValue;
        	m_publishType = 7;
            Bundle bundle = new Bundle();
        	args.iFromSrc = 0;
        	args.iForumId = m_context.forumId;
        	args.iCreaterStr = m_context.creatorStr;
        	args.iTypeStr = m_publishTypeStr;
        	args.iStrColor = m_publishTypeStrColor;
        	args.iType = m_publishType;
        	args.iOrginalType = m_orginalType;
        	bundle.putSerializable("default_intent_key", args);
        	ActivityNavigator.getInstance();
        	ActivityNavigator.startActivity(Activity_ShuBar_BookShelfSearch.class, bundle);
        }
        else if(R.id.btn_bookshare == id) {
        	m_publishTypeStr = "\u5206\u4eab";
        	m_publishTypeStrColor = ThemeManager.getInstance().colorItems[20].iValue;
        	m_publishType = 2;
            Bundle bundle = new Bundle();
        	args.iFromSrc = 0;
        	args.iForumId = m_context.forumId;
        	args.iCreaterStr = m_context.creatorStr;
        	args.iTypeStr = m_publishTypeStr;
        	args.iStrColor = m_publishTypeStrColor;
        	args.iType = m_publishType;
        	args.iOrginalType = m_orginalType;
        	bundle.putSerializable("default_intent_key", args);
        	ActivityNavigator.getInstance();
        	ActivityNavigator.startActivity(Activity_ShuBar_BookShelfSearch.class, bundle);
        }
        else if(R.id.btn_bookwent == id) {
        	m_publishTypeStr = "\u6c42\u4e66";
        	m_publishTypeStrColor = ThemeManager.getInstance().colorItems[18].iValue;
        	m_publishType = 4;
            Bundle bundle = new Bundle();
        	args.iFromSrc = 0;
        	args.iForumId = m_context.forumId;
        	args.iCreaterStr = m_context.creatorStr;
        	args.iTypeStr = m_publishTypeStr;
        	args.iStrColor = m_publishTypeStrColor;
        	args.iType = m_publishType;
        	args.iOrginalType = m_orginalType;
        	bundle.putSerializable("default_intent_key", args);
        	ActivityNavigator.getInstance();
        	ActivityNavigator.startActivity(BookBarBookSharePublish.class, bundle);
        }
        // Runs on every path except the two early returns, including ids that no branch matches.
        m_context.publishPanel.hide();
    }
    
    /**
     * These are package-visible and never reset per click, so they hold the values of the last
     * branch that ran.
     */
    String m_publishTypeStr;
    int m_publishTypeStrColor;
    int m_publishType;
    int m_orginalType;
    private final Activity_StarShareTopic_SmallBar m_context;
}

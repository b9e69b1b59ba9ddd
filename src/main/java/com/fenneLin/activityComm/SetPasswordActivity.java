/*
 * Draws a gesture lock screen that either checks a drawn pattern against a stored digest or
 * records a new pattern, depending on the state and mode passed in the launching intent. onCreate
 * reads state and mode and loads the stored token, then applyTheme and refreshHint choose the look
 * and set the verifying flag. onPasswordEntered then branches on that flag and on state. The state
 * field is shared by every method: refreshHint turns it into texts, handleBack turns it into a
 * result, and accepted input moves it forward (0 to 1, 2 to 3, setup to 4). Emergency-code screens
 * are opened for result with request code 200, and a RESULT_OK from them also closes this screen.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.AppLogger;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.LocusPassWordView;
import com.fenneLin.views.ThemedView;

import org.apache.commons.lang3.StringUtils;

/**
 * 手势密码的设置与验证
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener,ThemedView{
	/**
	 * Shown only in lock style, which setLockMode(true) turns on; setup style hides the avatar and
	 * clears the mask color.
	 */
	CircleImageView avatar;
	View maskView;
	private ImageView cancelButton;
	private ImageView lockIcon;
	private AutoNightTextView titleText;
	private AutoNightTextView hintText;
	private AutoNightTextView forgetText;
	private LocusPassWordView passwordView;
	
	/**
	 * Holds the first drawing while a new pattern is being set; empty means the next drawing is
	 * the first of the pair. A mismatch does not clear it, so the next drawing is compared against
	 * the same first one again.
	 */
	private String firstInput="";//第一次输入密码
	/**
	 * Digest read from syspref_usertoken_v4 in onCreate; an empty string means no pattern is
	 * stored yet, and refreshHint then picks setting instead of verifying.
	 */
	private String storedToken;//系统存储的密码
	private int state;//0启动解锁，1验证通过，2设置加锁，3重新设置，4设置成功
	/**
	 * Read from default_intent_key2; values 1 and 5 change what a successful check in state 2
	 * does, and 1 also keeps back from going to MainSlidingActivity.
	 */
	private int mode;//设置默认启动锁类型
	private String pinCode;//紧急解锁码
	/**
	 * Changed only in refreshHint; it decides whether onPasswordEntered checks against storedToken
	 * or records a new pattern.
	 */
	private boolean verifying = false;//true验证密码，false设置密码
	boolean enabled = true;
	
	//以下是手势解锁相关
	@Override
	public final void onPasswordEntered(String strPw) {
		// Receives each finished drawing from passwordView. In verify mode the digest of the
		// drawing is compared with storedToken. In set mode two matching drawings are needed
		// before anything is saved.
		AppLogger.log("onComplete");
		if(verifying){
			// compareTo returns 0 only for equal digest strings. On a mismatch the view just marks
			// an error and state stays the same, so there is no retry limit here.
			if(storedToken.compareTo(DensityUtils.digest(strPw))==0){//验证成功
				// Start-up unlock: shows the success hint, returns RESULT_OK and sets
				// MyApplication.backgroundTime to -1 after finish().
				if(state==0){
					state=1;
					refreshHint();
					setResult(RESULT_OK);
					finish();
					MyApplication.backgroundTime=-1;
				}else if(mode==1&&state==2){
					// Sets bit 0 of the stored type flags and keeps the other bits: a stored 2
					// becomes 3, a stored 0 becomes 1.
					int d=Config.GetInt("syspref_usertoken_type",0);
					if(d==0)Config.PutInt("syspref_usertoken_type", 1);
					else Config.PutInt("syspref_usertoken_type", d|=1);
					
					setResult(RESULT_OK);
					finish();
				}else if(mode==5&&state==2){//直接进入要加锁的页面
					// Opens LockSetting with default_intent_key 2 instead of returning a result to
					// the caller.
					Bundle extras = new Bundle();
					extras.putInt("default_intent_key", 2);
					ActivityNavigator.getInstance();
					ActivityNavigator.start(LockSetting.class, extras);
					finish();
				} else if(state==2){
					state=3;
					refreshHint();
				}
			}else{
				passwordView.markError();
			}
		}else{//设置密码
			// Second drawing: it must equal the first, ignoring case, before the digest is saved.
			if(firstInput.length()>0){
				if(firstInput.equalsIgnoreCase(strPw)){
					// Only the digest is stored, under the same key that onCreate reads into
					// storedToken.
					Config.PutString("syspref_usertoken_v4", DensityUtils.digest(firstInput));
					// If no type was stored before (0), the type ends as 1 for mode 1 and 2
					// otherwise; an existing non-zero value is written back unchanged.
					int oldmode = Config.GetInt("syspref_usertoken_type", 0);//默认密码
					Config.PutInt("syspref_usertoken_type", mode==1?1:2);
					if(oldmode==0)
						Config.PutInt("syspref_usertoken_type", mode==1?1:2);
					else Config.PutInt("syspref_usertoken_type", oldmode);
					// With no emergency code stored, state 4 is shown and a dialog offers to set
					// one. Its listener receives this activity, which openPinCodeSetup can use.
					// Otherwise the screen returns RESULT_OK at once.
					pinCode = Config.GetString("syspref_pincode", "");
					if(pinCode.length()<=0){
						state=4;
						refreshHint();
						AlertDialogBuilder.create(this, true).setMessage("手势密码设置成功，建议您设置紧急解锁码，在您忘记手势密码时使用。").setButtons("立即设置", "暂不设置").setButtonColors(-1, 0xffdcdcdc).show().setOnCallBack(new SetupPromptListener(this));
					}
					else{
						Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				}
				else {passwordView.markError();Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();}
			}
			else{
				// First drawing is only remembered; nothing is saved until the second drawing
				// matches it.
				firstInput = strPw;
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	//打开紧急解锁页面(type：1设置紧急解锁码,2忘记密码)
	private void startEmergencyLock(int type){
		// Type 1 passes 4 and type 2 passes 0 as default_intent_key; any other type sends no key.
		// Request code 200 is the one onActivityResult checks.
		Bundle extras=new Bundle();
		if(type==1)extras.putInt("default_intent_key", 4);
		else if(type==2)extras.putInt("default_intent_key", 0);
		ActivityNavigator.getInstance();
		ActivityNavigator.startForResult(this, EmergencyLockActivity.class, 200, extras);
	}
	/**切换手势密码、现输密码模式·*/
	private void setLockMode(boolean lock){
		// Lock style shows the avatar, a translucent mask and a wrap-content container. Setup
		// style shows the cancel button, the startup background and a 160dp container. Both
		// branches edit the same params object, which is applied once at the end.
		LinearLayout llContainer = (LinearLayout)findViewById(R.id.id_start_container);
		LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) llContainer.getLayoutParams();
		if(lock){
			avatar.setImageResource(R.drawable.user_icon);
			avatar.setBorderWidth(DensityUtils.dip2px(2));
			avatar.setBorderColor(0xFFFFFFFF);
			avatar.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			// The avatar image falls back from the synced user portrait, to the portrait from
			// FileSynHelper, to the built-in icon.
			if(StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())){
				avatar.setTag(R.id.imageloader_uri, InforSyn.getInstance().getUser().getPortrait());
				avatar.setTag(R.id.imageload_isframe, false);
				ImageLoader.getInstance().displayImage(avatar);
			}else if(FileSynHelper.getInstance().getBaiduPortrait()!=null){
				avatar.setTag(R.id.imageloader_uri, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
				avatar.setTag(R.id.imageload_isframe, false);
				ImageLoader.getInstance().displayImage(avatar);
			}else avatar.setImageResource(R.drawable.user_icon);
			hintText.setVisibility(View.INVISIBLE);
			llContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.input_search_oval,new int[]{0x0}));
			// Mask color follows night mode: a dark or a light grey with alpha 95.
			if(Config.ReaderSec.iNightmode)
				maskView.setBackgroundColor(DensityUtils.withAlpha(0xff303030, 95));
			else maskView.setBackgroundColor(DensityUtils.withAlpha(0xfff4f4f4, 95));

			this.passwordView.setLockStyle(true);
			linParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}else{
			getWindow().getDecorView().setBackgroundDrawable(
					ThemeManager.getDrawable(R.drawable.startup,new int[0]));
			cancelButton.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			avatar.setVisibility(View.GONE);
			maskView.setBackgroundColor(0x00ffffff);
			llContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.cloud_downloadgame,new int[]{0x0}));
			
			passwordView.setLockStyle(false);
			linParams.height = DensityUtils.dip2px(160);
		}
		llContainer.setLayoutParams(linParams);
	}
	/**
	 * Turns state into the title, hint and forget-link texts and sets verifying. States 0 and 2
	 * verify when a token exists and set a new pattern otherwise. States 3 and 4 always set. State
	 * 1 only changes the hint.
	 */
	private void refreshHint(){
		if(state==0){
			if(storedToken.length()>0){
				verifying = true;
				titleText.setText("请输入手势密码解锁");
				hintText.setVisibility(View.INVISIBLE);
				forgetText.setVisibility(View.VISIBLE);
				forgetText.setText("忘记密码");
			}
			else {
				// Start-up with no stored token forces setup style and asks for a new pattern.
				setLockMode(false);
				hintText.setVisibility(View.VISIBLE);
				verifying = false;
				titleText.setText("密码机制改版，请重新设置");
				hintText.setText(String.format("绘制解锁图案 , 至少连接%d个点 ", 3));
			}
		}else if(state==1){//正确提示
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("密码正确，正在跳转...");
		} else if(state==2){//设置加锁
			// Verifying here leads to the state 2 branches in onPasswordEntered, which depend on
			// mode.
			if(storedToken.length()>0){
				hintText.setVisibility(View.VISIBLE);
				verifying = true;
				titleText.setText("请输入手势密码解锁");
				hintText.setText("(验证后可修改密码或取消密保)");
				forgetText.setTextColors(ThemeManager.getInstance().textColors[0], ThemeManager.getInstance().nightTextColors[0]);
				forgetText.setVisibility(View.VISIBLE);
				forgetText.setText("忘记密码");
			}
			else {
				hintText.setVisibility(View.VISIBLE);
				verifying = false;
				titleText.setText("软件加锁");
				hintText.setText(String.format("绘制解锁图案 , 至少连接%d个点 ", 3));
				forgetText.setVisibility(View.GONE);
			}
		} else if(state==3){//重新设置密码
			setLockMode(false);
			hintText.setVisibility(View.VISIBLE);
			verifying = false;
			titleText.setText("软件加锁");
			hintText.setText(String.format("绘制解锁图案 , 至少连接%d个点 ", 3));
			forgetText.setVisibility(View.INVISIBLE);
		} else if(state==4){//设置成功
			setLockMode(false);
			hintText.setVisibility(View.VISIBLE);
			verifying = false;
			titleText.setText("密码设置成功");
		}
	}
	/**供紧急解锁提示框打开设置紧急解锁码页面*/
	static void openPinCodeSetup(SetPasswordActivity activity){
		activity.startEmergencyLock(1);
	}
	@Override
	public void onClick(View v) {
		if(v == cancelButton){
			handleBack();
		}else if(v==forgetText){
			// Forgot-password opens the emergency screen with type 2.
			startEmergencyLock(2);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// From API 19 the first child of the container gets an extra top margin equal to the
		// status bar height, so it is not drawn under the status bar.
		if(Build.VERSION.SDK_INT >= 19){
			LinearLayout parent = (LinearLayout) findViewById(R.id.id_start_container);
			View startfirst = ((RelativeLayout)parent.getChildAt(0));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startfirst.getLayoutParams();
			//顶部视图让出状态栏高度
			params.topMargin += StoragePaths.statusBarHeight;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcloud_start_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// state defaults to 0 and mode to 0 when the extras are missing. Both must be set before
		// applyTheme and refreshHint, which read them.
		this.state = this.getIntent().getIntExtra("default_intent_key", 0);
		this.mode = this.getIntent().getIntExtra("default_intent_key2",0);
		
		this.cancelButton = (ImageView)this.findViewById(R.id.id_start_cancel);
		this.cancelButton.setOnClickListener(this);
		
		this.lockIcon = (ImageView)this.findViewById(R.id.id_start_lock);
		this.lockIcon.setVisibility(View.INVISIBLE);
		
		this.titleText = (AutoNightTextView)this.findViewById(R.id.id_start_title);
		this.hintText = (AutoNightTextView)this.findViewById(R.id.id_start_hint);
		
		this.forgetText = (AutoNightTextView)this.findViewById(R.id.id_start_forget);
		this.forgetText.setOnClickListener(this);
		
		this.avatar = (CircleImageView)this.findViewById(R.id.id_start_avatar);
		this.maskView = this.findViewById(R.id.id_start_mask);
		// Must be loaded before applyTheme and refreshHint, which test its length.
		this.storedToken = Config.GetString("syspref_usertoken_v4","");
		
		this.passwordView = (LocusPassWordView) findViewById(R.id.locusPallView);
		this.passwordView.reset();
		// Drawings reach this activity through onPasswordEntered.
		this.passwordView.setOnCompleteListener(this);
		
		this.applyTheme();
		this.refreshHint();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed, because handleBack returns true.
			return this.handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**处理返回事件*/
	final boolean handleBack(){
		// A start-up unlock with a stored pattern and mode other than 1 goes back to
		// MainSlidingActivity without setting a result. States 2 and 4 return RESULT_OK. Every
		// other case returns RESULT_CANCELED with default_intent_key set to true.
		if(this.state==0&&this.storedToken.length()>0&& this.mode != 1){
			ActivityNavigator.getInstance();
			ActivityNavigator.backTo(MainSlidingActivity.class);
		}else if(this.state==2||this.state==4){
			setResult(RESULT_OK);
			finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("default_intent_key", true);
			setResult(RESULT_CANCELED,intent);
			finish();
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		// Sets icons and text colors, then uses the larger title and lock style only for a
		// start-up unlock with a stored pattern. refreshHint, called after this in onCreate, may
		// switch back to setup style.
		this.cancelButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.ic_reader_finish,new int[]{0}));
		this.cancelButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.home_search,new int[0]));
		this.forgetText.setTextColors(ThemeManager.getInstance().textColors[4], ThemeManager.getInstance().nightTextColors[4]);
		
		this.passwordView.setLockStyle(false);
		if(this.state==0&&this.storedToken.length()>0){
			this.titleText.setTextSize(22);
			this.titleText.setTextColors(ThemeManager.getInstance().textColors[2], ThemeManager.getInstance().nightTextColors[2]);
			this.hintText.setTextColors(ThemeManager.getInstance().textColors[3], ThemeManager.getInstance().nightTextColors[3]);
			this.setLockMode(true);
		}else{
			this.titleText.setTextSize(18);
			this.titleText.setTextColors(ThemeManager.getInstance().textColors[0], ThemeManager.getInstance().nightTextColors[0]);
			this.hintText.setTextColors(ThemeManager.getInstance().textColors[8], ThemeManager.getInstance().nightTextColors[8]);
			this.setLockMode(false);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the emergency screen, request 200, counts. This screen then also
		// reports RESULT_OK and closes, whichever type was opened.
		if(requestCode==200&&resultCode==RESULT_OK){
			Toast.makeText(this, "密码已取消", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}

/*
 * Settings screen for read-aloud speech. Three single-choice rows edit the unplug, hang-up and
 * timer flags in Config.ReaderSec, a text row opens a dialog that edits the speech filter string
 * and pushes it to SpeechEngine, and an optional row opens either the engine's or the system's
 * speech settings. The three rows share one ChoiceCallback, which finds the changed row by asking
 * each in turn. Edits stay in Config's in-memory fields until onPause calls Config.Save.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActionSheet;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.ChoiceCallback;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.PitchChangeCallback;
import com.fenneLin.views.RateChangeCallback;
import com.fenneLin.views.SlowStrechScrollView;
import com.fenneLin.views.VolumeChangeCallback;
import com.iflytek.cloud.SpeechEngine;

import java.util.List;

public class SpeechSetting extends BaseActivity implements View.OnClickListener 
{
	Bitmap[] thumbnails = new Bitmap[5];
	int lastPosition = -1;
	int lastOffset = -1;
	private ImageView leftButton;// 左按钮
	private ImageView rightButton;// 右按钮
	SlowStrechScrollView sscrollview;
	/**
	 * Single-choice rows for the unplug, hang-up and timer flags, in that order.
	 */
	CustomSingleChoice scsvol,scshsp,scstmr;
	/**
	 * Text rows for the speech-settings entry and the filter dialog.
	 */
	AutoNightTextView ansio,atvfil;
	View titleBar;
	int lastIndex=-1;
	/**
	 * Read from the default_intent_key extra: -1, also the value when the extra is missing, hides
	 * the speech-settings row; 2 opens the engine's settings; any other value opens the system
	 * settings.
	 */
	private int defaultIntentMode = -1;
	/**
	 * Uses ansio, atvfil and the choice rows found in onCreate, which is why onCreate calls it
	 * last. The two text rows get a left padding from the d12 dimension and a right padding of 12
	 * dip, keeping their top and bottom padding.
	 */
	@Override
	public final void applyTheme()
	{
		View v = this.findViewById(R.id.rl_titlebarfortab);
		v.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_singlebar_background, new int[0]));
		((AlignedTextView) v.findViewById(R.id.atv_title)).setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		this.getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
		leftButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[]{0}));
		leftButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
		this.findViewById(R.id.ll_titlebar_sscrollview).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
		this.findViewById(R.id.ll_speech_switches).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
		this.findViewById(R.id.ll_speech_filter).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
		this.findViewById(R.id.view_sep_1).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[]{0}));
		ansio.setTextColors(ThemeManager.getInstance().textColors[2], ThemeManager.getInstance().nightTextColors[2]);
		atvfil.setTextColors(ThemeManager.getInstance().textColors[2], ThemeManager.getInstance().nightTextColors[2]);
		float d12 = getResources().getDimension(R.dimen.d12);
		scsvol.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_single_choice_item_background, new int[]{0}));
		scshsp.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_single_choice_item_background, new int[]{0}));
		scstmr.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_single_choice_item_background, new int[]{0}));
		atvfil.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_single_choice_item_background, new int[]{0}));
		atvfil.setPadding((int)d12, atvfil.getPaddingTop(),DensityUtils.dip2px(12.0F), atvfil.getPaddingBottom());
		ansio.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_single_choice_item_background, new int[]{0}));
		ansio.setPadding((int)d12, ansio.getPaddingTop(), DensityUtils.dip2px(12.0F), ansio.getPaddingBottom());
	}
	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			finish();
		}
		else if(v== scsvol)
		{
			// Config is not written in this method; the flags are stored only in volumeCallback's
			// choiceChange.
			scsvol.toggle();
			scsvol.notifyChoiceChanged();
		}
		else if(v==scshsp)
		{
			scshsp.toggle();
			scshsp.notifyChoiceChanged();
		}
		else if(v==scstmr)
		{
			scstmr.toggle();
			scstmr.notifyChoiceChanged();
		}
		else if(v==atvfil)
		{
			// The sheet is created with the title bar's height, and the soft keyboard is asked to
			// show and pan the window so the input stays visible.
			final ActionSheet as = AlertDialogBuilder.create(this, R.layout.actionsheet_txtrdr_borderset, titleBar.getHeight(), true).show();
			as.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			final TextView atv_title = (TextView) as.findViewById(R.id.atv_title);
			atv_title.setText("朗读文字过滤");
			atv_title.setTextColor(ThemeManager.getInstance().accentColors[0]);
			final EditText et_line_spacing = (EditText)as.findViewById(R.id.et_line_spacing);
			et_line_spacing.setHint("请输入过滤字、词或句，用“,”分隔");
			// The box starts with the current filter string; the hint asks for entries separated
			// by commas.
			String strFilt = Config.ReaderSec.iTtsFilterChars;
			et_line_spacing.setText(strFilt);
			// Input colors and background follow the reader's night-mode flag rather than the
			// theme.
			if (Config.ReaderSec.iNightmode) {
				et_line_spacing.setTextColor(getResources().getColor(R.color.setting_input_txt_night));
				et_line_spacing.setHintTextColor(getResources().getColor(R.color.setting_hint_txt_night));
				et_line_spacing.setBackgroundResource(R.drawable.biz_publish_edit_special_night);
			}else{
				et_line_spacing.setTextColor(getResources().getColor(R.color.setting_input_txt_day));
				et_line_spacing.setHintTextColor(getResources().getColor(R.color.setting_hint_txt_day));
				et_line_spacing.setBackgroundResource(R.drawable.biz_publish_edit_special_day);
			}
			AutoSkinButton bt_confirm = (AutoSkinButton)as.findViewById(R.id.btn_right);
			bt_confirm.applySkin(false,ThemeManager.getInstance().accentColors[0]);
			bt_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm stores the raw text, with no trimming or splitting, and hands it to
					// the engine at once; an empty box stores an empty string. It reaches disk
					// only in onPause.
					String str = et_line_spacing.getText().toString();
					Config.ReaderSec.iTtsFilterChars = str;
					SpeechEngine.getInstance().setFilter(Config.ReaderSec.iTtsFilterChars);
					as.dismiss();
				}
			});
		}
		else if(v==ansio){
			// Mode 2 goes to the engine's own settings; otherwise the system speech settings are
			// tried, with a toast when TextReader.openTtsSettings reports failure.
			if(defaultIntentMode == 2){
				SpeechEngine.getInstance().openSettings(null);
			}else if(!TextReader.openTtsSettings(this))
			{
				Toast.makeText(this, "~找不到系统语音设置~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_peechsetting);
		this.defaultIntentMode = getIntent().getIntExtra("default_intent_key", -1);
		titleBar = this.findViewById(R.id.rl_titlebarfortab);
		AlignedTextView atv_title = (AlignedTextView) this.findViewById(R.id.atv_title);
		atv_title.initStyle();
		atv_title.setAlignment(2);// 居中
		atv_title.setAlignedText("语音朗读设置");
		leftButton = (ImageView) this.findViewById(R.id.iv_left);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView) this.findViewById(R.id.iv_right);
		rightButton.setVisibility(View.INVISIBLE);
		scsvol = (CustomSingleChoice)this.findViewById(R.id.atv_sp_title);
		scshsp = (CustomSingleChoice)this.findViewById(R.id.atv_ss_title);
		scstmr = (CustomSingleChoice)this.findViewById(R.id.atv_sst_title);
		sscrollview = (SlowStrechScrollView) this.findViewById(R.id.sscrollview);
		atvfil = (AutoNightTextView)this.findViewById(R.id.atv_filter_title);
		ansio = (AutoNightTextView)this.findViewById(R.id.atv_tts_intent_title);
		// With no mode given, the speech-settings row and its separator are hidden.
		if(defaultIntentMode==-1)
		{
			ansio.setVisibility(View.GONE);
			this.findViewById(R.id.view_sep_1).setVisibility(View.GONE);
		}
		scsvol.setOnClickListener(this);
		scshsp.setOnClickListener(this);
		scstmr.setOnClickListener(this);
		atvfil.setOnClickListener(this);
		ansio.setOnClickListener(this);
		scsvol.setChoiceCallback(volumeCallback);
		scshsp.setChoiceCallback(volumeCallback);
		scstmr.setChoiceCallback(volumeCallback);
		scsvol.setLabel("拔出耳机停止朗读");
		// Each row starts from its stored flag.
		scsvol.setChecked(Config.ReaderSec.iTtsAutoStopWhenUnplug);
		scshsp.setLabel("通话结束自动开始");
		scshsp.setChecked(Config.ReaderSec.iTtsAutoResumeWhenHangup);
		scstmr.setLabel("定时朗读单次有效");
		scstmr.setChecked(Config.ReaderSec.iTtsTimeQuitOnlyOne);
		applyTheme();
	}

	@Override
	protected void onPause(){
		// Saving before super.onPause keeps toggles and filter edits whenever the screen leaves
		// the foreground, not only on finish.
		Config.Save();
		super.onPause();
	}
	RateChangeCallback rateChangeCallback = new RateChangeHandler(this);
	PitchChangeCallback pitchChangeCallback = new PitchChangeHandler(this);
	VolumeChangeCallback volumeChangeCallback = new VolumeChangeHandler(this);
	/**
	 * Shared layout for all three rows: one choice per line, left aligned, separator height and
	 * color both 0.
	 */
	ChoiceCallback volumeCallback = new ChoiceCallback() {
		
		@Override
		public int getSeprateHeight() {
			return 0;
		}
		
		@Override
		public int getSeparateColor() {
			return 0;
		}
		
		@Override
		public int getGravity() {
			return Gravity.LEFT;
		}
		
		@Override
		public int getChoiceNumberPerLine() {
			return 1;
		}
		
		@Override
		public String[] getChoioceList() {
			return new String[]{"拔出耳机自动播放","拔出耳机停止朗读"};
		}
		
		@Override
		public void choiceChange(List<Boolean> checkList) {
			// Only the first row reporting isChanged is written, checked in the order unplug,
			// hang-up, timer; if two were marked changed at once, the later one would not be
			// stored in this call.
			if(scsvol.isChanged())
			{
				Config.ReaderSec.iTtsAutoStopWhenUnplug = scsvol.isChecked();
			}
			else if(scshsp.isChanged())
			{
				Config.ReaderSec.iTtsAutoResumeWhenHangup = scshsp.isChecked();
			}
			else if(scstmr.isChanged())
			{
				Config.ReaderSec.iTtsTimeQuitOnlyOne = scstmr.isChecked();
			}
		}
	};
}

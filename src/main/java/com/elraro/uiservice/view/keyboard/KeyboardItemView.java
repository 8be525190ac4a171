/*
 * Builds one key tile of the keyboard strip, with an icon or frame background and up to two white,
 * half-transparent text labels. The outer layout is 152 by 154 and centers an inner layout that is
 * 140 wide with 6 on each side (6 + 140 + 6 = 152), so neighbouring tiles sit 12 apart. The inner
 * layout carries the background drawable passed in and holds the labels. The key label sits 30
 * from the top and the action label sits 92 from the top, and both are centered horizontally.
 * Callers fill the labels with setKeyText and setActionText; a tile whose setKeyText is never
 * called shows no key label.
 */
package com.elraro.uiservice.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.uiservice.view.UIUtils;

public class KeyboardItemView extends LinearLayout{

	private Context mContext;
	/**
	 * Text sizes are passed through UIUtils.getDpiValue before use.
	 */
	private int KeyTextSize = 40;
	private int actionTextSize = 25;
	private TextView actionTextView;
	private TextView keyTextView;
	private RelativeLayout containerLayout;
	
	public KeyboardItemView(Context context, int resId) {
		super(context);
		mContext = context;
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(UIUtils.getResolutionValue(152), UIUtils.getResolutionValue(154)));
		
		containerLayout = new RelativeLayout(context);
		LayoutParams lp = new LayoutParams(UIUtils.getResolutionValue(140),UIUtils.getResolutionValue(154));
		lp.leftMargin = UIUtils.getResolutionValue(6);
		lp.rightMargin = UIUtils.getResolutionValue(6);
		containerLayout.setLayoutParams(lp);
		// resId sets the tile's look, either a shared frame or an icon image.
		containerLayout.setBackgroundResource(resId);
		addView(containerLayout);
		
		// Must run after containerLayout is created, because initView adds both labels to it.
		initView();
	}

	private void initView() {
		keyTextView = new TextView(mContext);
		keyTextView.setTextSize(UIUtils.getDpiValue(KeyTextSize));
		keyTextView.setTextColor(Color.WHITE);
		keyTextView.setPadding(0, 0, 0, 0);
		keyTextView.setAlpha(0.5f);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.topMargin = UIUtils.getResolutionValue(30);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		containerLayout.addView(keyTextView, rlp);
		
		actionTextView = new TextView(mContext);
		actionTextView.setPadding(0, 0, 0, 0);
		actionTextView.setTextSize(UIUtils.getDpiValue(actionTextSize));
		actionTextView.setTextColor(Color.WHITE);
		actionTextView.setAlpha(0.5f);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.topMargin = UIUtils.getResolutionValue(92);
		containerLayout.addView(actionTextView, rlp);
	}
	
	/**
	 * Requires the constructor to have run initView, which creates keyTextView.
	 */
	public void setKeyText(String text){
		keyTextView.setText(text);
	}
	
	public void setActionText(String text){
		actionTextView.setText(text);
	}
}

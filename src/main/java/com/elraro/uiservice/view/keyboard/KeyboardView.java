/*
 * Lays out a fixed, horizontal, centered row of twelve KeyboardItemView tiles over a keyboard
 * background. Each tile's label text comes from the string resources. The first two tiles, home
 * and menu, take their own drawables as backgrounds and carry only an action label. The other ten
 * share keyboard_item_bg and show both a key name and an action. In the unscaled units, twelve
 * tiles of 152 take 1824 of the dialog's 1920 width, and the centered gravity splits the remaining
 * 96 evenly.
 */
package com.elraro.uiservice.view.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elraro.system.R;

public class KeyboardView extends LinearLayout{

	private Context mContext;
	
	public KeyboardView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.keyboard_ui_bg);
		initUI();
	}

	/**
	 * Tiles appear left to right in call order. The overload is picked by the first argument: a
	 * drawable id selects the icon tile and a String selects the text tile.
	 */
	private void initUI() {
		addItem(R.drawable.keyboard_item_bg_home, getResources().getText(R.string.KEYBOARD_HOME).toString());
		addItem(R.drawable.keyboard_item_bg_menu, getResources().getText(R.string.KEYBOARD_MENU).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F4).toString(), getResources().getText(R.string.KEYBOARD_F4_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F5).toString(), getResources().getText(R.string.KEYBOARD_F5_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F6).toString(), getResources().getText(R.string.KEYBOARD_F6_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F7).toString(), getResources().getText(R.string.KEYBOARD_F7_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F8).toString(), getResources().getText(R.string.KEYBOARD_F8_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F9).toString(), getResources().getText(R.string.KEYBOARD_F9_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F11).toString(), getResources().getText(R.string.KEYBOARD_F11_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_F12).toString(), getResources().getText(R.string.KEYBOARD_F12_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_PAGE_UP).toString(), getResources().getText(R.string.KEYBOARD_PAGE_UP_ACTION).toString());
		addItem(getResources().getText(R.string.KEYBOARD_PAGE_DOWN).toString(), getResources().getText(R.string.KEYBOARD_PAGE_DOWN_ACTION).toString());
	}
	
	/**
	 * Text tile: the shared frame background, with both labels set.
	 */
	private void addItem(String key, String action){
		KeyboardItemView item = new KeyboardItemView(mContext, R.drawable.keyboard_item_bg);
		item.setKeyText(key);
		item.setActionText(action);
		addView(item);
	}
	
	/**
	 * Icon tile: resId becomes the tile background, and the key label is left unset.
	 */
	private void addItem(int resId, String action){
		KeyboardItemView item = new KeyboardItemView(mContext, resId);
		item.setActionText(action);
		addView(item);
	}
	
}

/*
 * Drives an on-screen keypad from D-pad key codes. The first D-pad or center press only shows the
 * dialog at the remembered focus. Later arrow presses move the focus through VirtualKeyPadMove and
 * tell the dialog. A later center press marks the key pressed and sends its key name through
 * SkyDEApi. The focus is an ordinal of VirtualKeypadEnum and is kept between showings.
 */
package com.elraro.uiservice.eventhandler;

import android.view.KeyEvent;

import com.obbetia.framework.skycommondefine.ObbetiaKeyMap;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.de.api.SkyDEApi;
import com.elraro.uiservice.view.virtualkeypad.VirtualKeyPadMove;
import com.elraro.uiservice.view.virtualkeypad.VirtualKeypadDialog;
import com.elraro.uiservice.view.virtualkeypad.VirtualKeypadEnum;

public class VirtualKeypadHandler {

	private static VirtualKeypadHandler instance = new VirtualKeypadHandler();
	VirtualKeypadDialog virtualKeypadDialog;
	/**
	 * Focus starts on the DPAD_CENTER ordinal and is never reset, so the dialog reopens on the
	 * last focused key.
	 */
	private int currentFocusIndex = VirtualKeypadEnum.DPAD_CENTER.ordinal();
	VirtualKeyPadMove move = new VirtualKeyPadMove();

	private VirtualKeypadHandler() {
	}

	public static VirtualKeypadHandler getInstance() {
		return instance;
	}

	/**
	 * Only the four arrows and center are handled; every other code is logged and dropped.
	 */
	public void handleKeyPad(int key) {
		SkyLogger.d("SUS", "handleKeyPad : " + key);

		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			handleDpadKey(key);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			handleCenterKey();
			break;

		default:
			break;
		}

	}

	/**
	 * The dialog is created on the first key and reused after that.
	 */
	private void initVirtualKeypadUI() {
		if (virtualKeypadDialog == null) {
			virtualKeypadDialog = new VirtualKeypadDialog(SkyContext.context);
		}
	}
	

	private void handleDpadKey(int keyCode) {
		initVirtualKeypadUI();

		// The press that opens the dialog does not move focus: a first UP shows the dialog at the
		// current focus, and a second UP moves it.
		if (!virtualKeypadDialog.isShowing()) {
			virtualKeypadDialog.show(currentFocusIndex);
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				currentFocusIndex = move.up(currentFocusIndex);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				currentFocusIndex = move.down(currentFocusIndex);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				currentFocusIndex = move.left(currentFocusIndex);
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				currentFocusIndex = move.right(currentFocusIndex);
				break;

			default:
				break;

			}
			virtualKeypadDialog.onFocusChanged(currentFocusIndex);
		}
	}

	private void handleCenterKey() {
		initVirtualKeypadUI();

		if (!virtualKeypadDialog.isShowing()) {
			virtualKeypadDialog.show(currentFocusIndex);
		} else {
			// The dialog is told of the press before the key is sent.
			virtualKeypadDialog.onPressed();
			sendPressKey();
		}
	}

	SkyDEApi deApi;

	private void sendPressKey() {
		// Created once on the first press and reused for later sends.
		if (deApi == null) {
			deApi = new SkyDEApi(SkyContext.getListener());
		}
		String keyCode = getVirtualKeyCode();
		if (keyCode != null) {
			deApi.onKeyDown(keyCode);
		}
	}

	/**
	 * Turns the focus ordinal back into an enum constant and then into a key name. An index
	 * outside the enum range, or a constant with no case, gives null. sendPressKey then sends
	 * nothing.
	 */
	private String getVirtualKeyCode() {
		String ret = null;
		VirtualKeypadEnum key = null;

		if (currentFocusIndex >= 0
				&& currentFocusIndex < VirtualKeypadEnum.values().length) {
			key = VirtualKeypadEnum.values()[currentFocusIndex];
		}

		if (key != null) {
			switch (key) {
			case POWER:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.toString();
				break;
			case HOME:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.toString();
				break;
			case MENU:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU.toString();
				break;
			case SOURCE:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_TV_INPUT.toString();

				break;
			case VOLUME_UP:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP.toString();
				break;
			case VOLUME_DOWN:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN.toString();
				break;
			case DPAD_UP:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.toString();
				break;
			case DPAD_DOWN:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.toString();
				break;
			case DPAD_LEFT:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.toString();
				break;
			case DPAD_RIGHT:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.toString();
				break;
			case DPAD_CENTER:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.toString();
				break;
			case BACK:
				ret = ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.toString();
				break;
			default:
				break;
			}
		}
		SkyLogger.d("SUS", "getVirtualKeyCode " + currentFocusIndex
				+ " -> " + ret);
		return ret;
	}

}

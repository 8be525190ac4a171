/*
 * Shows a keyboard strip (a KeyboardView) as a system-overlay dialog anchored to the bottom-left
 * of the screen, and hides it by itself 5000 ms after the most recent show() call. A Handler
 * message is the timer: show() restarts it, dismiss() cancels it, and the handler dismisses the
 * dialog when it fires. The dialog is also its own show and dismiss listener, so it slides the
 * view in on show and slides it out on dismiss.
 */
package com.elraro.uiservice.view.keyboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.system.R;
import com.elraro.uiservice.view.BaseDialog;
import com.elraro.uiservice.view.UIUtils;

public class KeyboardDialog extends BaseDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener{
	KeyboardView keyboardView;
	Animation inAnim,outAnim;
	Context context;
	public KeyboardDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
		keyboardView = new KeyboardView(context);
		// The content area is 1920 by 260 in the units passed to UIUtils.getResolutionValue, which
		// KeyboardItemView sizes its tiles against.
		setContentView(keyboardView, new ViewGroup.LayoutParams(UIUtils.getResolutionValue(1920), UIUtils.getResolutionValue(260)));
		// Both listeners have to be set here, or onShow and onDismiss never run and no slide
		// animation plays.
		setOnShowListener(this);
		setOnDismissListener(this);
	}
	
	@Override
	public void show() {
		// Calling show() while the dialog is already visible only restarts the timer. For example,
		// calls at 0 s and 3 s lead to dismissal at 8 s, not 5 s.
		if(!isShowing())super.show();
		dismissHandler.removeMessages(0);
		dismissHandler.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears any pending auto-hide once the dialog is closed some other way.
		dismissHandler.removeMessages(0);
	}
	
	// Hides the keyboard automatically after the delay set in show()
	Handler dismissHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Guards against a message that arrives after the dialog was already closed.
			if(isShowing()){
				dismiss();
			}
		}
	};
	@Override
	public void onShow(DialogInterface dialog) {
		SkyLogger.d("SUS", "KeyboardDialog onShow");
		if(keyboardView!=null){
			// The animation is loaded on first use and then reused each time the dialog is shown,
			// as outAnim is for dismissal.
			if(inAnim==null)inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
			keyboardView.startAnimation(inAnim);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SkyLogger.d("SUS", "KeyboardDialog onDismiss");
		if(keyboardView!=null){
			if(outAnim==null)outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
			keyboardView.startAnimation(outAnim);
		}
	}
}

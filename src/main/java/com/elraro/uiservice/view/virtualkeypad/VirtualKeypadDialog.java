/*
 * Shows DiamondKeyTipView in a system-overlay window scaled from 1920×1080 and closes it after 8
 * seconds without interaction. Each public entry point forwards to the view and then restarts the
 * same delayed message 0, whose handler dismisses the dialog, so every show, focus change or press
 * moves the close to 8 seconds from that call.
 */
package com.elraro.uiservice.view.virtualkeypad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elraro.uiservice.view.BaseDialog;
import com.elraro.uiservice.view.UIUtils;

public class VirtualKeypadDialog extends BaseDialog {
    DiamondKeyTipView keyTipView;

    public VirtualKeypadDialog(Context context) {
        super(context);

        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UIUtils.getResolutionValue(1920);
        lp.height = UIUtils.getResolutionValue(1080);
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);

        keyTipView = new DiamondKeyTipView(context);

        LinearLayout.LayoutParams keyTipViewLp = new LinearLayout.LayoutParams(UIUtils.getResolutionValue(1920), UIUtils.getResolutionValue(1080));
        setContentView(keyTipView, keyTipViewLp);
    }

    /**
     * Handler() binds to the looper of the thread that builds the dialog, so the dismiss runs on
     * that thread.
     */
    private Handler dismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                VirtualKeypadDialog.this.dismiss();
            }

            super.handleMessage(msg);
        }

    };

    public void show(int initFocusPos) {
        show();
        // showFocusView only switches which frame is visible; it does not move the shared frame,
        // so a grid index shows it where it was last placed, over the confirm key at first.
        keyTipView.showFocusView(initFocusPos);
        if (dismissHandler.hasMessages(0))
            dismissHandler.removeMessages(0);
        dismissHandler.sendEmptyMessageDelayed(0, 8 * 1000);
    }

    public void onFocusChanged(int focusId) {
        keyTipView.moveFocus(focusId);
        if (dismissHandler.hasMessages(0))
            dismissHandler.removeMessages(0);
        dismissHandler.sendEmptyMessageDelayed(0, 8 * 1000);
    }

    public void onPressed() {
        keyTipView.pressItem();
        if (dismissHandler.hasMessages(0))
            dismissHandler.removeMessages(0);
        dismissHandler.sendEmptyMessageDelayed(0, 8 * 1000);
    }

}

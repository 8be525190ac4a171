/*
 * Shows a two-button system-alert prompt built on a SkyDialogView. The first button opens an
 * uninstall screen through a custom intent action, and the second only closes the prompt. The
 * constructor attaches the key listener, sets the button labels, sets the window type and installs
 * the view. show() reloads the title texts, then shows the inner view and then the dialog;
 * dismiss() closes them in the same order.
 */
package com.elraro.uiservice.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.obbetia.ui.api.SkyDialogView;
import com.elraro.system.R;
import com.elraro.system.utils.SysLog;

public class LowStorageDialog extends BaseDialog {
    private SkyDialogView mSkyDialogView = null;
    private SkyDialogViewListener mListener = null;

    private Context mContext = null;

    public LowStorageDialog(Context context) {
        super(context);
        mContext = context;

        mSkyDialogView = new SkyDialogView(context, true);
        mListener = new SkyDialogViewListener();
        mSkyDialogView.setOnDialogOnKeyListener(mListener);

        init();

        // The system-alert window type lets the prompt appear without an activity of its own
        // behind it.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(mSkyDialogView);
    }

    private void init() {
        mSkyDialogView.setBtnString(
                String.valueOf(mContext.getResources().getText(R.string.LOW_STORAGE_DIALOG_BTN_UNINSTANLL)),
                String.valueOf(mContext.getResources().getText(R.string.LOW_STORAGE_DIALOG_BTN_CANCEL))
                );
    }

    private void setTitle() {
        mSkyDialogView.setTipsString(
                String.valueOf(mContext.getResources().getText(R.string.LOW_STORAGE_DIALOG_TITLE)),
                String.valueOf(mContext.getResources().getText(R.string.LOW_STORAGE_DIALOG_SUB_TITLE))
                );
    }

    @Override
    public void show() {
        if (mSkyDialogView != null) {
            // The title and subtitle are read from resources again on every show.
            setTitle();
            mSkyDialogView.show();
        }

        super.show();
    }

    @Override
    public void dismiss() {
        if (mSkyDialogView != null) {
            mSkyDialogView.dismiss();
        }

        super.dismiss();
    }

    private class SkyDialogViewListener implements SkyDialogView.OnDialogOnKeyListener {
        @Override
        public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
            // Returning false leaves every key to the view's default handling.
            return false;
        }

        @Override
        public void onFirstBtnOnClickEvent() {
            SysLog.info("LowStorageDialog", "onFirstBtnOnClickEvent");

            try {
                Intent intent = new Intent();
                intent.setAction("coocaa.intent.action.UNINSTALL");
                // NEW_TASK is required when an activity is started from a context that may not be
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dismiss();
        }

        @Override
        public void onSecondBtnOnClickEvent() {
            SysLog.info("LowStorageDialog", "onSecondBtnOnClickEvent");
            dismiss();
        }
    }
}

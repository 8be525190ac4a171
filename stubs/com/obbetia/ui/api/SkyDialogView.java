// Stand-in for the vendor UI SDK's two-button dialog content view: a plain Android LinearLayout with a
// title, a subtitle and two buttons that report their clicks and the keys it receives to a listener.
package com.obbetia.ui.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.commen.ui.R;

public class SkyDialogView extends LinearLayout {

    public interface OnDialogOnKeyListener {
        /** True when the key was used up. */
        boolean onDialogOnKeyEvent(int keyCode, KeyEvent event);

        void onFirstBtnOnClickEvent();

        void onSecondBtnOnClickEvent();
    }

    private final TextView titleView;
    private final TextView subTitleView;
    private final Button firstBtn;
    private final Button secondBtn;
    private OnDialogOnKeyListener listener;

    /** showTips: whether the title and subtitle lines are shown above the buttons. */
    public SkyDialogView(Context context, boolean showTips) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.ui_sdk_dialog_bg);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        titleView = text(context, 22);
        subTitleView = text(context, 16);
        titleView.setVisibility(showTips ? VISIBLE : GONE);
        subTitleView.setVisibility(showTips ? VISIBLE : GONE);
        addView(titleView);
        addView(subTitleView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        firstBtn = button(context);
        secondBtn = button(context);
        buttons.addView(firstBtn);
        buttons.addView(secondBtn);
        addView(buttons);

        firstBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFirstBtnOnClickEvent();
            }
        });
        secondBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSecondBtnOnClickEvent();
            }
        });
    }

    private static TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static Button button(Context context) {
        Button b = new Button(context);
        b.setTextColor(Color.WHITE);
        b.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
        b.setFocusable(true);
        b.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundResource(hasFocus ? R.drawable.ui_sdk_btn_focuse : R.drawable.ui_sdk_btn_unfocuse);
            }
        });
        return b;
    }

    public void setOnDialogOnKeyListener(OnDialogOnKeyListener listener) {
        this.listener = listener;
    }

    public void setBtnString(String first, String second) {
        firstBtn.setText(first);
        secondBtn.setText(second);
    }

    public void setTipsString(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    public void show() {
        setVisibility(VISIBLE);
        firstBtn.requestFocus();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (listener != null && event.getAction() == KeyEvent.ACTION_DOWN
                && listener.onDialogOnKeyEvent(event.getKeyCode(), event))
            return true;
        return super.dispatchKeyEvent(event);
    }
}

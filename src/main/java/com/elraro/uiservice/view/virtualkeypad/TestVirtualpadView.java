/*
 * Builds a plain test layout of the same twelve remote keys as labelled text views: standby alone,
 * three rows of three (home/up/source, left/OK/right, back/down/menu) and a volume row. tvs lists
 * them in that order, so a key's list position equals its 0..11 index in DiamondKeyTipView. Focus
 * is shown only by text colour, red for focused and white otherwise; the OK key starts red.
 */
package com.elraro.uiservice.view.virtualkeypad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.util.ArrayList;
import java.util.List;

public class TestVirtualpadView extends LinearLayout {
    MTextView standby, home, up, source, left, center, right, back, down, menu, volReduce, volAdd;
    public List<MTextView> tvs;

    public TestVirtualpadView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Sizes here are raw pixels, not scaled by the resolution helpers the other views use.
        setLayoutParams(new LinearLayout.LayoutParams(1920, 1080));
        setGravity(Gravity.CENTER);

        standby = new MTextView("待机");
        addView(standby);

        home = new MTextView("主页");
        up = new MTextView("上");
        source = new MTextView("信源");

        addView(getLine(home, up, source));

        left = new MTextView("左");
        center = new MTextView("确定");
        right = new MTextView("右");

        addView(getLine(left, center, right));

        back = new MTextView("返回");
        down = new MTextView("下");
        menu = new MTextView("菜单");

        addView(getLine(back, down, menu));

        volReduce = new MTextView("音量-");
        volAdd = new MTextView("音量+");

        addView(getLine(volReduce, volAdd));

        tvs = new ArrayList<MTextView>();
        tvs.add(standby);
        tvs.add(home);
        tvs.add(up);
        tvs.add(source);
        tvs.add(left);
        tvs.add(center);
        tvs.add(right);
        tvs.add(back);
        tvs.add(down);
        tvs.add(menu);
        tvs.add(volReduce);
        tvs.add(volAdd);

        center.focus();
    }

    /**
     * Wraps any number of keys in a centred, full-width horizontal row; each key keeps its own
     * 200-pixel width and 50-pixel margins.
     */
    private LinearLayout getLine(MTextView... textViews) {
        LinearLayout layout = new LinearLayout(SkyContext.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(1920, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);

        for (MTextView t : textViews) {
            layout.addView(t);
        }
        return layout;
    }

    class MTextView extends TextView {

        public MTextView(String text) {
            super(SkyContext.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 50, 50, 50);
            setLayoutParams(params);
            setGravity(Gravity.CENTER);
            setTextSize(30);

            setTextColor(Color.WHITE);
            setText(text);

        }

        /**
         * focus and unfocus only change the text colour; nothing here tracks which key is focused,
         * so the caller has to unfocus the old key itself.
         */
        public void focus() {
            setTextColor(Color.RED);
        }

        public void unfocus() {
            setTextColor(Color.WHITE);
        }
    }
}

// Stand-in for the vendor UI SDK's focus frame: a plain ImageView showing the focus picture around a
// view, shaderSize pixels larger on every side; when animation is on, moves glide to the new place.
package com.obbetia.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MyFocusFrame extends ImageView {

    private final int shaderSize;
    private boolean animate = true;

    public MyFocusFrame(Context context, int shaderSize) {
        super(context);
        this.shaderSize = shaderSize;
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImgResourse(int resId) {
        setImageResource(resId);
    }

    public void needAnimtion(boolean need) {
        animate = need;
    }

    /** Places the frame around v, in the coordinates of this frame's parent. */
    public void initStarPosition(View v) {
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || !(getParent() instanceof View))
            return;
        int[] target = new int[2];
        int[] parent = new int[2];
        v.getLocationInWindow(target);
        ((View) getParent()).getLocationInWindow(parent);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.leftMargin = target[0] - parent[0] - shaderSize;
        lp.topMargin = target[1] - parent[1] - shaderSize;
        lp.width = v.getWidth() + shaderSize * 2;
        lp.height = v.getHeight() + shaderSize * 2;
        setLayoutParams(lp);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        int oldLeft = getLeft(), oldTop = getTop();
        boolean laidOut = isLaidOut();
        super.setLayoutParams(params);
        if (animate && laidOut && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            setTranslationX(oldLeft - lp.leftMargin);
            setTranslationY(oldTop - lp.topMargin);
            animate().translationX(0).translationY(0).setDuration(150).start();
        }
    }
}

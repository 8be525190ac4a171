/*
 * Keeps one shared toast helper that shows text near the bottom centre of the screen. Both
 * showToast variants reuse a single SkyToastView and one set of layout params, so each call puts
 * new text on that same view.
 */
package com.elraro.uiservice.view;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.ui.api.SkyToastView;

public class SimplyToast {
    private static SimplyToast instance = new SimplyToast();

    private SkyToastView toastView = new SkyToastView(SkyContext.context);
    private FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    private SimplyToast() {
        textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Scaled with whatever divisor is cached when the class loads; for example, 100 becomes 66
        // px at divisor 1.5.
        textParams.bottomMargin = UIUtils.getResolutionValue(100);
    }

    public static SimplyToast getInstance() {
        return instance;
    }

    public void showToast(String text) {
        toastView.setTostString(text);
        toastView.showToast(SkyToastView.ShowTime.SHOTTIME, textParams);
    }

    public void showToast(String text, SkyToastView.ShowTime time) {
        toastView.setTostString(text);
        toastView.showToast(time, textParams);
    }
}

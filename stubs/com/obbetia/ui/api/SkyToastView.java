// Stand-in for the vendor UI SDK's mini toast: shows its text as a plain Android Toast placed by the
// gravity and bottom margin of the given layout params.
package com.obbetia.ui.api;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.Toast;

public class SkyToastView {

    public enum ShowTime {
        SHOTTIME, LONGTIME
    }

    private final Context context;
    private String text = "";
    private Toast toast;

    public SkyToastView(Context context) {
        this.context = context;
    }

    public void setTostString(String text) {
        this.text = text;
    }

    /** A new toast replaces the one this view still shows. */
    public void showToast(ShowTime time, FrameLayout.LayoutParams params) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, text, time == ShowTime.LONGTIME ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (params != null && params.gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY)
            toast.setGravity(params.gravity, 0, params.bottomMargin);
        toast.show();
    }
}

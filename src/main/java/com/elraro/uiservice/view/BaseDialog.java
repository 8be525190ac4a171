/*
 * Base dialog that applies the shared dialog style and refreshes the UIUtils scaling divisors each
 * time one is constructed.
 */
package com.elraro.uiservice.view;

import android.app.Dialog;
import android.content.Context;

import com.elraro.system.R;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        UIUtils.setResolutionAndDpiDiv(context);
    }
}

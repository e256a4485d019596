// Stand-in for the BoomMenu library: a button of the boom menu, a row that holds its text.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BoomButton extends LinearLayout {
    protected TextView textView;

    protected BoomButton(Context context) {
        super(context);
    }

    public TextView getTextView() {
        return textView;
    }
}

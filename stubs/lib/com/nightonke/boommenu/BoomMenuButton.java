// Stand-in for the BoomMenu library: a view whose boom() shows its buttons in a full-screen dialog.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.HamButton;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private OnBoomListener listener = new OnBoomListenerAdapter();
    private boolean cancelable = true;
    private Dialog menu;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The real button is a round one; here a plain square shows where to tap.
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumWidth(48 * dp);
        setMinimumHeight(48 * dp);
        if (getBackground() == null) {
            setBackgroundColor(0xFF3F51B5);
        }
        setOnClickListener(v -> boom());
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    public boolean isBoomed() {
        return menu != null;
    }

    public boolean isReBoomed() {
        return menu == null;
    }

    /** Shows the menu: a dimmed screen whose content view holds one row per builder, in order. */
    public void boom() {
        if (menu != null) {
            return;
        }
        // Nothing is animated here, so onBoomWillShow and onBoomDidShow come back to back as the
        // dialog appears at once, where the library first animates its buttons out of this view.
        listener.onBoomWillShow();
        Context context = getContext();
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setGravity(Gravity.CENTER);
        rows.setBackgroundColor(0x99000000);
        rows.setOnClickListener(v -> {
            if (cancelable) {
                reboom();
            } else {
                listener.onBackgroundClick();
            }
        });
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final HamButton button = builders.get(i).build(context);
            button.setOnClickListener(v -> {
                reboom();
                listener.onClicked(index, button);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(24 * dp, 6 * dp, 24 * dp, 6 * dp);
            rows.addView(button, params);
        }
        menu = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        menu.setContentView(rows);
        menu.setCancelable(cancelable);
        menu.setOnCancelListener(d -> reboom());
        menu.show();
        listener.onBoomDidShow();
    }

    private void reboom() {
        if (menu == null) {
            return;
        }
        listener.onBoomWillHide();
        menu.dismiss();
        menu = null;
        listener.onBoomDidHide();
    }
}

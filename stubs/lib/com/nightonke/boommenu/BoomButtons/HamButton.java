// Stand-in for the BoomMenu library: a wide menu row with an image, a text and a sub text.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HamButton extends BoomButton {

    private HamButton(Context context, Builder builder) {
        super(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF3F51B5);
        setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        ImageView image = new ImageView(context);
        image.setImageResource(builder.imageRes);
        addView(image, new LayoutParams(48 * dp, 48 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(12 * dp, 0, 0, 0);
        textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        texts.addView(textView);
        TextView subText = new TextView(context);
        subText.setText(builder.subText);
        subText.setTextColor(Color.WHITE);
        subText.setVisibility(builder.subText.isEmpty() ? View.GONE : View.VISIBLE);
        texts.addView(subText);
        addView(texts);
        setClickable(true);
    }

    public static class Builder {
        private int imageRes;
        private String text = "";
        private String subText = "";

        public Builder normalImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder normalText(String text) {
            this.text = text;
            return this;
        }

        public Builder subNormalText(String subText) {
            this.subText = subText;
            return this;
        }

        public HamButton build(Context context) {
            return new HamButton(context, this);
        }
    }
}

// Stand-in for the blikoon QR code scanner: the camera is a device, so the text it would read is typed in.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The field (android.R.id.edit) holds the text that the camera would have read; the button
 * (android.R.id.button1) returns it. Back returns RESULT_CANCELED with no data.
 */
public class QrCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setId(android.R.id.edit);
        text.setHint("QR code text");
        layout.addView(text);
        Button scan = new Button(this);
        scan.setId(android.R.id.button1);
        scan.setText("Scan");
        scan.setOnClickListener(v -> {
            String read = text.getText().toString();
            if (read.isEmpty()) {
                setResult(RESULT_CANCELED, new Intent().putExtra(
                        "com.blikoon.qrcodescanner.error_decoding_image", "No QR code found"));
            } else {
                setResult(RESULT_OK, new Intent().putExtra(
                        "com.blikoon.qrcodescanner.got_qr_scan_relult", read));
            }
            finish();
        });
        layout.addView(scan);
        setContentView(layout);
    }
}

/*
 * Screen that edits a stored IP string and then opens QRActivity. On create it reads the "IP"
 * entry from default shared preferences, falling back to a default address when it is absent,
 * writes the value back and shows it in the text field with the cursor at the end. The start
 * button saves the field's current text under the same key before starting QRActivity.
 */
package com.example.zcom_abc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MPONActivity extends AppCompatActivity {

    private Button btnStart;
    private ImageView btnAdd;

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpon);
        btnStart = findViewById(R.id.angry_btn);

        // Add event listener
        btnStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                EditText ip = findViewById(R.id.editText);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MPONActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("IP",ip.getText().toString());
                // commit() writes synchronously, so the new value is stored before QRActivity is
                // started on the next line.
                editor.commit();
                Intent intent = new Intent(MPONActivity.this,QRActivity.class);
                startActivity(intent);
            }
        });

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MPONActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String ip = sharedPreferences.getString("IP","192.168.1.1");
        // Writing the value back stores the default on the first run, so the key is present from
        // then on.
        editor.putString("IP",ip);
        editor.commit();
        EditText eip = findViewById(R.id.editText);
        eip.setText(ip);
        eip.setSelection(eip.getText().length());
        eip.clearFocus();

    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();
}

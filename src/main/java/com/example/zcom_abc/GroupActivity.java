package com.example.zcom_abc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry screen: the start button opens MPONActivity; the add icon only shows a toast and opens no
 * other screen.
 */
public class GroupActivity extends AppCompatActivity {

    private Button btnStart;
    private ImageView btnAdd;

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        btnStart = findViewById(R.id.angry_btn);

// Add event listener
        btnStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // GroupActivity is not finished here, so going back from MPONActivity returns to
                // this screen.
                Intent intent = new Intent(GroupActivity.this,MPONActivity.class);
                startActivity(intent);
            }
        });

// Add event listener
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Toast.makeText(GroupActivity.this, "The favorite list would appear on clicking this icon", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();
}

package com.example.zcom_abc;

/**
 * The function screen that btnX opens: PostActivity under another name.
 */
public class LauncherActivity extends PostActivity {
}

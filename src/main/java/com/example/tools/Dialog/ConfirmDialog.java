/*
 * Lets a background thread ask a yes/no question. showComfirmDialog posts an AlertDialog to the
 * activity's UI thread and then waits on a one-count latch. The dismiss listener releases the
 * latch, and the method returns the answer that the positive button recorded.
 */
package com.example.tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

/**
 * A yes/no dialog for worker threads: shown on the activity's UI thread, it blocks the caller until
 * the user answers.
 */
public class ConfirmDialog {
    /**
     * Never call this on the UI thread: await would block the very thread that must show the
     * dialog, so it would never be dismissed. Returns true only after the positive button; no,
     * back or an interrupted wait all give false.
     */
    public static boolean showComfirmDialog(final Activity activity, final String title, final String message) {
        final CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the anonymous listener write the answer. That write happens
        // before the dismiss that counts the latch down, so the waiting thread sees it once await
        // returns.
        final boolean[] yes = new boolean[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                yes[0] = true;
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        // Any way out (yes, no, back) releases the caller.
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                answered.countDown();
                            }
                        })
                        .show();
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            return false;
        }
        return yes[0];
    }
}

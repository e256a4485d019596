package com.example.zcom_abc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

class MenuActivity$84 implements DialogInterface.OnClickListener {
    final MenuActivity this$0;
    final Resources val$resources;

    MenuActivity$84(MenuActivity menuActivity, Resources resources) {
        this.this$0 = menuActivity;
        this.val$resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.this$0.progressDialog = ProgressDialog.show(this.this$0, this.this$0.getString(R.string.wait), this.this$0.getString(R.string.requesting));
        this.this$0.progressDialog.dismiss();
        AlertDialog alertDialog = new AlertDialog.Builder(this.this$0).create();
        alertDialog.setTitle(this.val$resources.getText(R.string.SCANNING));
        alertDialog.setMessage(this.val$resources.getText(R.string.connect_fail));
        alertDialog.setButton(-3, this.val$resources.getText(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
}

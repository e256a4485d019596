package com.example.zcom_abc;

import android.os.Build;

import com.example.tools.xPOST;

import java.util.Iterator;
import java.util.List;

class MenuActivity$14$1 implements Runnable {
    final MenuActivity$14 this$1;

    MenuActivity$14$1(MenuActivity$14 menuActivity$14) {
        this.this$1 = menuActivity$14;
    }

    @Override
    public void run() {
        List<String> reg;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                reg = xPOST.xPOST(this.this$1.this$0, "https://" + this.this$1.this$0.strIP + "/cgi-bin/luci/rpc/sys?auth=" + this.this$1.this$0.txt_auth.getText(), "{\"method\":\"wifi.configwifi\"}", "");
            } else {
                reg = xPOST.xPOST(this.this$1.this$0, "http://" + this.this$1.this$0.strIP + "/cgi-bin/luci/rpc/sys?auth=" + this.this$1.this$0.txt_auth.getText(), "{\"method\":\"wifi.configwifi\"}", "");
            }
            String result = reg.get(0);
            String datas = reg.get(1);
            Iterator<String> iterator = reg.iterator();
            String statuscode = iterator.next().toString();
            // The status code is compared but the outcome is not used
            statuscode.equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

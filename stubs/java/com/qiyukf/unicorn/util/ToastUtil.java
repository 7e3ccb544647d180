// Stand-in for the QiYu SDK's toast helper: a short toast on the context given to Unicorn.init.
package com.qiyukf.unicorn.util;

import android.widget.Toast;

import com.qiyukf.unicorn.api.Unicorn;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(Unicorn.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}

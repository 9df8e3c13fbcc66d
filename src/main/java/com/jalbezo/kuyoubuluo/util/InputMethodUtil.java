/*
 * Collects the installed input methods as strings, one per InputMethodInfo through its toString,
 * and logs the list.
 */
package com.jalbezo.kuyoubuluo.util;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 获取已安装的输入法
 **/
public class InputMethodUtil {


    public static List<String> getInputMethodList(Context context) {
        List<String> dataList = new ArrayList<String>();
        // Any exception is printed and the list built so far is returned, so callers get an empty
        // or partial list rather than null.
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> mInputMethodProperties = mInputMethodManager.getInputMethodList();

            for (InputMethodInfo info : mInputMethodProperties) {
                dataList.add(info.toString());
            }
            Log.i("Systemout", "输入法列表：" + dataList.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

}

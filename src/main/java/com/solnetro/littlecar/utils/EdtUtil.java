/*
 * Reads an EditText's text trimmed of surrounding whitespace, so input of only spaces counts as
 * empty.
 */
package com.solnetro.littlecar.utils;

import android.widget.EditText;

/** 输入框内容 */
public class EdtUtil {

    /** 去掉首尾空白的输入内容 */
    public static String getEdtText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isEdtEmpty(EditText editText) {
        return getEdtText(editText).length() == 0;
    }
}

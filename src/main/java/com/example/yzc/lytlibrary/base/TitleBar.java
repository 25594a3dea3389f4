package com.example.yzc.lytlibrary.base;

import com.example.yzc.lytlibrary.R;

/**
 * Holds the title layout BaseActivity stacks above its content; BaseApplication may replace it.
 */
public class TitleBar {
    public static int title_ID = R.layout.lyt_title_bar;
}

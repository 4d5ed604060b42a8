package com.valsadex.beautyapparatus.uirelated.functionview.setting.maincv;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 设置列表
 */
public class WsMainCv extends FrameLayout {

    private int mCvTitle;

    public WsMainCv(Context context, boolean isMain) {
        super(context);
    }

    public void setCvTitle(int cvTitle) {
        mCvTitle = cvTitle;
    }
}

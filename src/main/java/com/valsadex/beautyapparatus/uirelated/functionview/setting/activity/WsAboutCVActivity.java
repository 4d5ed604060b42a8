package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import com.valsadex.beautyapparatus.BaseActivity;

/**
 * 关于界面
 */
public class WsAboutCVActivity extends BaseActivity {
}

package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import com.valsadex.beautyapparatus.BaseActivity;

/**
 * 语言设置界面
 */
public class WSLanguageCVActivity extends BaseActivity {
}

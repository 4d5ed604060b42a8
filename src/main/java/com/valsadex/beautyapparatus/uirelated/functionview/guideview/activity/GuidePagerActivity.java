package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import com.valsadex.beautyapparatus.BaseActivity;

/**
 * 首次使用引导界面
 */
public class GuidePagerActivity extends BaseActivity {
}

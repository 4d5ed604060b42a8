package com.valsadex.beautyapparatus.uirelated.functionview.photopreview;

import com.valsadex.beautyapparatus.BaseActivity;

/**
 * 照片预览界面
 */
public class PhotoPreviewActivity extends BaseActivity {
}

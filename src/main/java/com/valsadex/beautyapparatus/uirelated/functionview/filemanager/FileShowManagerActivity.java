package com.valsadex.beautyapparatus.uirelated.functionview.filemanager;

import com.valsadex.beautyapparatus.BaseActivity;

/**
 * 文件管理界面
 */
public class FileShowManagerActivity extends BaseActivity {
}

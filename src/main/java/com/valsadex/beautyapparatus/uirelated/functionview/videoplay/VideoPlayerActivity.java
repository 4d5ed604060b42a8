package com.valsadex.beautyapparatus.uirelated.functionview.videoplay;

import com.valsadex.beautyapparatus.BaseActivity;

/**
 * 视频播放界面
 */
public class VideoPlayerActivity extends BaseActivity {
}

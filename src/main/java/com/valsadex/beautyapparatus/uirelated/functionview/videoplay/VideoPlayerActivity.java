/*
 * Plays one video file whose path arrives in the launching Intent under EXTRA_PATH. onCreate sets
 * a black status bar, puts the file's name in the top bar, and starts a VideoView with a
 * MediaController for play, pause and seeking. The back icon finishes the activity.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.videoplay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.godness.R;

import java.io.File;

/**
 * 视频播放界面
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

    /** 要播放的视频文件路径 */
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        SystemUtil.setStatusBarColor3(this);
        // Required extra: new File(path) below throws when it is null, so callers must always put
        // EXTRA_PATH.
        String path = getIntent().getStringExtra(EXTRA_PATH);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_back_icon);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(new File(path).getName());
        VideoView videoView = findViewById(R.id.video_player_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        // Playback starts right away; the MediaController appears only when the user touches the
        // view.
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }
}

/*
 * Bottom sheet that offers four fixed share targets for one send intent. onCreate pins the window
 * to the bottom at full width, then initView finds the views, initData sets their localized
 * labels, and initListener routes the cancel button and the four target rows to onClick. A target
 * click dismisses the sheet and points the stored intent at that target's fixed package and
 * activity with setClassName. It then wraps the intent in a chooser titled with the share label
 * and starts it from the stored context.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

public class SharePopDialog extends Dialog implements View.OnClickListener{
    private TextView mShareTitle, mShareCancel;
    private LinearLayout mWechat, mWxcircle, mSina, mQq;
    private TextView mWechatText, mWxcircleText, mSinaText, mQqText;

    private Context mContext;
    /**
     * One intent is reused for every click; setClassName overwrites its component each time, so
     * after a click the caller's own intent object names the last chosen target.
     */
    private Intent mShareIntent;

    /**
     * Without an intent of the caller's, a share target gets a plain send intent.
     */
    public SharePopDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        mShareIntent = new Intent(Intent.ACTION_SEND);
    }

    /**
     * The dialog only adds a component to the caller's intent, so the action, type and content
     * being shared come from the caller. Unlike the one-argument constructor, this one applies the
     * wdDialog style.
     */
    public SharePopDialog(@NonNull Context context, Intent intent) {
        super(context, R.style.wdDialog);
        mContext = context;
        mShareIntent = intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_pop);
        getWindow().setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with WRAP_CONTENT height makes the window a full-width strip at the
        // bottom of the screen, sized to its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
        // initView must run first, because initData and initListener call methods on the views it
        // looks up.
        initData();
        initListener();
    }

    private void initView(){
        mShareTitle = findViewById(R.id.share_pop_title);
        mShareCancel = findViewById(R.id.share_pop_cancel);
        mWechat = findViewById(R.id.share_pop_wechat);
        mWechatText = findViewById(R.id.share_pop_wechat_text);
        mWxcircle = findViewById(R.id.share_pop_wxcircle);
        mWxcircleText = findViewById(R.id.share_pop_wxcircle_text);
        mSina = findViewById(R.id.share_pop_sina);
        mSinaText = findViewById(R.id.share_pop_sina_text);
        mQq = findViewById(R.id.share_pop_qq);
        mQqText = findViewById(R.id.share_pop_qq_text);
    }

    private void initData(){
        mShareTitle.setText(Strings.getString(R.string.File_Bottombar_Label_Share,mContext));
        mShareCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        mWechatText.setText(Strings.getString(R.string.Share_Pop_Table_WeChat,mContext));
        mWxcircleText.setText(Strings.getString(R.string.Share_Pop_Table_Wxcircle,mContext));
        mSinaText.setText(Strings.getString(R.string.Share_Pop_Table_Microblog,mContext));
        mQqText.setText(Strings.getString(R.string.Share_Pop_Table_QQ,mContext));
    }

    private void initListener(){
        mShareCancel.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mWxcircle.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mQq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_pop_cancel:
                dismiss();
                break;
            case R.id.share_pop_wechat:
                dismiss();
                // The four target cases differ only in the package and activity name given to
                // setClassName; the dismiss, chooser and start steps are the same in each.
                mShareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                mContext.startActivity(Intent.createChooser(mShareIntent, Strings.getString(R.string.File_Bottombar_Label_Share,mContext)));
                break;
            case R.id.share_pop_wxcircle:
                dismiss();
                mShareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                mContext.startActivity(Intent.createChooser(mShareIntent, Strings.getString(R.string.File_Bottombar_Label_Share,mContext)));
                break;
            case R.id.share_pop_sina:
                dismiss();
                mShareIntent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                mContext.startActivity(Intent.createChooser(mShareIntent, Strings.getString(R.string.File_Bottombar_Label_Share,mContext)));
                break;
            case R.id.share_pop_qq:
                dismiss();
                mShareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                mContext.startActivity(Intent.createChooser(mShareIntent, Strings.getString(R.string.File_Bottombar_Label_Share,mContext)));
                break;
            default:
                break;
        }
    }
}

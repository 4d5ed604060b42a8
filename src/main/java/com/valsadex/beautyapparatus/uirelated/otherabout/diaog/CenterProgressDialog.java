/*
 * Loading dialog in the progressDialog style that shows a LoadingView tinted with the
 * apptakeaction color and an optional message below it. Both constructors build the content at
 * once through initView rather than in onCreate, so the views exist as soon as the dialog is
 * constructed.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.valsadex.godness.R;

public class CenterProgressDialog extends Dialog {

    private Context mContext;
    private LoadingView loadingView;
    private TextView contentInfoTv;

    public CenterProgressDialog(Context context) {
        super(context, R.style.progressDialog);
        initView(context,null);
    }

    public CenterProgressDialog(Context context,String contentInfo) {
        super(context, R.style.progressDialog);
        initView(context,contentInfo);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context, String contentInfo) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        setContentView(view);
        loadingView = view.findViewById(R.id.progress_loading);
        loadingView.setColorFilter(mContext.getResources().getColor(R.color.apptakeaction));
        contentInfoTv = view.findViewById(R.id.progress_txt);
        // Null or empty text hides the message with GONE so it takes no space; for example, the
        // one-argument constructor passes null, so only the spinner shows.
        if (contentInfo!=null&&!contentInfo.equals("")){
            contentInfoTv.setVisibility(View.VISIBLE);
            contentInfoTv.setText(contentInfo);
        }else {
            contentInfoTv.setVisibility(View.GONE);
        }
}

    /**
     * Takes a color resource id, not a color value, and resolves it through the stored context's
     * resources.
     */
    public void setTextColor(int resID){
        if (contentInfoTv!=null){
            contentInfoTv.setTextColor(mContext.getResources().getColor(resID));
        }
    }
}

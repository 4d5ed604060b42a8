/*
 * Confirmation dialog for leaving the app. onCreate inflates the layout, then initView finds the
 * title, the message and the two buttons and fills them with localized text, and initListener
 * routes both buttons to onClick. Cancel only dismisses the dialog; OK dismisses it and then ends
 * the app's own process.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

public class AppExitDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView mAppExitTitle, mAppExitContent, mAppExitCancel, mAppExitOk;

    public AppExitDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the context that initView later passes to Strings.getString for every label.
     */
    public AppExitDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_exit_file);
        // initView must run before initListener, because initListener calls methods on the button
        // views that initView looks up.
        initView();
        initListener();
    }

    private void initView(){
        mAppExitTitle = findViewById(R.id.dialog_app_exit_title);
        mAppExitContent = findViewById(R.id.dialog_app_exit_content);
        mAppExitCancel = findViewById(R.id.basedialog_cancelbtn);
        mAppExitOk = findViewById(R.id.basedialog_okbtn);

        mAppExitTitle.setText(Strings.getString(R.string.App_Exit_Title,mContext));
        mAppExitContent.setText(Strings.getString(R.string.App_Exit_Title_Content,mContext));
        mAppExitCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        mAppExitOk.setText(Strings.getString(R.string.App_Button_OK,mContext));
    }

    private void initListener(){
        mAppExitCancel.setOnClickListener(this);
        mAppExitOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.basedialog_cancelbtn:
                dismiss();
                break;
            case R.id.basedialog_okbtn:
                dismiss();
                // killProcess with the app's own pid ends the process immediately, so open
                // activities get no further lifecycle callbacks; dismiss is called first.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                break;
        }
    }
}

/*
 * Lists the supported languages, marks the one in use and, on a tap, saves the chosen code,
 * broadcasts a language-change notice and closes. Each row's tag carries its language code from
 * the tap to the saved preference.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.godness.R;

import java.util.Locale;

/**
 * 语言设置界面：选择后保存、通知各界面并关闭
 */
public class WSLanguageCVActivity extends BaseActivity implements View.OnClickListener {

    /** 应用有字符串的语言：values/ 为英文，values-zh/ 为简体中文 */
    private static final String[] LANGUAGES = {"en", "zh"};
    /**
     * Parallel to LANGUAGES: the name at an index labels the code at the same index, so both
     * arrays must change together.
     */
    private static final int[] LANGUAGE_NAMES = {R.string.Language_English, R.string.Language_Chinese};

    private SpUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        SystemUtil.setStatusBarColor(this);
        spUtils = new SpUtils(this);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_back_icon);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Settings_Label_Language, this));

        // With no saved choice the system language is used, for example "zh" on a Chinese device;
        // a language with no entry, such as "fr", leaves every row unchecked.
        String current = spUtils.getString(Constant.APP_LANGUAGE, "");
        if (TextUtils.isEmpty(current)) {
            current = Locale.getDefault().getLanguage();
        }
        LinearLayout list = findViewById(R.id.language_list);
        for (int i = 0; i < LANGUAGES.length; i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.language_item, list, false);
            ((TextView) row.findViewById(R.id.language_item_name)).setText(LANGUAGE_NAMES[i]);
            row.findViewById(R.id.language_item_check).setSelected(LANGUAGES[i].equals(current));
            // The tag tells a language row apart from the back button, which has none.
            row.setTag(LANGUAGES[i]);
            row.setOnClickListener(this);
            list.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // The code is saved first, then announced with the LANGUAGE_CHANGE_NOTIFY broadcast,
            // which receivers must listen for under that exact action.
            spUtils.putString(Constant.APP_LANGUAGE, (String) v.getTag());
            sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        }
        // Both a language tap and the back button close the screen; tapping the current language
        // still saves and broadcasts.
        finish();
    }
}

/*
 * Builds the settings screen as a FrameLayout holding a ListView with three rows: language, about
 * and privacy policy. Each row is a WSBean carrying a title string id and a click type.
 * onItemClick reads the click type of the tapped row and asks MainFrameHandleInstance to open the
 * matching screen.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.maincv;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.adapter.WSAdapter;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.WSBean;
import com.valsadex.godness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置列表：语言、关于、隐私政策
 */
public class WsMainCv extends FrameLayout implements AdapterView.OnItemClickListener {

    private int mCvTitle;
    /**
     * The order here is the row order; onItemClick indexes this list by position, so the adapter
     * must be built from this same list.
     */
    private final List<WSBean> mSettingItems = new ArrayList<>();

    public WsMainCv(Context context, boolean isMain) {
        super(context);
        // Click types 1, 2 and 4 are the codes onItemClick switches on; a new row needs a matching
        // case there, or tapping it does nothing.
        mSettingItems.add(newItem(R.string.Settings_Label_Language, 1));
        mSettingItems.add(newItem(R.string.Settings_Label_About, 2));
        mSettingItems.add(newItem(R.string.Settings_Label_A_PrivacyPolicy, 4));
        ListView listView = new ListView(context);
        listView.setAdapter(new WSAdapter(context, mSettingItems));
        listView.setOnItemClickListener(this);
        // The list fills the whole frame in both directions.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds every row the same way from a title id and a click type.
     */
    private static WSBean newItem(int titleId, int clickType) {
        WSBean wsBean = new WSBean();
        wsBean.setTitleId(titleId);
        wsBean.setClickType(clickType);
        return wsBean;
    }

    public void setCvTitle(int cvTitle) {
        mCvTitle = cvTitle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches by click type rather than by position, so reordering rows keeps each one
        // opening its own screen; an unknown type falls to default and does nothing.
        switch (mSettingItems.get(position).getClickType()) {
            case 1:
                MainFrameHandleInstance.getInstance().showLanguageActivity(getContext());
                break;
            case 2:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(getContext());
                break;
            case 4:
                MainFrameHandleInstance.getInstance().showWsPrivacyActivity(getContext());
                break;
            default:
                break;
        }
    }
}

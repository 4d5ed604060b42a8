/*
 * Binds a list of WSBean settings rows into ws_list_item views for a list widget. The constructor
 * keeps the caller's list and also hands it to ArrayAdapter, while getView reads its rows from
 * mSettingItems. Each inflated row gets a GridHolder stored as its tag, so child view lookups
 * happen once per view and recycled views reuse them. The bean's click type picks the row icon and
 * whether an info text or a progress bar is shown, and flags on the bean toggle the arrow and the
 * switch.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.bean.WSBean;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

import java.util.List;

/**
 * 功能描述： 设置类的适配器
 */
public class WSAdapter extends ArrayAdapter<WSBean> {

    private List<WSBean> mSettingItems;
    private Context mContext;
    private SpUtils spUtils;

    public WSAdapter(Context context, List<WSBean> list) {
        // android.R.id.text1 is passed as the text field id, but getView is overridden and builds
        // its rows itself, so ArrayAdapter's own text binding is not used for display.
        super(context, R.layout.ws_list_item, android.R.id.text1, list);
        mContext = context;
        mSettingItems = list;
        spUtils = new SpUtils(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mSettingItems != null) {
            int listSize = mSettingItems.size();
            // Positions past the end of the list return convertView unchanged; for example, with
            // three items, position 3 gives back whatever view was passed in, which may be null.
            if ((listSize == 0) || (listSize <= position)) {
                return convertView;
            }
            GridHolder holder = null;
            if (convertView == null) {
                holder = new GridHolder();
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the parent with false gives the row the parent's layout params while
                // leaving attachment to the list widget.
                convertView = inflater.inflate(R.layout.ws_list_item, parent,
                        false);
                holder.appWs_list_item_titletv = convertView
                        .findViewById(R.id.ws_list_item_titletv);
                holder.setting_icon_iv = convertView
                        .findViewById(R.id.iv_settingType_icon);
                holder.appWs_list_item_infoll_iv = convertView
                        .findViewById(R.id.ws_list_item_infoll_iv);
                // Every row uses the same arrow image, so it is set once when the view is inflated
                // rather than on each bind.
                holder.appWs_list_item_infoll_iv.setImageResource(R.drawable.ic_next_icon);
                holder.showDefaultPath = convertView
                        .findViewById(R.id.ws_list_item_infoll_defautpath);
                holder.appWs_list_item_onoffiv = convertView
                        .findViewById(R.id.ws_list_item_onoffiv);
                holder.appWs_list_item_infotv = convertView
                        .findViewById(R.id.ws_list_item_infotv);
                holder.showCacheContentTV = convertView
                        .findViewById(R.id.tv_settingItem_cache_content);
                holder.showCleanCache = convertView
                        .findViewById(R.id.ws_clean_cache_process);
                convertView.setTag(holder);
            } else {
                // A recycled view already carries its holder, so the findViewById lookups are
                // skipped.
                holder = (GridHolder) convertView.getTag();
            }

            final WSBean wsBean = mSettingItems.get(position);
            if (wsBean != null) {
                holder.appWs_list_item_titletv.setText(Strings.getString(wsBean
                        .getTitleId(), mContext));

                setItemIcon(holder, wsBean);

                // Click type 0 rows show the progress bar when isShowProcessbar is true; otherwise
                // the bar is hidden and getWSInfo is shown in the info text. Every other click
                // type hides that text.
                if (wsBean.getClickType() == 0) {

                    if (wsBean.isShowProcessbar()) {
                        holder.showCleanCache.setVisibility(View.VISIBLE);
                    } else {
                        holder.showCleanCache.setVisibility(View.GONE);
                        holder.showCacheContentTV.setVisibility(View.VISIBLE);

                        holder.showCacheContentTV.setText(wsBean.getWSInfo());
                        holder.showCacheContentTV.setTextColor(mContext.getResources().getColor(R.color.apptextblack2));
                    }

                } else {
                    holder.showCacheContentTV.setVisibility(View.GONE);
                }
                // Rows marked as not selectable hide the trailing arrow, and all other rows show
                // it.
                if (wsBean.isCanNotSelect()) {
                    holder.appWs_list_item_infoll_iv.setVisibility(View.GONE);
                } else {
                    holder.appWs_list_item_infoll_iv.setVisibility(View.VISIBLE);
                }
                if (wsBean.isHasOnOff()) {
                    holder.appWs_list_item_onoffiv.setVisibility(View.VISIBLE);
                    // The switch is set from the bean on every bind, so a recycled row does not
                    // keep the state of the row it showed before.
                    holder.appWs_list_item_onoffiv.setChecked(wsBean.isOn());
                } else {
                    holder.appWs_list_item_onoffiv.setVisibility(View.GONE);
                }
            }

            // 开关按钮事件
            holder.appWs_list_item_onoffiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (wsBean.getClickType()) {

                    }
                }
            });

        }
        return convertView;
    }

    /**
     * 设置item的图标
     */
    private void setItemIcon(GridHolder holder, WSBean wsBean) {
        // Maps click types to icons: 1 gives the language icon, 2 the about icon and 4 the privacy
        // policy icon. Any other value leaves the icon view as it is.
        switch (wsBean.getClickType()) {

            case 1://语言设置
                holder.setting_icon_iv.setImageResource(R.drawable.ic_language);
                break;
            case 2://关于
                holder.setting_icon_iv.setImageResource(R.drawable.ic_about);
                break;
            case 4://隐私政策
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_priacypolicy);
                break;
            default:
                break;

        }
    }

    /**
     * Holds the child views of one inflated row so that getView can rebind it without searching
     * the view tree again.
     */
    private class GridHolder {
        TextView appWs_list_item_titletv;
        ImageView appWs_list_item_infoll_iv;
        Switch appWs_list_item_onoffiv;
        TextView appWs_list_item_infotv;
        TextView showDefaultPath;
        ImageView setting_icon_iv;
        TextView showCacheContentTV;
        ProgressBar showCleanCache;

        public TextView getItemTv() {
            return appWs_list_item_titletv;
        }

        public ImageView getItemIv() {
            return appWs_list_item_infoll_iv;
        }
    }

    /**
     * Swaps only the list that getView reads; the list ArrayAdapter received in the constructor
     * stays the one its count and getItem use.
     */
    public void setmSettingItems(List<WSBean> settingItems) {
        mSettingItems = settingItems;
    }

}

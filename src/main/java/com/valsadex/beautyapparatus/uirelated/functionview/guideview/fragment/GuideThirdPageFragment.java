/*
 * Shows the third guide page, where the user picks one of two modes by tapping one of two rows.
 * onViewCreated looks up the views, fills them with localized strings, then attaches click
 * handling, in that order. The current choice is held twice: as the selected state of the two
 * indicator images and as the isInsertPhoneModel flag. Both start on the phone-model row and
 * change together in onClick.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

/**
 * 第三页引导页
 */

public class GuideThirdPageFragment extends Fragment implements View.OnClickListener {

    private TextView mTitle;
    private AutoFitTextView mContent;
    private AutoFitTextView mNoPhoneModel;
    private AutoFitTextView mPhoneModel;
    private ImageView mNoPhoneModelImg;
    private ImageView mPhoneModelImg;
    private LinearLayout mNoPhoneModelItem;
    private LinearLayout mPhoneModelItem;
    private AutoFitTextView mNoPhoneText;
    private AutoFitTextView mPhoneText;
    private ImageView mBgIcon;
    private ImageView mCameraIcon;
    private ImageView mPhoneIcon;

    /**
     * True while the phone-model row is the chosen one. It is set to true in initData and
     * rewritten by each tap on a row.
     */
    private boolean isInsertPhoneModel;
    //保存数据对象
    private SpUtils spUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on Constant.AOA_CAMERA_EXITS, and initData picks its content string
        // by the same flag. Both layouts must define every id that initView looks up, or the setText
        // calls there will fail.
        return Constant.AOA_CAMERA_EXITS ? inflater.inflate(R.layout.fragment_third_page, container, false) : inflater.inflate(R.layout.fragment_third_page_wifi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData and initListener use the fields it assigns. If
        // the inflated layout lacks one of the looked-up ids, that field stays null and the next
        // call on it throws a NullPointerException.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        mTitle = view.findViewById(R.id.fragment_third_title);
        mContent = view.findViewById(R.id.fragment_third_content);
        mNoPhoneModel = view.findViewById(R.id.no_phone_model_text);
        mPhoneModel = view.findViewById(R.id.phone_model_text);
        mNoPhoneModelImg = view.findViewById(R.id.select_model_no_phone);
        mPhoneModelImg = view.findViewById(R.id.select_model_phone);
        mNoPhoneModelItem = view.findViewById(R.id.select_model_no_phone_ll);
        mPhoneModelItem = view.findViewById(R.id.select_model_phone_ll);
        mNoPhoneText = view.findViewById(R.id.no_phone_text);
        mPhoneText = view.findViewById(R.id.phone_text);
        mBgIcon = view.findViewById(R.id.fragment_third_image);
        mCameraIcon = view.findViewById(R.id.no_phone_img);
        mPhoneIcon = view.findViewById(R.id.phone_img);
    }

    private void initData() {
        // Every label is read through Strings.getString with the host activity. The texts are set
        // on each view creation, not kept from an earlier view.
        mTitle.setText(Strings.getString(R.string.GuidePager_Switch_Mode, getActivity()));
        // The same flag that chose the layout in onCreateView chooses the content text here. Each
        // layout variant therefore gets its matching description.
        if (Constant.AOA_CAMERA_EXITS) {
            mContent.setText(Strings.getString(R.string.GuidePager_Switch_Mode_Content, getActivity()));
        } else {
            mContent.setText(Strings.getString(R.string.GuidePager_Switch_Mode_Content2, getActivity()));
        }
        mNoPhoneModel.setText(Strings.getString(R.string.GuidePager_No_Insert_Phone_Mode, getActivity()));
        mPhoneModel.setText(Strings.getString(R.string.GuidePager_Insert_Phone_Mode, getActivity()));
        mNoPhoneText.setText(Strings.getString(R.string.GuidePager_No_Insert_Phone_Mode_Content, getActivity()));
        mPhoneText.setText(Strings.getString(R.string.GuidePager_Insert_Phone_Mode_Content, getActivity()));
        // Only the phone image is set selected. The no-phone image keeps its default unselected
        // state, so exactly one indicator shows as chosen at start, matching isInsertPhoneModel =
        // true.
        mPhoneModelImg.setSelected(true);
        isInsertPhoneModel = true;
    }

    private void initListener() {
        // Both rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        mNoPhoneModelItem.setOnClickListener(this);
        mPhoneModelItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case selects one image and clears the other, so the pair acts like a radio group.
        // Tapping the row that is already chosen leaves everything as it was. The empty default
        // covers any other view, though only the two rows are registered.
        switch (v.getId()) {
            case R.id.select_model_no_phone_ll:
                mNoPhoneModelImg.setSelected(true);
                mPhoneModelImg.setSelected(false);
                isInsertPhoneModel = false;
                break;
            case R.id.select_model_phone_ll:
                mPhoneModelImg.setSelected(true);
                mNoPhoneModelImg.setSelected(false);
                isInsertPhoneModel = true;
                break;
            default:
        }
    }

}

/*
 * Lets a dealer replace either the motor or the frame of one registered vehicle by entering the
 * new number. The current motor and frame numbers arrive as extras and are shown read-only, and
 * two rows toggle which part is replaced. Submit sends the vehicle id, part type and new number.
 * On success it opens the detail screen for the returned vehicle and closes itself.
 */
package com.dalralor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultRegisterElectricEntity;
import com.dalralor.entity.ResultRegisterElectricListEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.ui.base.SuperActivity;

/**
 * 电动车配件更换
 */
public class ReplaceElectricPartsActivity extends SuperActivity {
    //电机号
    private TextView machineTv;
    //车架号
    private TextView frameTv;
    //更换号
    private EditText newEt;
    //更换部位
    private RadioButton machineRb;
    private RadioButton frameRb;
    //编号 id
    public static final String EXT_ID = "ext_id";
    /**
     * Caption over the input, switched between the motor and frame wording together with partType.
     */
    private TextView labelTv;
    //电机号
    public static final String EXT_MACHINE = "ext_machine";
    //车架号
    public static final String EXT_FRAME = "ext_frame";

    /**
     * Part being replaced: 0 for the motor, 1 for the frame. It starts at 0 and is sent as is with
     * the request.
     */
    private Integer partType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_electric_parts);
        initView();
        initData();
    }


    protected void initView() {
        setTitle("更换配件");
        machineTv = (TextView) findViewById(R.id.tv_machine);
        frameTv = (TextView) findViewById(R.id.tv_frame);
        newEt = (EditText) findViewById(R.id.et_new);

        machineRb = (RadioButton) findViewById(R.id.rb_machine);
        frameRb = (RadioButton) findViewById(R.id.rb_frame);

        labelTv = (TextView) findViewById(R.id.tv_label);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle id comes from the EXT_ID extra, and the field's content is turned
                // into a String by concatenating it with an empty string.
                UserApi.dealerElectricPartsReplace(((AppApplication) getApplication()).loginUser,
                        getStringExtra(EXT_ID), partType, newEt.getText() + "",
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                ResultRegisterElectricEntity result = parseResult(ResultRegisterElectricEntity.class, content);
                                // A null parse is reported as failure. Otherwise the server
                                // message is shown, and only a success moves on.
                                if (result == null) {
                                    showShortToast(R.string.do_failed);
                                } else {
                                    showShortToast(result.getInfo());
                                    if (result.success()) {
                                        // Opens the detail of the vehicle id returned in the
                                        // response, passed under the key "id".
                                        ResultRegisterElectricListEntity.RegisterElectric registerElectric = result.getData();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", registerElectric.getId());
                                        openActivity(RegisterElectricDetailActivity.class, bundle);
                                        //关闭当前页面
                                        closeActivity();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                showShortToast(R.string.do_failed);
                            }
                        });
            }
        });

        // The radio buttons ignore taps of their own and are set only by the surrounding rows.
        // Each row checks one button and unchecks the other, so partType always matches the
        // checked one.
        machineRb.setClickable(false);
        frameRb.setClickable(false);
        findViewById(R.id.ll_machine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partType = 0;
                labelTv.setText("电机号");
                machineRb.setChecked(true);
                frameRb.setChecked(false);
            }
        });
        findViewById(R.id.ll_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partType = 1;
                labelTv.setText("车架号");
                machineRb.setChecked(false);
                frameRb.setChecked(true);
            }
        });
    }

    protected void initData() {
        // Fills the read-only motor and frame numbers from the extras that the list screen passes.
        machineTv.setText(getStringExtra(EXT_MACHINE));
        frameTv.setText(getStringExtra(EXT_FRAME));
    }
}

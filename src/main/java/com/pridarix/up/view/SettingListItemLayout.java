/*
 * Shows one row of a wearable list, growing its circle view and fading its two text labels as the
 * list changes which row is focused. The list drives setScalingAnimatorValue between the minimum
 * and maximum proximity values and calls the scale-up and scale-down callbacks to switch the
 * labels between full and faded opacity. onFinishInflate must run before any of these callbacks,
 * since it finds the child views they use.
 */
package com.pridarix.up.view;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridarix.upopen.R;

public class SettingListItemLayout extends LinearLayout implements WearableListView.Item
{

    private final float fadedAlpha;
    private View        circleView;
    private TextView    stateText;
    private TextView    nameText;
    private float       proximityValue;

    public SettingListItemLayout(Context context)
    {
        this(context, null);
    }

    public SettingListItemLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SettingListItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The resource holds a percentage, so a value of 40 becomes an alpha of 0.4.
        fadedAlpha = getResources().getInteger(R.integer.setting_text_faded_alpha) / 100f;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        circleView = findViewById(R.id.circle);
        nameText = (TextView)findViewById(R.id.setting_name);
        stateText = (TextView)findViewById(R.id.setting_state);
    }

    @Override
    public float getProximityMinValue()
    {
        return 1f;
    }

    @Override
    public float getProximityMaxValue()
    {
        // At full proximity the circle is drawn at 1.375 times its normal size.
        return 1.375f;
    }

    @Override
    public float getCurrentProximityValue()
    {
        return proximityValue;
    }

    @Override
    public void setScalingAnimatorValue(float value)
    {
        // Kept so getCurrentProximityValue reports the last applied scale back to the list.
        proximityValue = value;
        circleView.setScaleX(value);
        circleView.setScaleY(value);
    }

    @Override
    public void onScaleUpStart()
    {
        nameText.setAlpha(1f);
        stateText.setAlpha(1f);
    }

    @Override
    public void onScaleDownStart()
    {
        nameText.setAlpha(fadedAlpha);
        stateText.setAlpha(fadedAlpha);
    }
}

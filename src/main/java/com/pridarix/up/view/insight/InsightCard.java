/*
 * A card view that shows one insight: it inflates its layout, caches the icon and text views and
 * applies the title and body fonts once in the constructor. Callers pass data to bindInsight,
 * which fills the three text views and then picks one of two styles. The two styles differ in
 * which icon is visible and in the title and subtitle colour. At measure time the top padding is
 * recomputed from the screen height, and fadeIn animates the card's opacity.
 */
package com.pridarix.up.view.insight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridarix.common.util.FontUtils;
import com.pridarix.up.insights.InsightData;
import com.pridarix.upopen.R;

public class InsightCard extends LinearLayout {

    private static final String TAG = InsightCard.class.getSimpleName();

    private final ImageView genericIcon;
    private final ImageView moveIcon;
    private final TextView titleView, subtitleView, bodyView;

    public InsightCard(Context context) {
        this(context, null);
    }

    public InsightCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.card_insights, this);

        genericIcon = (ImageView) findViewById(R.id.insightIconGeneric);
        moveIcon = (ImageView) findViewById(R.id.insightIconMove);
        titleView = (TextView) findViewById(R.id.insightTitle);
        subtitleView = (TextView) findViewById(R.id.insightSubTitle);
        bodyView = (TextView) findViewById(R.id.insightBodyText);

        FontUtils.applyTitleFont(titleView);
        FontUtils.applyBodyFont(subtitleView);
        FontUtils.applyBodyFont(bodyView);

        // Full width and content height are set only when no layout params exist yet, so params
        // already on the view are kept.
        if (getLayoutParams() == null) {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The data must not be null, because bindTo is called on it before anything else.
     */
    public void bindInsight(InsightData insightData) {
        insightData.bindTo(titleView, subtitleView, bodyView);

        // Only INFO gets the generic style; every other type falls to the steps style.
        switch (insightData.getType()) {
            case INFO:
                showGenericStyle();
                break;
            default:
                showStepsStyle();
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Top padding places the header 40px above the bottom of the screen.
        if (!isInEditMode()) {
            // Worked case: with a 1920 px screen and a 200 px header, the top padding is 1920 -
            // (200 + 40) = 1680 px.
            int topPadding = screenHeight - (findViewById(R.id.insightHeader).getMeasuredHeight() + 40);
            setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * The generic icon's image is set even though it is then hidden, so both styles leave it
     * holding the image that matches them.
     */
    public void showStepsStyle() {
        genericIcon.setImageResource(R.drawable.wear_steps_icn);
        titleView.setTextColor(getResources().getColor(R.color.insight_text));
        subtitleView.setTextColor(getResources().getColor(R.color.insight_text));
        moveIcon.setVisibility(View.VISIBLE);
        genericIcon.setVisibility(View.GONE);
    }

    public void showGenericStyle() {
        genericIcon.setImageResource(R.drawable.generic_icon);
        titleView.setTextColor(getResources().getColor(R.color.insight_text_generic));
        subtitleView.setTextColor(getResources().getColor(R.color.insight_text_generic));
        genericIcon.setVisibility(View.VISIBLE);
        moveIcon.setVisibility(View.GONE);
    }

    /**
     * The animation runs from the view's current alpha up to fully opaque over 500 ms.
     */
    public void fadeIn() {
        animate().alpha(1f)
                .setDuration(500)
                .start();
    }

}

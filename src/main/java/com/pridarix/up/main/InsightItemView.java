/*
 * Shows one insight in the insight_item layout. setInsight fills the title, body and coach text
 * and sets whether the coach text shows, and showOrHideSmartCoach flips that visibility
 * afterwards.
 */
package com.pridarix.up.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.utils.WidgetUtil;

/**
 * An insight: its title and text, and the smart coach's advice, which its button shows or hides.
 */
public class InsightItemView extends LinearLayout {
    /**
     * Looked up once because both methods change it; the title and body views are looked up on
     * each setInsight call.
     */
    private final TextView coachText;

    public InsightItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        WidgetUtil.inflate(context, R.layout.insight_item, this);
        coachText = (TextView) findViewById(R.id.insight_coach_text);
    }

    public void setInsight(Score.InsightItem item, boolean showSmartCoach) {
        ((TextView) findViewById(R.id.insight_title)).setText(item.title);
        ((TextView) findViewById(R.id.insight_body)).setText(item.body);
        coachText.setText(item.coach_text);
        // GONE rather than INVISIBLE, so the hidden advice takes no space.
        coachText.setVisibility(showSmartCoach ? VISIBLE : GONE);
    }

    public void showOrHideSmartCoach() {
        // Anything not VISIBLE becomes VISIBLE, so an INVISIBLE text also shows on the first
        // toggle.
        coachText.setVisibility(coachText.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}

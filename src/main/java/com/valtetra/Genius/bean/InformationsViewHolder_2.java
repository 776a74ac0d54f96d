/*
 * Package-private references for a linear row with two image views beside the title, source,
 * counts, count icons and publish time.
 */
package com.valtetra.Genius.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两张图
 */
class InformationsViewHolder_2 {
	LinearLayout linear;
    TextView title;
    ImageView image1,image2;
    TextView source;
    TextView commend_num;
    ImageView commend_num_icon;
    TextView read_num;
    ImageView read_num_icon;
    TextView publish_time;
}

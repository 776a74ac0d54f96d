/*
 * Package-private references for a linear row with one image and the usual text and count views,
 * plus an int position kept with them.
 */
package com.valtetra.Genius.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 广告
 */
class InformationsViewHolder_ad {
	LinearLayout linear;
    ImageView image;
    TextView title;
    TextView source;
    TextView commend_num;
    ImageView commend_num_icon;
    TextView read_num;
    ImageView read_num_icon;
    TextView publish_time;
    int position;
}

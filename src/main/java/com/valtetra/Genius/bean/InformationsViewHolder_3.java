/*
 * Package-private references for a linear row with three image views, the usual text and count
 * views, and top and bottom views.
 */
package com.valtetra.Genius.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 三张图
 */
class InformationsViewHolder_3 {
	LinearLayout linear;
    TextView title;
    ImageView image1,image2,image3;
    TextView source;
    TextView commend_num;
    ImageView commend_num_icon;
    TextView read_num;
    ImageView read_num_icon;
    TextView publish_time;
    View view_top,view_bottom;
}

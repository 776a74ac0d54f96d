/*
 * Package-private references for a row in a relative layout: one image, the title, source, count
 * and time views, a control view, a back view and a right corner image.
 */
package com.valtetra.Genius.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 一张图
 */
class InformationsViewHolder_1 {
	RelativeLayout re;		
	TextView title;
    TextView source;
    TextView commend_num;
    ImageView commend_num_icon;
    TextView read_num;
    ImageView read_num_icon;
    ImageView image;
    TextView publish_time;
	View viewControl;
	View back;
	ImageView conner_right;
}

/*
 * Package-private references to a row's linear container, its title, source, counts, count icons
 * and publish time; it holds no image view.
 */
package com.valtetra.Genius.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无图
**/
class InformationsViewHolder_0 {
	 LinearLayout linear;
     TextView title;
     TextView source;
     TextView commend_num;
     ImageView commend_num_icon;
     TextView read_num;
     ImageView read_num_icon;
     TextView publish_time;
}

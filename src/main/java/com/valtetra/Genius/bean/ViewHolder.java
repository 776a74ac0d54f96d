/*
 * Caches a collection row's views, including the delete text and a hidden layout.
 */
package com.valtetra.Genius.bean;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

class ViewHolder {
	View line;
	TextView collect_delete;// 删除按钮的文本
	TextView collect_title;// 收藏的标题
	TextView collect_type;// 收藏类型
	TextView collect_time;// 收藏时间
	AbsoluteLayout ab;// 隐藏
}

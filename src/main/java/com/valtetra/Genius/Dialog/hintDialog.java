/*
 * Builds a full-screen dialog that shows an icon beside a message inside a padded, backgrounded
 * row, with every size passed through Layout scaling. The constructor inflates R.layout.hint,
 * sizes the views, and then sets the icon, text color and text once. The public fields stay open
 * for callers to use afterwards.
 */
package com.valtetra.Genius.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

public class hintDialog extends Dialog {

	public ImageView image;
	public TextView text;
	public LinearLayout linear;
	public boolean isSuccess;
	public String hintString;

	public hintDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.hint);
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

		linear = (LinearLayout) findViewById(R.id.linear);
		linear.setPadding(Layout.getScale(55), Layout.getScale(35), Layout.getScale(55), Layout.getScale(35));

		LinearLayout.LayoutParams p_image = null;
		image = (ImageView) findViewById(R.id.image);
		p_image = new LinearLayout.LayoutParams(Layout.getScale(50), Layout.getScale(50));
		p_image.gravity = Gravity.CENTER_VERTICAL;
		image.setLayoutParams(p_image);

		text = (TextView) findViewById(R.id.text);
		// The text may take at most 70% of PublicVariable.AppLayout.SCREEN_THIS_W before scaling;
		// for example, a width of 720 gives Layout.getScale(504).
		text.setMaxWidth(Layout.getScale((int) (PublicVariable.AppLayout.SCREEN_THIS_W * 0.7)));
		Layout.setTextViewSize(text, 45);
		Layout.setTextViewPadding(text, 15, 0, 0, 0);

		linear.setBackgroundResource(R.drawable.hint_bg);

		// The field's value is copied into the view by setText at the end; later changes to
		// hintString do not update the text shown.
		hintString = "错误";
		if (isSuccess) {
			image.setImageBitmap(common.readBitMap(context, R.drawable.icon_success, false));
			// Colors are ARGB: opaque green for success here, and opaque red below for failure.
			text.setTextColor(0xFF00FF00);
		} else {
			image.setImageBitmap(common.readBitMap(context, R.drawable.icon_faild, false));
			text.setTextColor(0xFFFF0000);
		}
		text.setText(hintString);

	}

}

/*
 * Shows the installed and newest version numbers plus the update notes passed in through the
 * launching Intent, and lets the user go back or start the update. init reads the extras, looks up
 * the views, registers them for scaling, applies day or night colours and texts, attaches one
 * shared touch listener, then scales both view lists. Releasing a touch on the right-hand title
 * label opens the apk already saved for the newest version if it exists; otherwise it starts
 * LoadApkAsycn with the download link from the Intent.
 */
package com.valtetra.Genius.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetra.Genius.Async.LoadApkAsycn;
import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.InterfaceValteTra;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.control.ScaleView;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.common;

import java.io.File;
import java.util.ArrayList;

/**
 * 更新信息
 */
public class UpdateInformationActivity extends Activity implements InterfaceValteTra
{
	private LinearLayout linear;
	private View top_bg;
	private View back_bg ;
	private ImageView back ;
	private TextView title ;
	private TextView top_right;
	private TextView version_now ;
	private TextView version_lately ;
	private TextView label_content ;
	private TextView content ;
	private String versionNow ;
	private String versionLately ;
	private String versionContent ;
	private String loadUrl ;
    /**
     * Filled by setScaleViews and passed to ScaleView.scale with 3 and 4 in init; scaleTextViews
     * gets the extra third argument 3.
     */
    public ArrayList<View> scaleViews = new ArrayList<View>() ;
    public ArrayList<View> scaleTextViews = new ArrayList<View>() ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//无标题,全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.update_information);
		
		
    	init();
    	
    	
	}

	//初始化相关变量
	@Override
	public void init()
	{
		//获得传值
		Intent in = getIntent() ;
		// An extra that was not supplied leaves its field null; versionLately is also reused for
		// the apk file name and the download task.
		versionNow = in.getStringExtra("version_now");
		versionLately = in.getStringExtra("version_lately");
		versionContent = in.getStringExtra("content") ;
		loadUrl = in.getStringExtra("loadurl");
		
		
		//获得所有的views
		getAllViews();

	    // Must run after getAllViews, because it adds the view references that method looked up.
	    setScaleViews();
		//设置相应view的属性
		setViewsAttrbutes() ;
		
		setListener();
        //设置尺寸
        ScaleView.scale(scaleViews, 3, 4) ;
        ScaleView.scale(scaleTextViews, 3, 4, 3) ;
	}
	//获得所有的views
	@Override
	public void getAllViews()
	{
		linear = (LinearLayout) findViewById(R.id.linear);
		top_bg = (View) findViewById(R.id.top_bg);
		back_bg = (View) findViewById(R.id.back_bg);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		top_right = (TextView) findViewById(R.id.top_right);
		version_now = (TextView) findViewById(R.id.version_now);
		version_lately = (TextView) findViewById(R.id.version_lately);
		label_content = (TextView) findViewById(R.id.label_content);
		content = (TextView) findViewById(R.id.content);
	}
	@Override
	public void setViewsAttrbutes()
	{
		// PublicVariable.isNight is read only here, so the colour set is fixed for the lifetime of
		// this activity.
		if(PublicVariable.isNight)
		{
			linear.setBackgroundColor(0xff282828) ;
			version_now.setTextColor(0xffb4b4b4) ;
			version_lately.setTextColor(0xffb4b4b4) ;
			content.setTextColor(0xffb4b4b4) ;
		}
		else
		{
			linear.setBackgroundColor(0xffe3e2e7) ;
			version_now.setTextColor(0xff000000) ;
			version_lately.setTextColor(0xff000000) ;
			content.setTextColor(0xff000000) ;
		}
		title.setText("版本更新") ;
		top_right.setText("更新") ;
		version_now.setText("当前版本 ：    天材资讯"+versionNow);
		version_lately.setText("最新版本 ：    "+versionLately) ;
		content.setText(versionContent) ;
	}
	@Override
	public void setScaleViews()
	{
		scaleViews.add(top_bg) ;
		scaleViews.add(back_bg) ;
		scaleViews.add(back) ;
		
		scaleTextViews.add(title);
		scaleTextViews.add(top_right);
		scaleTextViews.add(version_now);
		scaleTextViews.add(version_lately);
		scaleTextViews.add(label_content);
		scaleTextViews.add(content);

	}
	@Override
	public void setListener()
	{
		//设置点击事件
				OnTouchListener listener = new OnTouchListener() //设置按钮点击事件
				{
					
					@Override
					public boolean onTouch(View view, MotionEvent event)
					{
						// Every action returns true so the view keeps receiving the rest of the
						// gesture: DOWN tints the pressed control, UP acts, CANCEL only removes
						// the tint.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							switch (view.getId()) 
							{
					
								case  R.id.back:
									back_bg.setBackgroundColor(0x14000000) ;
									break ;
								case R.id.top_right:
									top_right.setBackgroundColor(0x14000000) ;
									break ;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							break ;
						case MotionEvent.ACTION_UP:
							switch (view.getId()) 
							{
					
								case  R.id.back:
									// 00000000 is an octal literal equal to 0, so the tint is
									// replaced by a fully transparent colour.
									back_bg.setBackgroundColor(00000000) ;
									finish() ;
									overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
									break ;
								case R.id.top_right:
								{
									top_right.setBackgroundColor(00000000) ;
									// For versionLately "2.1" the path ends in "Genius2.1.apk"
									// inside the directory returned by
									// FileUtil.createFilePath("Install_File_Apk").
									final String path = FileUtil.createFilePath("Install_File_Apk")+"Genius"+versionLately+".apk";
									File file = new File(path) ;
									if(file.exists())
									{
										common.openFiles(UpdateInformationActivity.this, file);
									}
									else
									{
										// Each release on the label without a saved file starts a
										// new task and replaces the reference kept in async.
										async = new LoadApkAsycn(UpdateInformationActivity.this, loadUrl, versionLately);
										async.execute();
									}
								}
									break ;
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							switch (view.getId()) 
							{
					
								case  R.id.back:
									back_bg.setBackgroundColor(00000000) ;
									break ;
								case R.id.top_right:
									top_right.setBackgroundColor(00000000) ;
									break ;
							}
							break;

						}
						return true ;
					}
				} ;
				back.setOnTouchListener(listener);
				top_right.setOnTouchListener(listener);
	}
	LoadApkAsycn async ; 
	
	

}

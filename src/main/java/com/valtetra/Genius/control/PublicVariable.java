/*
 * Holds app-wide static state shared by screens and adapters: live activity references, the night
 * flag and its fixed theme colors, server addresses, screen scaling factors, an emoticon name
 * table, an image memory cache and the signed-in user's profile fields. None of it is
 * synchronized, and any code can assign the non-final fields, so values one screen sets are read
 * later by others. AppLayout.setLayoutNum must run before its scale fields are read, because they
 * stay 0 until then.
 */
package com.valtetra.Genius.control;

import android.app.Activity;

import com.valtetra.Genius.activities.EncyclopediaActivity;
import com.valtetra.Genius.activities.InformationTab;
import com.valtetra.Genius.activities.InformationsActivity;
import com.valtetra.Genius.activities.LocalInformationsActivity;
import com.valtetra.Genius.activities.MainActivity;
import com.valtetra.Genius.activities.SetActivity;
import com.valtetra.Genius.bean.City;
import com.valtetra.Genius.util.FileCache;
import com.valtetra.Genius.util.MemoryCache;
import com.tencent.tauth.Tencent;

import java.util.concurrent.ExecutorService;

public class PublicVariable
{

	// 图文页面
	public static InformationsActivity info;
	/**
	 * These activity references stay null until assigned, and each one keeps its instance
	 * reachable until it is cleared.
	 */
	public static InformationTab info_tab;
	// 百科页面
	public static EncyclopediaActivity ency;
	
	public static final String GENIUS_FILE_PATH="/Genius_save/";

	// 设置页面
	public static SetActivity set;
	public static Tencent mTencent;
	
	/**
	 * Declared without an initializer, like executorService and mTencent, so it stays null until
	 * some code assigns it.
	 */
	public static FileCache fileCache;
	// gps定位的城市
	public static City gpsCity;
	
	
	public static boolean isLoadCitys=false;
	public static ExecutorService executorService;
	/**
	 * The adapters read this when they bind rows, so changing it affects only rows drawn
	 * afterwards.
	 */
	public static boolean isNight = false;
	/**
	 * The city list posts messages through local.handler and main.handler, so these fields must be
	 * set before a city is picked.
	 */
	public static LocalInformationsActivity local;
	public static MainActivity main;
	/**
	 * ARGB colors with full alpha, passed straight to setBackgroundColor and setTextColor by the
	 * adapters.
	 */
	public final static int night_bg = 0xFF282828;
	public final static int white_bg = 0xFFE3E2E7;
	public final static int white_text = 0xFF000000;
	public final static int night_text = 0xFFB4B4B4;
	public final static String httpHead="http://content-portal.example";
	/**
	 * getCitys is a complete literal rather than built from httpHead, so changing httpHead does
	 * not change it.
	 */
	public static class HttpString
	{
		public static final String getCitys="http://content-portal.example/app/index.aspx?act=getChannel&id=11";
	}
	public static class Informaction{
		
	}
	/*application logic layout setting*/
	public static class AppLayout
	{
		/**
		 * Design size of 720 by 1030 units, which setLayoutNum compares with the real display.
		 */
		public static float SCREEN_W=720;
		public static float SCREEN_H=1030;
		public static int SCREEN_THIS_W;
		public static int SCREEN_THIS_H;
		
		public static float sence_scale;
		
		public static float NUM_REVISE_X;
		public static float NUM_REVISE_Y;
		
		public static float sence_width=2048;
		public static float SCALE_ZOOM_X;
		public static float SCALE_ZOOM_Y;
		public static float SCALE_FLOAT_X;
		public static float SCALE_FLOAT_Y;
		public static void setLayoutNum(Activity tartget)
		{
			// The width scale is used for both axes, so layouts keep their proportions and any
			// height difference goes into NUM_REVISE_Y. On a 1080 by 1920 display the scale is
			// 1.5, NUM_REVISE_X is 0, and NUM_REVISE_Y is 1920 minus 1545, which is 375.
			SCREEN_THIS_W = tartget.getWindowManager().getDefaultDisplay().getWidth();
            SCREEN_THIS_H = tartget.getWindowManager().getDefaultDisplay().getHeight();
            float scaleFill = (float) SCREEN_THIS_W / SCREEN_W;//适应宽
            SCALE_ZOOM_Y=scaleFill;
            SCALE_ZOOM_X=scaleFill;
            SCALE_FLOAT_Y=scaleFill;
            SCALE_FLOAT_X=scaleFill;
            
            
            
            // An int divided by a float gives a float, so 1080 over 2048 yields about 0.527 rather
            // than 0.
            sence_scale=(SCREEN_THIS_W/sence_width);
            
            NUM_REVISE_X=SCREEN_THIS_W-(SCALE_FLOAT_X*SCREEN_W);//用于分辨率适配的float偏移
            NUM_REVISE_Y=SCREEN_THIS_H-(SCALE_FLOAT_Y*SCREEN_H);//用于分辨率适配的float偏移
            
            
		}

	}
	
	public static boolean isMove=false; //变量的作用是为了区别 ontouch 中的 move状态
	
	
	
	/**
	 * Seven rows of ten names and a last row of two, 72 in all. Because the rows differ in length,
	 * any indexing must check each row's size.
	 */
	public static String[][] facenames = {
        {"[微笑]", "[憋嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
            "[闭嘴]", "[睡]", "[大哭]"},
        {"[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]",
            "[冷汗]", "[抓狂]", "[吐]"},
        {"[偷笑]", "[愉快]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]",
            "[流汗]", "[憨笑]", "[悠闲]"},
        {"[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[疯了]", "[衰]",
            "[骷髅]", "[敲打]", "[再见]"},
        {"[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]",
            "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]"},
        {"[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]",
            "[啤酒]", "[篮球]", "[乒乓]"},
        {"[咖啡]", "[饭]", "[猪头]", "[玫瑰]", "[凋谢]", "[嘴唇]", "[爱心]",
            "[心碎]", "[蛋糕]", "[闪电]"},
        {"[炸弹]", "[刀]"}};
	
	
	
	/* HTTP IMAGE */
	public static MemoryCache memoryCache = new MemoryCache();
	 /** 设置虚拟机堆的使用比例（最大堆空间*比例=堆的利用率）*/
	public static float  TARGET_HEAP_UTILIZATION=(float) 0.75;
	
	



	 /**
     * 显示视频设置内容的界面是否显示
     */
    public static boolean isShowType = true;
	
	/* USER_INFO ZONE */
	public static String USERNAME = "";
	/**
	 * User profile fields are static, so they persist across screens until the process ends or
	 * code overwrites them.
	 */
	public static long USER_ID = 0;
	public static String SESSIONID = "";
	public static String PHOTOADDRESS = "";
	public static String EMAILADDRESS = "";
	public static String NIKENAME = "";
	public static String SEX = "";
	public static String DESCRIBE = "";
	public static int ency_load_state = 0;// 百科页面的加载完毕状态,0表示未加载，1表示已加载
	public static int set_load_state = 0;// 设置界面的加载完毕状态

}

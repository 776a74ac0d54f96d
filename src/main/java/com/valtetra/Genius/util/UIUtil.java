/*
 * Shows toasts through one Toast kept per UIUtil instance, and offers static shortcuts for error
 * logging and console output.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 弹Toast
 */
public class UIUtil {
    /**
     * Created on the first showToast call and reused afterwards, so later messages replace the
     * text of the same toast.
     */
    private Toast mainToast=null;
    /**
     * 弹Toast
     */
    public void showToast(Context context,String text){
		try {
			
			 if(mainToast!=null)
	        {
	        	 mainToast.setText(text);
	        }
	        else
	        {
	        	mainToast=Toast.makeText(context,text, Toast.LENGTH_LONG);
	        	// Position is set only when the toast is created: centred, shifted 200 pixels
	        	// down.
	        	mainToast.setGravity(Gravity.CENTER, 0, 200);
	        }
			 mainToast.show();
		} catch (Exception e) {
		}
       
         
    }
    /**
     * 错误日志
     */
   public static void LogErro(String ERRO_TITLE,String ERRO){
        // Logs at error level under the given tag.
        Log.e(ERRO_TITLE, ERRO);
    }
    /**
     * 消息
     */
    public static void Sys(String ERRO){
        System.out.println(ERRO);
    }
}

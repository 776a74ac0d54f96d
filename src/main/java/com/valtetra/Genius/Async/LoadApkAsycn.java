/*
 * Downloads an APK over HTTP into a file named after versionName and shows a dialog with a
 * progress bar and percent label while it runs. onPreExecute builds the dialog and wires its
 * cancel button and Back key to set isCancel and cancel the task. doInBackground streams bytes to
 * the file and publishes percent values, which onProgressUpdate draws. onPostExecute, also reached
 * through onCancelled with -1, closes the dialog and then either opens the finished file or posts
 * a hint and deletes the partial file; the same path expression is built in both places, so the
 * two must stay in step.
 */
package com.valtetra.Genius.Async;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtetra.Genius.R;
import com.valtetra.Genius.bean.HintMessage;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.Layout;
import com.valtetra.Genius.util.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步下载APK
 * 
 */
public class LoadApkAsycn extends AsyncTask<Integer, Integer, Integer> {

	private String loadUrl = "http://gdown.baidu.com/data/wisegame/70f194e11fe1b458/douguomeishi_227.apk";
	private String versionName = "1.0.1";
	ProgressBar progress;
	TextView show_progress;

	private Context context;

	/**
	 * Set on the UI thread by the cancel button and the Back key. The download loop checks it
	 * after every read, and onPostExecute uses it to choose the cancel message over the failure
	 * one.
	 */
	public boolean isCancel;
	/**
	 * Created in onPreExecute and closed by onPostExecute and both cancel handlers, so
	 * onPreExecute must run before any of them.
	 */
	private Dialog load;

	/**
	 * Both field defaults are overwritten here, so the download always uses the caller's url and
	 * versionName.
	 */
	public LoadApkAsycn(Context context, String url, String versionName) {
		this.context = context;
		this.loadUrl = url;
		this.versionName = versionName;
	}

	/**
	 * Returns 0 only when the whole stream was written. It returns -1 on an HTTP status of 400 or
	 * above, on cancel, or on any URL or I/O exception. The params are never read.
	 */
	@Override
	protected Integer doInBackground(Integer... params) {

		// The name is "Genius" + versionName + ".apk" appended to the folder path for
		// Install_File_Apk, so versionName 1.0.1 gives Genius1.0.1.apk.
		String path = FileUtil.createFilePath("Install_File_Apk") + "Genius" + versionName + ".apk";
		Log.e("开始下载", "开始下载");
		try {
			URL url = new URL(loadUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			// Only the connect step is bounded to 3000 ms; no read timeout is set here.
			con.setConnectTimeout(3000);
			con.connect();
			// Kept as a float so the percent below divides in floating point. getContentLength
			// returns -1 when the server sends no length.
			float FileSize = (float) con.getContentLength();
			InputStream is = con.getInputStream();

			File file = new File(path);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buff = new byte[4048];

			long total = 0;
			// A status of 400 or above returns -1 at once, and onPostExecute then deletes the file
			// opened just above.
			if (con.getResponseCode() >= 400) {
				return -1;
			} else {
				Log.e("开始下载", "开始下载");
				while (true) {
					int numread = is.read(buff);
					if (numread == -1) {
						break;
					}
					// On cancel the partial file is deleted and the loop exits. The streams are
					// still closed below before -1 is returned.
					if (isCancel) {
						if (file.exists()) {
							file.delete();
						}
						break;
					}
					total += numread;
					fos.write(buff, 0, numread);
					// total*100 is computed as a long, divided by the float size, then truncated.
					// For example, 1024 bytes of a 4096-byte file gives 102400/4096 = 25.
					publishProgress(((int) ((total * 100) / FileSize)));
					Log.e("开始下载", "开始下载" + ((total * 100) / FileSize));
				}
			}
			System.out.println("total = " + total);
			con.disconnect();
			is.close();
			fos.close();
			// A completed download publishes a final 100, so the bar ends full even when
			// truncation left the last update below 100.
			if (isCancel)
				return -1;
			else
				publishProgress(100);
			System.out.println("下载文件成功");
		} catch (MalformedURLException e) {
			return -1;
		} catch (IOException e) {
			return -1;
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		Log.e("结束s", "结束");
		load.cancel();
		// Any nonzero result comes from an HTTP error, an exception or a cancel, and isCancel
		// tells the cancel case apart for the message.
		if (result == 0) {
			progress.setProgress(100);
			show_progress.setText("正在下载:   " + "100" + "%");
			String path = FileUtil.createFilePath("Install_File_Apk") + "Genius" + versionName + ".apk";
			File file = new File(path);
			common.openFiles(context, file);
		} else {
			String message = "下载文件失败";
			if (isCancel)
				message = "文件下载取消";
			// The hint is posted as message code 8 carrying HintMessage(false, text), through the
			// handler held in PublicVariable.set.
			Message msg = new Message();
			msg.what = 8;
			msg.obj = new HintMessage(false, message);
			PublicVariable.set.handler.sendMessage(msg);
			String path = FileUtil.createFilePath("Install_File_Apk") + "Genius" + versionName + ".apk";
			File file = new File(path);
			if (file.exists())
				file.delete();
		}
		Log.e("结束e", "结束");

	}

	/**
	 * After cancel(true), AsyncTask calls this instead of onPostExecute. Forwarding -1 reuses the
	 * failure path: the dialog closes, the cancel message is sent and the partial file is deleted.
	 */
	@Override
	protected void onCancelled(Integer result) {
		onPostExecute(-1);
	}

	/**
	 * Runs on the UI thread before the download and must assign progress, show_progress and load,
	 * which the later callbacks use without checks.
	 */
	@Override
	protected void onPreExecute() {
		View view = LayoutInflater.from(context).inflate(R.layout.load_file, null);
		View controlView = view.findViewById(R.id.control);
		controlView.setLayoutParams(Layout.getLayoutParams(500, 400, 0, 0));

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setLayoutParams(Layout.getLayoutParams(500, 80, 0, 0));
		Layout.setTextViewSize(title, 30);
		View topLine = (View) view.findViewById(R.id.top_line);
		topLine.setLayoutParams(Layout.getLayoutParams(480, 2, 10, 80));

		progress = (ProgressBar) view.findViewById(R.id.progress);
		progress.setLayoutParams(Layout.getLayoutParams(440, 20, 30, 152));
		progress.setProgress(0);

		show_progress = (TextView) view.findViewById(R.id.show_progress);
		show_progress.setLayoutParams(Layout.getLayoutParams(300, 45, 100, 182));
		Layout.setTextViewSize(show_progress, 25);
		show_progress.setText("正在下载:   " + "0" + "%");

		TextView latest_version = (TextView) view.findViewById(R.id.latist_version);
		latest_version.setLayoutParams(Layout.getLayoutParams(400, 45, 50, 227));
		Layout.setTextViewSize(latest_version, 30);
		latest_version.setText(" 最新版本:   " + versionName);

		View bottomLine = (View) view.findViewById(R.id.bottom_line);
		bottomLine.setLayoutParams(Layout.getLayoutParams(480, 2, 10, 318));

		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setLayoutParams(Layout.getLayoutParams(500, 80, 0, 320));
		Layout.setTextViewSize(cancel, 30);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isCancel is set before cancel(true) so the loop and onPostExecute both see the
				// cancel; cancel(true) also interrupts the worker thread.
				isCancel = true;
				LoadApkAsycn.this.cancel(true);
				load.cancel();
			}
		});
		load = new Dialog(context, R.style.TheDialog);
		load.setContentView(view);
		load.show();
		load.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					isCancel = true;
					LoadApkAsycn.this.cancel(true);
					load.cancel();
					break;
				default:
					break;
				}

				// Returning false leaves the key event unconsumed, so the dialog's own Back
				// handling still runs after the cancel.
				return false;
			}
		});
	}

	/**
	 * Gets each publishProgress value on the UI thread and shows it in both the bar and the label.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		int vlaue = values[0];
		progress.setProgress(vlaue);
		show_progress.setText("正在下载:   " + vlaue + "%");
	}
}

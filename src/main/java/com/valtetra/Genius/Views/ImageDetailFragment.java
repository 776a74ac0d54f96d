/*
 * Shows one image from a URL in a zoomable view, with a spinner while it loads. newInstance stores
 * the URL in the arguments bundle, onCreate reads it back, and onCreateView inflates the layout
 * and attaches PhotoViewAttacher. onActivityCreated starts Universal Image Loader, whose callbacks
 * hide the spinner and then either toast a reason on failure or enable a long-press that offers to
 * save the bitmap. Tapping the photo finishes the host activity.
 */
package com.valtetra.Genius.Views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valtetra.Genius.R;
import com.valtetra.Genius.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;

	/**
	 * The URL travels through setArguments under the key url, so it survives the system recreating
	 * the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing arguments bundle leaves mImageUrl null, and that null is passed straight to
		// displayImage.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap anywhere on the photo closes the whole host activity, not just this
				// fragment.
				getActivity().finish();
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts only after the activity exists. The image view and spinner the callbacks
		// touch were assigned in onCreateView.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "下载错误";
					break;
				case DECODING_ERROR:
					message = "图片无法显示";
					break;
				case NETWORK_DENIED:
					message = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					message = "图片太大无法显示";
					break;
				case UNKNOWN:
					message = "未知的错误";
					break;
				}
				// The toast is skipped once the fragment is detached, because getActivity() is
				// then null.
				if (getActivity() != null)
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				Log.e("savePic", "savePic");
				// The long-press listener is attached only after a successful load, so it always
				// has the loaded bitmap to pass on.
				mImageView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Log.e("savePicc", "savePicc");
						startDialog(loadedImage);
						return true;
					}
				});

				progressBar.setVisibility(View.GONE);
				// Makes the attacher re-read the newly set drawable so that zoom and scaling match
				// the loaded image.
				mAttacher.update();
			}
		});
	}

	public void startDialog(final Bitmap bm) {
		// The positive button, 否 (no), does nothing; the negative button, 是 (yes), saves the
		// image.
		new AlertDialog.Builder(getActivity()).setTitle("保存图片").setPositiveButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The whole mImageUrl is appended unchanged to the folder path returned for
				// Images/save.
				String path = FileUtil.createFilePath("Images/save") + mImageUrl;
				FileUtil.saveBitmap(path, bm);
				Toast.makeText(getActivity(), "文件保存成功", 2000).show();
			}
		}).show();
	}

}

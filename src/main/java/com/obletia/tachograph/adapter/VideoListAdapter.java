/*
 * Tree list adapter for the device's videos, where nodes with icon -1 are file rows and the rest
 * are headings. The constructor starts a worker looper with a ThumbnailHandler, starts an
 * ImageLoader and clears the local thumbnail folder. File rows tag their picture view with the
 * path and enqueue it on the loader. loadThumbnail, which ThumbnailHandler calls, fetches the
 * image and posts a ThumbnailSetter to the UI thread. The download button opens a progress dialog
 * held in loadingDialog.
 */
package com.obletia.tachograph.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.support.v4.tools.AppUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletia.tachograph.R;
import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.bean.VideoInfo;
import com.obletia.tachograph.dvr.DeviceCommands;
import com.obletia.tachograph.dvr.ImageLoader;
import com.obletia.tachograph.tree.BaseTreeAdapter;
import com.obletia.tachograph.tree.Node;
import com.obletia.tachograph.view.ConnectDialog;

import java.io.File;
import java.util.List;

import org.videolan.vlc.util.VideoUtils;

public final class VideoListAdapter extends BaseTreeAdapter {
	private int mode = 1;
	/**
	 * Replaced on each showDownloadDialog call; the progress and finish callbacks act on whichever
	 * dialog is current.
	 */
	ConnectDialog loadingDialog;
	private ImageLoader thumbnailLoader;
	Context context;
	private ListView listView;
	private int selectedIndex;

	public VideoListAdapter(ListView videoListView,
			Context context, List nodes, int mode) {
		super(videoListView, context, nodes, 0);
		this.listView = videoListView;
		this.context = context;
		this.selectedIndex = 0;
		// The handler is not stored; it runs its requests on a worker looper, off the UI thread.
		HandlerThread thumbnailThread = new HandlerThread("thumbnail");
		thumbnailThread.start();
		new ThumbnailHandler(this, thumbnailThread.getLooper());
		thumbnailLoader = new ImageLoader();
		thumbnailLoader.start();
		

		//清除视频缩略图文件夹--避免图片缓存
		VideoUtils.deleteRecursive(new File(Config.SD_save_path_image),false);
	}

	/**
	 * The dialog cannot be cancelled by touch or back; DownloadFinishListener dismisses it when
	 * the progress bar reports it has finished.
	 */
	void showDownloadDialog(String filePath) {
		loadingDialog = new ConnectDialog(context);
		loadingDialog.builder().showDownLoadLayout().setCanceledOnTouchOutside(false).setCancelable(false)
				.setLoadFinishedListener(new DownloadFinishListener(this, filePath)).show();
	}

	/**
	 * Synchronized, so callers fetch one thumbnail at a time; the trailing one-second sleep holds
	 * the lock, spacing device requests at least a second apart. It asks the device for the image,
	 * then decodes the expected png. A null bitmap is still posted, and ThumbnailSetter skips it.
	 */
	synchronized void loadThumbnail(String thumbnailPath,ImageView image) {
		File image_save_path = new File(Config.SD_save_path_image);
		if (!image_save_path.exists()) {
			image_save_path.mkdirs();
		}
		String imagePath = thumbnailPath;
		DeviceCommands.downloadImage(imagePath);
		if (imagePath != null) {
			// The last four characters are replaced with ".png"; for example, "/a/v01.mp4" becomes
			// SD_save_path_image + "/a/v01.png". A path shorter than four characters makes
			// substring throw.
			String path = Config.SD_save_path_image
					+ imagePath.substring(0, imagePath.length() - 4) + ".png";
			Bitmap b =BitmapFactory.decodeFile(path);
			Log.i("TAG", "缩略图 =,b = " + b);
			((Activity) context).runOnUiThread(new ThumbnailSetter(this, b, image,imagePath));
		}
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds one tree row. Because rows are recycled, every bind first resets the row to the
	 * heading look. File rows (icon -1) then switch to the detail and picture layouts, with name,
	 * placeholder image, queued thumbnail and download handler.
	 */
	@Override
	public final View getNodeView(Node node, View convertView, ViewGroup parent) {
		ImageView iconImage;
		TextView textView;
		ImageView favorImage;
		ImageView imageView;
		TextView nameText;
		ImageView picImage;
		View titleLayout;
		View picLayout;
		View detailLayout;
		// A new row is inflated without attaching it to parent, and its nine views are cached in a
		// ViewHolder stored as the row tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_videolist,parent, false);
			ViewHolder viewholder = new ViewHolder();
			iconImage = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			textView = (TextView) convertView.findViewById(R.id.id_treenode_label);
			favorImage = (ImageView) convertView.findViewById(R.id.iv_video_favor);
			imageView = (ImageView) convertView.findViewById(R.id.iv_video_download);
			nameText = (TextView) convertView.findViewById(R.id.tv_video_name);
			picImage = (ImageView) convertView.findViewById(R.id.iv_pic);
			titleLayout = convertView.findViewById(R.id.rl_title);
			detailLayout = convertView.findViewById(R.id.rl_detail);
			picLayout = convertView.findViewById(R.id.rl_pic);

			viewholder.iconView = iconImage;// 视频图标
			viewholder.labelView = textView;// 视频名称
			viewholder.favorView = favorImage;// 收藏
			viewholder.downloadView = imageView;// 下载
			viewholder.nameView = nameText;// 文件名
			viewholder.picView = picImage;// 缩略图
			viewholder.titleLayout = titleLayout;// 标题布局
			viewholder.detailLayout = detailLayout;// 详细布局
			viewholder.picLayout = picLayout;// 图片布局

			convertView.setTag(viewholder);
		} else {
			ViewHolder viewholder = (ViewHolder) convertView.getTag();
			iconImage = viewholder.iconView;// 视频图标
			textView = viewholder.labelView;// 视频名称
			favorImage = viewholder.favorView;// 收藏
			imageView = viewholder.downloadView;// 下载
			nameText = viewholder.nameView;// 文件名
			picImage = viewholder.picView;// 缩略图
			titleLayout = viewholder.titleLayout;// 标题布局
			detailLayout = viewholder.detailLayout;// 详细布局
			picLayout = viewholder.picLayout;// 图片布局
		}

		VideoInfo video = AppUtils.toVideoInfo(node);
		if (video.isFavor()) {
			favorImage.setImageResource(R.drawable.favor_press);
		} else {
			favorImage.setImageResource(R.drawable.favor_normal);
		}
		// 视频图标可见
		iconImage.setVisibility(View.VISIBLE);

		iconImage.setImageResource(node.getIcon());

		// 视频标题
		titleLayout.setVisibility(View.VISIBLE);
		// 视频详细布局
		detailLayout.setVisibility(View.GONE);

		// 图片布局
		picLayout.setVisibility(View.GONE);

		// INVISIBLE hides the icon but keeps its space in the layout.
		if (node.getIcon() == -1) {
			iconImage.setVisibility(View.INVISIBLE);
			// 视频标题
			titleLayout.setVisibility(View.GONE);
			// 视频详细布局
			detailLayout.setVisibility(View.VISIBLE);

			// 图片布局
			picLayout.setVisibility(View.VISIBLE);
			// The extension follows the path's last dot.
			String extension = node.getFilePath().substring(node.getFilePath().lastIndexOf('.') + 1);
			// For example, time "ab-cd ef" with path "x.mp4" gives "abcd_ef.mp4"; a path with no
			// dot uses the whole path as the extension.
			nameText.setText(node.getTime().replace("-", "").replace(" ", "_")
					+ "." + extension);
			// 图片
			ImageView thumbnailView = picImage;
			// Tag and placeholder are set before enqueueing, so a recycled row drops its old image
			// and ThumbnailSetter can match results to the row's current path.
			thumbnailView.setTag(node.getFilePath());
			thumbnailView.setImageResource(R.drawable.play);
			this.thumbnailLoader.enqueue(thumbnailView);

			// 下载按钮点击事件
			imageView.setOnClickListener(new DownloadClickListener(this, node));

			// 视频收藏
			favorImage.setVisibility(View.INVISIBLE);
			favorImage.setOnClickListener(new NoopClickListener(this));
		}

		textView.setText(node.getName());
		return convertView;
	}

	public final void release() {
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.stop();
		}
	}

	/**
	 * Rebinds the tree to the new nodes at selectedIndex, then stops and starts the thumbnail
	 * loader and redraws. An IllegalArgumentException from bindNodes is printed, and the restart
	 * and redraw are skipped.
	 */
	public final void reload(List nodes, int mode) {
		try {
			bindNodes(this.listView, nodes, this.selectedIndex);
			if (this.thumbnailLoader != null) {
				this.thumbnailLoader.stop();
				this.thumbnailLoader.start();
			}
			notifyDataSetChanged();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}

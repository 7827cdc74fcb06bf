/*
 * A photo picker page. loadPhotos queries the device's JPEG and PNG images newest first and groups
 * them by day and by parent folder into shared collections that the adapters read. The page
 * switches between a day-grouped list, a grid of all photos and an album list. Selections collect
 * in selectedPhotos, and a full-screen preview lets the user uncheck items before they are
 * dropped. Confirming returns the chosen paths and an "hd" flag as the activity result. Refreshes
 * go through negative message codes, and the image loader's configuration is swapped for the
 * preview, then restored.
 */
package com.app.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sellario.cloud.model.Photo;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoSelectView extends BasePage implements View.OnClickListener {
	/**
	 * Shows either the day groups or the album rows, depending on which adapter is set.
	 */
	ListView photoList;
	TextView titleText;
	GridView photoGrid;// 用于显示全部照片的GridView
	ImageButton gridToggleButton;
	/**
	 * True while photoGrid is showing all photos instead of photoList.
	 */
	boolean gridMode = false;
	private ProgressBar loadingBar; //读取照片过程中的进度条
	/**
	 * Keys are day strings formatted with the pattern yyyy年MM月dd日.
	 */
	Map photosByDate;// photo的日期、集合的对应关系
	List dateKeys;// 存储的photo的日期
	/**
	 * Holds the same Photo objects as the grouped collections, so checked state is shared. Within
	 * this code, entries are removed only by closePreview and SelectAllListener.
	 */
	ArrayList selectedPhotos;// 存储用户所有选中的Photo

	public PhotoSelectView(Activity context,int maxSelect) {
		super(context);
		this.maxSelect=maxSelect;
		// Collections are created before initViews because it already attaches an adapter that
		// reads them.
		this.photosByDate = new HashMap();
		this.dateKeys = new ArrayList();
		this.selectedPhotos = new ArrayList();
		this.allPhotos=new ArrayList();
		this.photosByFolder=new HashMap();
		this.folderNames=new ArrayList();
		initViews();
		// The loader configuration in effect now is kept so it can be restored after the preview
		// installs its own.
		this.savedLoaderConfig=PictureLoader.getInstance().getConfiguration();
		// Thumbnails are cached in memory only and decoded as RGB_565, two bytes per pixel instead
		// of four, with a placeholder while loading.
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.select_pic).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	ImageView selectedIcon; // 用于进行选中、未选中切换的对钩图片
	private ViewPager previewPager; // 图片预览ViewPager
	private RelativeLayout previewLayout; // 用于图片预览的布局
	TextView positionText; // 用于显示当前图片位置的文本
	ImageView hdIcon; // 用于显示原图的图片
	/**
	 * A value of 0 means no limit, as SelectAllListener checks.
	 */
	int maxSelect; //用户选择的最大照片数目，如果用户选择了最多允许上传的照片数目，则不允许选择更多的照片
	/**
	 * Once set, onBackPressed only restores the loader configuration and lets the press through.
	 */
	private boolean submitted; //用于记录是否已提交选择的照片
	private TextView confirmButton;
	//图片加载选项
	DisplayImageOptions displayOptions;
	/**
	 * Every loaded photo in query order, newest first; the grid and the recent-photos album row
	 * use it.
	 */
	List allPhotos;
	/**
	 * Keyed by parent directory name only, so same-named folders in different paths share one
	 * entry.
	 */
	Map photosByFolder;
	/**
	 * Folder names in first-seen order; they become the album rows after row 0.
	 */
	List folderNames;
	private void initViews() {
		// Replaces the empty RelativeLayout from BasePage, so every findView below searches this
		// inflated layout.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.select_photo_view, null);
		photoList = (ListView) findView(R.id.listView);
		this.photoList.setCacheColorHint(0);
		this.photoList.setDividerHeight(0);
		this.photoList.setDivider(null);
		this.photoList.setSelector(R.drawable.transparent);
		this.loadingBar = ((ProgressBar) findView(R.id.progressBar));
		this.confirmButton = ((TextView)findView(R.id.okButton));
		findView(R.id.cancelButton).setOnClickListener(this);
		findView(R.id.photoButton).setOnClickListener(this);
		findView(R.id.preView).setOnClickListener(this);
		findView(R.id.okButton).setOnClickListener(this);
		findView(R.id.gridButton).setOnClickListener(this);
		findView(R.id.hidePreLayoutButton).setOnClickListener(this);
		findView(R.id.preOkButton).setOnClickListener(this);
		hdIcon=(ImageView) findView(R.id.uploadHight);
		hdIcon.setClickable(true);
		groupAdapter = new PhotoGroupAdapter(this);
		photoList.setAdapter(groupAdapter);
		photoGrid = (GridView) findView(R.id.gridview);
		photoGrid.setCacheColorHint(0);
		photoGrid.setSelector(R.drawable.transparent);
		gridToggleButton = (ImageButton) findView(R.id.gridButton);
		previewLayout = ((RelativeLayout) findView(R.id.preLayout));
		previewLayout.setVisibility(View.GONE);
		previewPager = ((ViewPager) findView(R.id.myviewpager));
		positionText = (TextView) findView(R.id.posText);
		this.positionText.setText("");
		selectedIcon = (ImageView) findView(R.id.selected);
		this.selectedIcon.setClickable(true);
		this.selectedIcon.setOnClickListener(this);
		titleText=(TextView)findView(R.id.titleText);
		titleText.setText("最近照片");
		// Loading is deferred through the root view instead of running inside the constructor.
		rootView.post(new LoadPhotosTask(this));
		// Tag 1 means original size off. Both listeners unbox this tag, so it must be set before
		// any click.
		hdIcon.setTag(1);
		this.hdIcon.setOnClickListener(new HdToggleListener(this));
	}

	//加载手机图像
	final void loadPhotos() {
		// Each row becomes one Photo added to its day list, allPhotos and its folder list, so a
		// checked state set in any view shows in all. Day and folder keys are appended on first
		// sight, so dateKeys and folderNames keep newest-first order.
		Cursor cur = null;
		try {
			//查询外部存储中的所有图片
			cur = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN },
					"mime_type=? or mime_type=? or mime_type=?",
					new String[] { "image/jpeg", "image/png", "image/jpg" },
					MediaStore.Images.Media.DATE_TAKEN + " desc");
			//按拍摄日期和所在文件夹对图片归组
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			while(cur.moveToNext()) {
				String fullPath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
				long date = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				// DATE_TAKEN is milliseconds since the epoch; the formatter uses the default time
				// zone, so grouping follows the local calendar day.
				String key = dateFormat.format(new Date(date));
				List group = (List) this.photosByDate.get(key);
				if(group == null) {
					group = new ArrayList();
					this.photosByDate.put(key, group);
					this.dateKeys.add(key);// 将文件的日期添加到dateKeys中
				}
				Photo photo = new Photo();
				photo.setDatetaken(date);
				photo.setId(cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID)));
				photo.setName(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
				photo.setPath(fullPath);
				photo.setSize(cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.SIZE)));
				group.add(photo);
				this.allPhotos.add(photo);
				// A path ending in /DCIM/Camera/a.jpg is grouped under "Camera".
				String folderName = new File(fullPath).getParentFile().getName();
				group = (List) this.photosByFolder.get(folderName);
				if(group == null) {
					group = new ArrayList();
					this.photosByFolder.put(folderName, group);
					this.folderNames.add(folderName);
				}
				group.add(photo);
			}
		} catch(Exception e) {
			
		} finally {
			// Runs even if the query or the loop throws. The cursor is closed and -10 hides the
			// progress bar and refreshes the day list with whatever was gathered.
			if (cur != null) {
				cur.close();
			}
			sendWhat(-10);
		}
	}

	/**
	 * Builds the preview's loader configuration. Memory and disk cache sizes are capped at the
	 * screen's pixel size, with an unlimited disk cache in the app cache directory. Defaults
	 * decode to exactly the target size and show the app icon on failure. onClick installs it when
	 * the preview opens; closePreview and onBackPressed reinstate savedLoaderConfig.
	 */
	private ImageLoaderConfiguration createPreviewLoaderConfig() {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this.activity);
		builder.memoryCacheExtraOptions(this.activity.getResources().getDisplayMetrics().widthPixels,this.activity.getResources().getDisplayMetrics().heightPixels);
		builder.diskCacheExtraOptions(this.activity.getResources().getDisplayMetrics().widthPixels,this.activity.getResources().getDisplayMetrics().heightPixels,
				null); // 设置緩存到disk的图片基本属性
		UnlimitedDiskCache diskCache = new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this.activity));
		diskCache.setCompressFormat(Bitmap.CompressFormat.PNG);
		diskCache.setCompressQuality(80);
		builder.diskCache(diskCache);
		L.enableLogging();
		DisplayImageOptions.Builder defOption = new DisplayImageOptions.Builder();
		defOption.showImageOnFail(R.drawable.icon);
		defOption.cacheInMemory(true);
		defOption.cacheOnDisk(false);
		defOption.imageScaleType(ImageScaleType.EXACTLY);
		defOption.bitmapConfig(Bitmap.Config.RGB_565);
		builder.defaultDisplayImageOptions(defOption.build()); // 设置预览时默认图片的相关属性
		return builder.build();
	}
	//关闭图片预览
	private void closePreview() {
		// Leaves full screen and hides the preview, then drops every photo unchecked during the
		// preview. Five selected with two unchecked leaves three, and the button reads 确定(3).
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags = (attrs.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		previewLayout.setVisibility(View.GONE);
		Iterator itor = this.selectedPhotos.iterator();
		// Unchecked photos are gathered first and removed in a second pass, because removing from
		// the list directly while iterating it would throw ConcurrentModificationException.
		List unchecked = new ArrayList();
		while (itor.hasNext()) {
			Photo p = (Photo) itor.next();
			if(!p.isChecked()) {
				unchecked.add(p);
			}
		}
		Iterator itor2 = unchecked.iterator();
		while(itor2.hasNext()) {
			Photo p = (Photo) itor2.next();
			this.selectedPhotos.remove(p);
		}
		// -11 redraws the day list. -12 is sent only when the grid has an adapter, since its
		// handler casts and uses that adapter.
		sendWhat(-11);
		if((this.photoGrid != null) && (this.photoGrid.getAdapter() != null))
	    {
	      sendWhat(-12);
	    }
		updateConfirmText();
		PictureLoader.getInstance().setConfiguration(this.savedLoaderConfig);
	}
	//切换按钮
	private void toggleGridMode() {
		// Switches between the day list and the all-photos grid; both ways the album button is
		// shown again and the title is reset. The grid adapter is created once, then refreshed
		// with allPhotos.
		findView(R.id.photoButton)
		.setVisibility(View.VISIBLE);
		titleText.setText("最近照片");
		if (this.gridMode) {
			this.photoGrid.setVisibility(View.GONE);
			this.photoList.setVisibility(View.VISIBLE);
			this.gridMode = false;
			// photoList may be holding the album adapter, so the day adapter is put back before
			// the refresh.
			this.photoList.setAdapter(this.groupAdapter);
			sendWhat(-11);
			gridToggleButton.setBackgroundResource(R.drawable.grid_icon_seletor);	
		} else {
			this.photoList.setVisibility(View.GONE);
			this.photoGrid.setVisibility(View.VISIBLE);
			this.gridMode = true;
			if(photoGrid.getAdapter() == null) {
				PhotoGridAdapter pga = new PhotoGridAdapter(
						this);
				photoGrid.setAdapter(pga);
			} else {
				PhotoGridAdapter pga = (PhotoGridAdapter)this.photoGrid.getAdapter();
				pga.setPhotos(allPhotos);
			}
			gridToggleButton.setBackgroundResource(R.drawable.list_icon_seletor);	
		}
	}
	private void showAlbumList() {
		titleText.setText("相册列表");
		// The grid is hidden and gridMode cleared, so the next grid button press opens the grid.
		// The album adapter is created once and then reused.
		photoGrid.setVisibility(View.GONE);
		this.photoList.setVisibility(View.VISIBLE);
		this.gridMode=false;
		if (this.albumAdapter == null) {
			this.albumAdapter = new AlbumAdapter(this);
		}
		this.photoList.setAdapter(albumAdapter);
		sendWhat(-13);
		gridToggleButton.setBackgroundResource(R.drawable.list_icon_seletor);	
		findView(R.id.photoButton)
		.setVisibility(View.GONE);
	}
	PhotoGroupAdapter groupAdapter;
	private ImageLoaderConfiguration savedLoaderConfig;
	private AlbumAdapter albumAdapter;
	
	final void updateConfirmText(){
		// Three selected photos give "确定(3)".
		this.confirmButton.setText("确定("+selectedPhotos.size()+")");
	}
	//根据不同的消息进行相应的UI刷新处理
	@Override
	public void handleMessage(Message msg) {
		// super handles codes 100 and 101; the negative codes below come from this page and its
		// listeners.
		super.handleMessage(msg);
		if(msg.what == -10) {
			this.loadingBar.setVisibility(View.GONE);
			try {
				this.groupAdapter.notifyDataSetChanged();
			} catch (Error e) {
			}
		} else if(msg.what == -11){
			try{
			this.groupAdapter.notifyDataSetChanged();
			}catch(Error e){}
		}else if(msg.what == -12){
			System.out.println("processMessage:"+msg.what+" gridView:"+photoGrid);
			try{
			PhotoGridAdapter gridAdapter=(PhotoGridAdapter)this.photoGrid.getAdapter();
			gridAdapter.notifyDataSetChanged();
			}catch(Exception e){e.printStackTrace();}
		}else if(msg.what == -13){
			try{
			this.albumAdapter.notifyDataSetChanged();
			}catch(Error e){}
		}
	}
	//点击手机返回按钮
	@Override
	public boolean onBackPressed() {
		// Returns true when the press only stepped back inside the page, by closing the preview or
		// leaving the album list, and false otherwise.
		boolean result = false;
		if(submitted) {
			PictureLoader.getInstance().setConfiguration(this.savedLoaderConfig);
			return false;
		}
		PictureLoader.getInstance().setConfiguration(this.savedLoaderConfig);
		if(previewLayout.getVisibility()==View.VISIBLE){
			closePreview();
			result = true;
		}else if(photoList.getAdapter() instanceof AlbumAdapter) {
			// After going from the album list to the grid, photoList still holds the album
			// adapter, so back returns to the album list.
			if(photoGrid != null && photoGrid.getVisibility() == View.VISIBLE) {
				showAlbumList();
			} else {
				// With gridMode forced true, toggleGridMode takes its grid-to-list branch, which
				// restores the day list.
				gridMode = true;
				toggleGridMode();
			}
			result = true;
		}
		return result;
	}
	//点击页面上的相应按钮的对应的操作
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancelButton) {
			// Cancel also answers RESULT_OK; callers get no data with it.
			activity.setResult(Activity.RESULT_OK, null);
			activity.finish();
		} else if(v.getId() == R.id.gridButton) {
			toggleGridMode();
		} else if(v.getId() == R.id.preView) {
			// The preview opens only with a selection. It installs the preview loader
			// configuration, goes full screen and pages through selectedPhotos, starting at "1/n".
			if(selectedPhotos.size() > 0) {
				PictureLoader.getInstance().setConfiguration(createPreviewLoaderConfig());
				this.activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				previewLayout.setVisibility(View.VISIBLE);
				positionText.setText("1/" + this.selectedPhotos.size());
				selectedIcon.setImageResource(R.drawable.round_selected);
				previewPager.setAdapter(new BigPhotoPagerAdapter(this));
				// Keeps up to three pages on each side of the current one alive.
				previewPager.setOffscreenPageLimit(3);
				previewPager.setOnPageChangeListener(new PreviewPageListener(
						this));
			}
		} else if(v.getId() == R.id.selected) {
			// Toggles only the checked state of the current page's photo. closePreview drops it
			// later, so rechecking it before closing keeps it.
			Photo p = (Photo) this.selectedPhotos.get(previewPager.getCurrentItem());
			if (p != null) {
				p.setChecked(!p.isChecked());
				selectedIcon.setImageResource(p.isChecked() ? R.drawable.round_selected : R.drawable.round_unselected);
			}
		} else if(v.getId() == R.id.hidePreLayoutButton) {
			closePreview();
		} else if(v.getId() == R.id.photoButton) {
			showAlbumList();
		} else if((v.getId() == R.id.okButton) || (v.getId() == R.id.preOkButton)) {
			// From the preview, closePreview first drops unchecked photos, so only still-checked
			// ones are returned.
			if(v.getId() == R.id.preOkButton) {
				closePreview();
			}
			// Paths are returned in selection order under "photos", with "hd" true only when
			// hdIcon's tag is 2. With nothing selected, the activity finishes without a result set
			// here.
			if(this.selectedPhotos.size() > 0) {
				String[] paths = new String[this.selectedPhotos.size()];
				Iterator itor = this.selectedPhotos.iterator();
				int i = 0;
				while(itor.hasNext()) {
					paths[i] = ((Photo) itor.next()).getPath();
					i++;
				}
				// Makes a later onBackPressed skip the in-page navigation.
				this.submitted = true;
				Intent data = new Intent();
				data.putExtra("photos", paths);
				if((Integer) this.hdIcon.getTag() == 2)
				{
					data.putExtra("hd", true);
				}
				else
				{
					data.putExtra("hd", false);
				}
				activity.setResult(Activity.RESULT_OK, data);
				this.activity.finish();
			} else {
				activity.finish();
			}
		}
	}
}

/*
 * Shows one image full screen, and a tap on it closes the host activity. It first displays a local
 * original file if one exists, otherwise the URL. It then looks in the images directory for a
 * cached copy of the large version, named by the MD5 of its URL. If that file exists it is loaded,
 * otherwise it is downloaded with NoHttp while a progress bar shows. A caption layout over the
 * image swallows touches, and setTextVisible shows or hides it.
 */
package com.zalsaro.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.common.wrapper.Md5FileNameGenerator;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTouchView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

public class FullImageFragment extends CommonFragment{
	
	/**
	 * The finger-down position. ACTION_UP compares against it to tell a tap from a drag.
	 */
	private float touchDownX=0;
	private float touchDownY=0;
	private Bitmap bitmap;
	private View textLayout;
	private ProgressBar progressBar;
	/**
	 * Stored so a call to setTextVisible made before the view exists still takes effect once
	 * textLayout is bound.
	 */
	private boolean textVisible=false;
	
	public static FullImageFragment newInstance(String image_urls,String image_summary,boolean hasLargeImage,boolean imageInSd,boolean imageFromCameraOrGallery){
		FullImageFragment fragment=new FullImageFragment();
		Bundle args=new Bundle();
		args.putString("image_urls",image_urls);
		args.putString("image_summary",image_summary);
		args.putBoolean("has_large_image",hasLargeImage);
		args.putBoolean("image_in_sd",imageInSd);
		args.putBoolean("image_from_camera_or_gallery",imageFromCameraOrGallery);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void updateTextVisibility(){
		// textLayout is null before onCreateView runs, and also when no image URL was given. In
		// that case only the flag changes.
		if(textLayout!=null){
			textLayout.setVisibility(textVisible?View.VISIBLE:View.GONE);
		}
	}
	
	public void setTextVisible(boolean visible){
		textVisible=visible;
		updateTextVisibility();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.full_image_fragment,container,false);
		Bundle args=getArguments();
		final boolean hasLargeImage=args.getBoolean("has_large_image",false);
		boolean imageInSd=args.getBoolean("image_in_sd",false);
		boolean imageFromCameraOrGallery=args.getBoolean("image_from_camera_or_gallery",false);
		TextView summary=(TextView)view.findViewById(R.id.summary);
		progressBar=(ProgressBar)view.findViewById(R.id.progress);
		summary.setText(args.getString("image_summary"));
		final ImageTouchView image=(ImageTouchView)view.findViewById(R.id.image);
		final String imageUrls=args.getString("image_urls");
		// With a null or empty URL nothing is loaded, no touch listeners are set, and textLayout
		// stays null.
		if(!TextUtils.isEmpty(imageUrls)){
			
			/* 异步加载原图 */
			File oriFile=null;
			// When imageInSd is true it wins over the camera/gallery flag, and the file name is
			// derived from the URL instead of using the URL as a path.
			if(imageInSd){
				oriFile=new File(Utils.getImagesDir()+Utils.encodeFileName(imageUrls)+".latex");
			}else if(imageFromCameraOrGallery){
				oriFile=new File(imageUrls);
			}
			
			// A missing local file falls back to loading the URL, so the screen shows something
			// while the large image is fetched.
			if(oriFile!=null&&oriFile.exists()){
				AppImageLoader.loadFile(getHostActivity(),image,oriFile);
			}else{
				AppImageLoader.loadImage(getHostActivity(),image,imageUrls);
			}
			
			String imageUrl="";
			if(!TextUtils.isEmpty(imageUrls)){
				imageUrl=com.zalsaro.util.Utils.getLargeImagePath(imageUrls);
			}
			// Without a large version, the original URL itself is what gets cached and downloaded.
			if(!hasLargeImage){
				imageUrl=imageUrls;
			}
			// The same URL always maps to the same name, so the existence check below finds a file
			// once an earlier download has completed.
			String fileName=Md5FileNameGenerator.getInstance().generate(imageUrl);
			
			final File file=new File(com.zalsaro.util.Utils.getImagesDir(),fileName);
			if(file.exists()){
				AppImageLoader.loadFile(getHostActivity(),image,file);
			}else{
				/* 下载大图 */
				DownloadRequest request=NoHttp.createDownloadRequest(imageUrl,file.getParent(),fileName,true,false);
				// The value 1 is passed back as "what" to each callback below, and none of them
				// read it.
				NoHttp.getDownloadQueueInstance().add(1,request,new DownloadListener(){
					
					@Override
					public void onStart(int what,boolean isResume,long beforeLength,Headers headers,long allCount){
						showProgress();
					}
					
					@Override
					public void onProgress(int what,int progress,long fileCount){
						
					}
					
					@Override
					public void onFinish(int what,String filePath){
						hideProgress();
						// The download can finish after the fragment has been detached. This check
						// stops the image load from running against a missing host.
						if(isAdded()){
							AppImageLoader.loadFile(getHostActivity(),image,new File(filePath));
						}
					}
					
					@Override
					public void onDownloadError(int what,Exception exception){
						hideProgress();
						// The toast appears only when a large image was expected. Otherwise the
						// image already loaded from the URL stays on screen.
						if(hasLargeImage){
							CustomToast.show("大图片加载失败！");
						}
					}
					
					@Override
					public void onCancel(int what){
						hideProgress();
					}
				});
			}
			
			// a tap (little movement between down and up) closes the activity
			image.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event){
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							touchDownX=event.getX();
							touchDownY=event.getY();
							break;
						case MotionEvent.ACTION_UP:
							float differenceX=Math.abs(touchDownX-event.getX());
							float differenceY=Math.abs(touchDownY-event.getY());
							
							// Counts as a tap only if the finger moved less than 20 px on both
							// axes. For example, down at (100,100) and up at (110,115) gives
							// differences of 10 and 15, so the activity closes. Up at (130,100)
							// gives 30 on X and is treated as a drag.
							if(differenceX<20&&differenceY<20){
								// 0 is SoundEffectConstants.CLICK, giving the usual click sound
								// before the activity closes.
								textLayout.playSoundEffect(0);
								getActivity().finish();
							}
							
							break;
						default:
							break;
					}
					// Returning false does not consume the event, so ImageTouchView still handles
					// its own touch processing.
					return false;
				}
			});
			textLayout=view.findViewById(R.id.text_layout);
			// This visibility is replaced straight away by updateTextVisibility below, which
			// applies textVisible.
			textLayout.setVisibility(TextUtils.isEmpty(args.getString("image_summary"))?View.GONE:View.VISIBLE);
			textLayout.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event){
					// Consumes every touch on the caption, so taps there never reach the image and
					// do not close the activity.
					return true;
				}
			});
			updateTextVisibility();
		}
		
		return view;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the bitmap's pixel memory at most once. The field is cleared so the same bitmap is
		// not used again.
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("FullImageFragment");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("FullImageFragment");
	}
}

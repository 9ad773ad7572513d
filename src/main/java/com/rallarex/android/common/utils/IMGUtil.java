/*
 * Loads images into ImageViews through one lazily built FinalBitmap whose disk cache sits in an
 * app folder on external storage, and creates storage subfolders on request. Callers get the
 * shared instance from getUtils. Every display or cache-clear call goes through getFinalBitmap, so
 * the cache settings are applied once, on first use, before any image is shown.
 */
package com.rallarex.android.common.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallarex.android.common.Application;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class IMGUtil {
    public static final String FILEPATH = Environment.getExternalStorageDirectory() + "/MiMiSiChu";
    private final static String IMGPATH = FILEPATH + "/cache/imageCache";
    private static IMGUtil imgUtils;
    private FinalBitmap finalBitmap;

    /** 获取存储目录路径，不存在时创建 */
    public static String path(String path) {
        // The argument is appended directly to FILEPATH, so it should start with a slash, e.g.
        // "/photos" gives FILEPATH + "/photos"; any missing parent folders are created too.
        File f = new File(FILEPATH + path);
        if (!f.exists())
            f.mkdirs();
        return FILEPATH + path;
    }

    public static IMGUtil getUtils(){
        if(imgUtils==null){
            synchronized (IMGUtil.class){
                if(imgUtils==null){
                    imgUtils = new IMGUtil();
                }
            }
        }
        return imgUtils;
    }

    public void displayImage(String url, ImageView view,int ico){
        // A null or empty url shows the ico drawable resource and starts no load.
        if(TextUtils.isEmpty(url)){
            view.setImageResource(ico);
        }else{
            displayImage(url, view);
        }
    }

    public void displayImage(String url, ImageView view) {
        getFinalBitmap().display(view, url);
    }
    
    public void displayImage(String url, ImageView view,int w,int h) {
    	getFinalBitmap().display(view, url,w,h);
    }

    public void clearCache(String url) {
    	getFinalBitmap().clearCache(url);
    }
    
    public FinalBitmap getFinalBitmap(){
    	 // Built and configured on the first call only; later calls return the same instance.
    	 if (finalBitmap == null) {
             finalBitmap = FinalBitmap.create(Application.getContext());
             finalBitmap.configDiskCachePath(IMGPATH);
             finalBitmap.configDiskCacheSize(50);
             finalBitmap.configMemoryCachePercent(0.3f);
             finalBitmap.configMemoryCacheSize(5);
             finalBitmap.configRecycleImmediately(false);
         }
    	 return finalBitmap;
    }
}

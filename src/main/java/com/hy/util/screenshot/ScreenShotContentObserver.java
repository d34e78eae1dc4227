/*
 * Detects screenshots by watching the external images store. On each change it queries the newest
 * image row and treats it as a screenshot when its path contains a screenshot folder name and its
 * DATE_ADDED lies within ten seconds of now. Adding the first listener registers the observer;
 * removing the last one, or onDestroy, unregisters it. Each match is reported once per path to
 * every listener, as a gallery URI built from the row id plus the row data.
 */
package com.hy.util.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.hy.ProjectManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>用于监听用户截屏事件</p>
 */

public class ScreenShotContentObserver extends ContentObserver {
    /**
     * In seconds, to match DATE_ADDED, which MediaStore stores in seconds.
     */
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10;//默认时间检测窗口秒数,超过这个间隔不认为是截屏
    private static final String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns._ID
    };
    /**
     * Newest rows come first, so the first cursor row is the latest image.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

    /**
     * Used so that repeated change notifications for the same file are reported only once.
     */
    private String lastPath;//最近一次的截屏路径
    private boolean hasRegister = false;
    
    /**
     * Copy-on-write, so listeners can be added or removed while process is iterating over them.
     */
    private Set<ScreenShotListener> listeners = new CopyOnWriteArraySet<>();

    public static class Data {
        long id;
        String fileName;
        String path;
        long dateAdded;
    }

    public ScreenShotContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public synchronized void onChange(boolean selfChange) {
        // The callback without a URI falls back to querying the whole external images table.
        onChange(selfChange, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Exceptions are printed and swallowed, so a failed query does not propagate out of the
        // observer callback.
        try{
            process(ProjectManager.getInstance().getContext(), uri);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy(){
        listeners.clear();
        hasRegister = false;
        ProjectManager.getInstance().getContext().getContentResolver().unregisterContentObserver(this);
    }

    public void addListener(ScreenShotListener listener){
        if(!hasRegister){
            ProjectManager.getInstance().getContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
            hasRegister = true;
        }

        listeners.add(listener);
    }

    public void removeListener(ScreenShotListener listener){
        listeners.remove(listener);
        // Unregisters as soon as the set is empty; a later addListener registers the observer
        // again.
        if(listeners.size() == 0){
            hasRegister = false;
            ProjectManager.getInstance().getContext().getContentResolver().unregisterContentObserver(this);
        }
    }

    private boolean process(Context context, Uri uri) throws Exception{
        Data data = getLatestData(context, uri);

        if(null == data){
            return false;
        }

        if(lastPath != null && lastPath.equals(data.path)){
            return false;
        }

        long currentTime = System.currentTimeMillis()/1000;
        // With a current time of 1000 and dateAdded 995, the difference is 5, which is at most 10,
        // so a matching path is reported; dateAdded 985 gives 15 and is ignored.
        if(matchPath(data.path) && matchTime(currentTime, data.dateAdded)){//符合截屏条件
            lastPath = data.path;
            // Row id 42, for example, gives the external images content URI with "/42" appended.
            Uri galleryUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" +data.id);
            for(ScreenShotListener listener : listeners){
                if(null != listener){
                    listener.onScreenshotTaken(galleryUri, data);
                }
            }
            return true;
        }
        return false;
    }

    private Data getLatestData(Context context, Uri contentUri) throws Exception{
        Cursor cursor = null;
        Data data = null;
        try{
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null, SORT_ORDER);

            if(cursor != null){
                if(cursor.moveToFirst()){
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    data = new Data();
                    data.id = id;
                    data.fileName = name;
                    data.path = path;
                    data.dateAdded = dateAdded;
                }
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return data;
    }

    private boolean matchPath(String path){
        // Only the English word is matched case-insensitively; the other two terms are matched
        // exactly.
        return path.toLowerCase().contains("screenshots")
                || path.contains("截屏") || path.contains("截图");
    }

    private boolean matchTime(long currentTime, long dateAdded){
        return Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS;
    }
}

/*
 * Reads every image row from the external media store and groups the rows into albums by bucket
 * id. init must run with a Context before getAlbum, because getAlbum queries through the resolver
 * that init stores. Each getAlbum call builds fresh album and photo objects.
 */
package com.college.courier.selector.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.college.courier.selector.bean.CCwantAlbum;
import com.college.courier.selector.bean.CCwantPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCwantAlbumHelper {

    /**
     * Set only by init; getAlbum needs it set first.
     */
    ContentResolver mContentResolver = null;

    public CCwantAlbumHelper() {
    }

    public void init(Context context) {
    	mContentResolver = context.getContentResolver();
    }

    public List<CCwantAlbum> getAlbum()  {

    	List<CCwantAlbum> data = new ArrayList<CCwantAlbum>();
        // Keyed by bucket id rather than by name, so two folders with the same display name stay
        // separate albums.
        HashMap<String, CCwantAlbum> bucketList = new HashMap<String, CCwantAlbum>();
        String[] columns = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        // No selection and no sort order, so every external image comes back in the provider's
        // default order.
        Cursor cur = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, null);

        // An empty cursor skips the loop and yields an empty list.
        if (cur.moveToFirst()) {
            	// Column indices are looked up once and reused for every row.
            	int photoIDIdx = cur.getColumnIndex(MediaStore.Images.Media._ID);
            	int photoPathIdx = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            	int photoTitleIdx = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            	int dateModifiedIdx = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            	int bucketDisplayNameIdx = cur.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            	int bucketIdIdx = cur.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.BUCKET_ID);
            	do {
            		int _photoID = cur.getInt(photoIDIdx);
            		String _photoPath = cur.getString(photoPathIdx);
            		String _photoTitle = cur.getString(photoTitleIdx);
            		// DATE_MODIFIED is read as a string, so modifiedDate holds the stored value as
            		// text.
            		String _photoModifiedDate = cur.getString(dateModifiedIdx);
            		String _albumName = cur.getString(bucketDisplayNameIdx);
            		String albumBucketId = cur.getString(bucketIdIdx);

                    CCwantAlbum bucketAlbum = bucketList.get(albumBucketId);
                    // First photo of a new bucket creates its album with count 1. Example: three
                    // rows in bucket A, then one in B, give A a count of 3 and B a count of 1.
                    if(bucketAlbum == null) {
                    	CCwantAlbum album = new CCwantAlbum();
                    	album.mName = _albumName;
                    	album.mCount ++;
                    	
                    	// thumbnailPath is left null and isSelected false.
                    	CCwantPhoto photo = new CCwantPhoto();
                    	photo.photoID = _photoID;
                    	photo.photoName = _photoTitle;
                    	photo.photoPath = _photoPath;
                    	photo.modifiedDate =_photoModifiedDate;
                    	album.mPhotoList.add(photo);
                    	
                    	bucketList.put(albumBucketId, album);
                    } else {
                    	// The count is raised together with the list add, so mCount stays equal to
                    	// mPhotoList.size().
                    	bucketAlbum.mCount ++;
                    	
                    	CCwantPhoto photo = new CCwantPhoto();
                    	photo.photoID = _photoID;
                    	photo.photoName = _photoTitle;
                    	photo.photoPath = _photoPath;
                    	photo.modifiedDate =_photoModifiedDate;
                    	bucketAlbum.mPhotoList.add(photo);
                    }
            	}while (cur.moveToNext());
        }
        cur.close();
        
        // Copies the albums into the list; their order follows HashMap iteration, not bucket id or
        // name.
        Iterator<Map.Entry<String, CCwantAlbum>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry<String, CCwantAlbum> entry = itr.next();
            data.add(entry.getValue());
        }
        return data;
    }

}

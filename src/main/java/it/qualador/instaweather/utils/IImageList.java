/*
 * A Parcelable, indexed list of IImage items with lookup by Uri, by index and by item. It is
 * opened with a ContentResolver and has close and deactivate methods. Removal and thumbnail checks
 * work by index or by item.
 */
package it.qualador.instaweather.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
    public IImage getImageAt(int index);

    public IImage getImageForUri(Uri uri);

    public int getImageIndex(IImage image);

    public int getCount();

    public boolean isEmpty();

    public void deactivate();

    public void open(ContentResolver resolver);

    public boolean removeImageAt(int i);

    public boolean removeImage(IImage image);

    public void checkThumbnail(int index) throws IOException;

    public void close();

    public HashMap<String, String> getBucketIds();

}

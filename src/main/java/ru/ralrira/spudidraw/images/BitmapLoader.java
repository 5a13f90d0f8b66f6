/*
 * Loads bitmaps from app assets or from file paths, and copies a bitmap's pixels through a
 * memory-mapped temporary file. loadBitmap picks a decoder by path prefix: asset URIs go through
 * AssetManager, and everything else is decoded from disk as ARGB_8888. Failures are logged rather
 * than thrown, so callers get a null bitmap when decoding or opening fails.
 */
package ru.ralrira.spudidraw.images;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BitmapLoader {
    private static final String tag = BitmapLoader.class.getSimpleName();

    /**
     * Writes the pixels into a read-write mapping of exactly getRowBytes() times height bytes, for
     * example 400 row bytes by 50 rows gives 20000 bytes. It then builds a new bitmap of the same
     * size and config from that mapping. If an IOException is thrown before the new bitmap is
     * created, the method returns src.
     */
    public static Bitmap copyThroughTempFile(Context context, Bitmap src) {
        Bitmap destinationBitmap = src;
        try {
            File tempFile = new File(context.getFilesDir(), "temp.tmp");

            RandomAccessFile raFile = new RandomAccessFile(tempFile, "rw");
            int w = src.getWidth();
            int h = src.getHeight();
            Bitmap.Config cfg = src.getConfig();

            FileChannel channel = raFile.getChannel();
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, src.getRowBytes()*h);
            src.copyPixelsToBuffer(map);

            // The source is recycled before the same-size destination is allocated, so both pixel
            // buffers need not sit in the heap at once; meanwhile the mapped file holds the data.
            src.recycle();
            System.gc();
            destinationBitmap = Bitmap.createBitmap(w, h, cfg);

            // copyPixelsToBuffer left the position at the end of the data, so it is rewound or
            // copyPixelsFromBuffer would read from the end.
            map.position(0);
            destinationBitmap.copyPixelsFromBuffer(map);
            channel.close();
            raFile.close();
            tempFile.delete();
        } catch (FileNotFoundException ex) {
            Logger.error(BitmapLoader.class.getSimpleName(), ex.getMessage(), ex);
        } catch (IOException ex) {
            Logger.error(BitmapLoader.class.getSimpleName(), ex.getMessage(), ex);
        }
        return destinationBitmap;
    }

    public static Bitmap loadBitmap(Context context, String path){
        Bitmap bitmap;
        if (path.startsWith("file:///android_asset/")) {
            String assetName = path.substring("file:///android_asset/".length(), path.length());
            bitmap = decodeAsset(context, assetName);
        } else {
            bitmap = decodeFile(path);
        }
        return bitmap;
    }

    private static Bitmap decodeFile(String path) {
        if (path.startsWith("file://")){
            path = path.substring("file://".length(), path.length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null){
            Logger.logError(tag,"error loading image: "+ path);
        }
        return bitmap;
    }

    private static Bitmap decodeAsset(Context context, String path) {
        AssetManager assets = context.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try{
            is = assets.open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Logger.error(tag, e.getMessage(), e);
        } finally {
            try {
                if (is != null){
                    is.close();
                }
            } catch (IOException e) {
                Logger.error(tag, e.getMessage(), e);
            }
        }
        return bitmap;
    }

}

/*
 * Reads files from the app's assets folder as UTF-8 text, a Bitmap or a Drawable. Each method
 * returns null for an empty filename. I/O errors are printed and swallowed, not thrown.
 */
package alradex.clockmaster.alarmclock.smartalarm.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * assets文件夹下的工具类
 *
 */

public class AssetUtils {

    public static String getStringFromAsset(Context context, String filename) {

        // Null comes back only for these inputs. A missing asset gives an empty string, and a read
        // error partway through gives the text read so far.
        if (TextUtils.isEmpty(filename) || context == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        try {
            InputStream inputStream = context.getResources().getAssets().open(filename);
            try {
                char[] inputBuffer = new char[1024];
                // The reader wraps the stream and is never closed itself; closing the stream in
                // the finally block releases the asset.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                int charRead;
                // read returns -1 at end of stream, which ends the loop.
                while ((charRead = inputStreamReader.read(inputBuffer, 0, inputBuffer.length)) >= 0) {
                    result.append(inputBuffer, 0, charRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 读取asset目录下的图片。
     *
     * @return bitmap
     */
    public static Bitmap decodeBitmapFromAsset(Context mContext, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        Bitmap image = null;
        // mContext must be non-null; unlike getStringFromAsset, this method does not check it.
        AssetManager am = mContext.getResources().getAssets();
        // Try-with-resources closes the stream. decodeStream returns null when the bytes are not a
        // decodable image, and that null is passed through.
        try (InputStream is = am.open(filename)) {
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static Drawable decodeBitmapDrawableFromAsset(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        Drawable drawable = null;
        try (InputStream inputStream = context.getResources().getAssets().open(filename)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888; it is only a preference, and
            // the decoder may choose another config.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            drawable = BitmapDrawable.createFromResourceStream(null, null, inputStream, filename, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }
}

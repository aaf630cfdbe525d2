/*
 * Rounded photo view that loads its image from a URL through TaskManager's photo queue and can
 * clip the shown bitmap to rounded corners. setImageURL shows a placeholder and queues a load at
 * once; if photoUrl is set but no load has been queued, onDraw queues one on the first draw.
 * photoRequested is shared by both paths and stops onDraw from queuing a second load. When
 * cornerRadius is positive and the drawable holds a bitmap, onDraw draws it through
 * Utility.getRoundedBitmap; otherwise it uses the superclass drawing.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.communication.TaskManager;
import com.ms.engage.utils.Utility;

import java.util.Hashtable;

import unnamed.ErrorLogger;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;

public class CustomImageView extends RoundedPhotoView {

    protected Hashtable<String, String> photoParams;
    protected String photoUrl;
    /**
     * Set once a load has been queued; nothing here clears it.
     */
    protected boolean photoRequested;
    protected ImageRequest2 photoTask;
    protected boolean pendingLayout;
    protected boolean pendingRefresh;
    /**
     * Given in view pixels; 0, the default, turns rounding off.
     */
    protected float cornerRadius;

    public CustomImageView(Context context) {
        super(context);
        photoParams = new Hashtable<>();
    }

    public CustomImageView(Context context, AttributeSet atts) {
        super(context, atts);
        readAttributes(atts);
    }

    public CustomImageView(Context context, AttributeSet atts, int defaultViewStyle) {
        super(context, atts, defaultViewStyle);
        readAttributes(atts);
    }

    /**
     * Shows the placeholder, then loads the image at imageUrl into target; listener hears how the
     * load went.
     */
    public void setImageURL(java.net.URL url, String imageUrl, boolean cacheFlag, Drawable placeholder, ImageLoadCallback listener,
                            ImageInfo2 info, CustomImageView target, boolean roundCorners, String extra) {
        setImageDrawable(placeholder);
        photoUrl = imageUrl;
        photoRequested = true;
        TaskManager.getInstance();
        // The loaded image goes to target, which can be a different view. The task is queued with
        // an ImageInfo2 built from imageUrl.
        photoTask = TaskManager.enqueuePhotoTask(target, cacheFlag, listener, new ImageInfo2(imageUrl));
    }

    /** Takes the corner radius from the layout's attributes. */
    private void readAttributes(AttributeSet atts) {
        photoParams = new Hashtable<>();
        // Read from the app's own attribute namespace; a view inflated without cornerRadius gets 0
        // and draws normally.
        cornerRadius = atts.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "cornerRadius", 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // start loading the photo once, on the first draw
        if (!photoRequested && null != photoUrl) {
            TaskManager.getInstance();
            // Queued with caching on, no listener, and this view as the target.
            photoTask = TaskManager.enqueuePhotoTask(this, true, null, new ImageInfo2(photoUrl));
            photoRequested = true;
        }
        pendingLayout = false;
        pendingRefresh = false;
        if (cornerRadius > 0) {
            Drawable imageDrawable = getDrawable();

            if (imageDrawable == null) {
                super.onDraw(canvas);
            }

            if (getWidth() == 0 || getHeight() == 0) {
                super.onDraw(canvas);
            }

            if (imageDrawable == null || !(imageDrawable instanceof BitmapDrawable)
                    || ((BitmapDrawable) imageDrawable).getBitmap() == null) {
                super.onDraw(canvas);
            } else {
            	Bitmap bitMapImage = ((BitmapDrawable) imageDrawable).getBitmap();
                // Below Honeycomb the bitmap is first copied into a mutable ARGB_8888 bitmap; if
                // the copy fails, the error is logged and the original bitmap is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        bitMapImage = bitMapImage.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (Throwable ex) {
                    	ErrorLogger.log(ex);
                    }
                }
                // The radius is scaled from view pixels to bitmap pixels: a radius of 20 on a
                // 200-pixel-wide view becomes 40 for a 400-pixel-wide bitmap. The rounded result
                // is sized to the view and drawn at its top-left corner.
                canvas.drawBitmap(Utility.getRoundedBitmap(bitMapImage, cornerRadius * bitMapImage.getWidth() / getWidth(),
                        getWidth(), getHeight()), 0, 0, null);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}

/*
 * Lets the user crop a local image to a square and returns the saved crop's path, name and size as
 * the activity result. setupPopup reads "imagePath" from the extras, wires the two buttons and
 * loads a screen-sized, EXIF-rotated bitmap from checkTermsOfService into the CropImageView. It
 * runs in onCreate when the push service is running and again from onServiceStartCompleted2. Done
 * saves the crop as a JPEG in the download directory. If there is no crop, saving fails or loading
 * fails, the original path is returned with RESULT_OK, and cancel or a missing path returns
 * RESULT_CANCELED with no data.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.edmodo.cropper.CropImageView;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.ErrorLogger;

public class ImageCropActivity extends EngageBaseActivity
        implements View.OnClickListener{

    protected WeakReference<ImageCropActivity> activityRef;
    private static final String TAG = "ImageCropActivity";
    private CropImageView cropView;
    /**
     * Passed as both width and height with a fixed ratio, so the crop frame is always square. Only
     * the ratio of the two values matters.
     */
    private static final int ASPECT_RATIO = 10;
    /**
     * Set from the "imagePath" extra by setupPopup. It is both the source to load and the fallback
     * result.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_crop_layout);
        activityRef = new WeakReference<ImageCropActivity>(this);

        // When the service is not running yet, loading waits until onServiceStartCompleted2 calls
        // setupPopup.
        if (PushService.running) {
            setupPopup();
        }


    }

    private void resetModes() {
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(ASPECT_RATIO, ASPECT_RATIO);
        try{
            Bitmap photo =  checkTermsOfService();
            if (photo != null) {
                cropView.setImageBitmap(photo);
            }else{
                finishWithResult(RESULT_OK, buildResultIntent());
            }
        }catch (Exception e){
            ErrorLogger.logException(e);
            finishWithResult(RESULT_OK, buildResultIntent());
        }
    }
    private void populateNotificationList() {
        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_cancel_btn).setOnClickListener(activityRef.get());
        findViewById(R.id.crop_done_btn).setOnClickListener(activityRef.get());
    }
    private void populateMessageList() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("imagePath")) {
                imagePath = extras.getString("imagePath", "");
            }
        }
        if (imagePath == null || imagePath.length() == 0) {
            finishWithResult(RESULT_CANCELED, null);
        }
    }
    private  File saveBitmapToFile(final Bitmap bitmapUri) {
        // Every crop uses the same default file name, so any earlier file with that name is
        // deleted and replaced.
        File File = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(1));
        if(File.exists()){
            File.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(File);
            // JPEG at quality 90, written fully and closed before the file is returned.
            bitmapUri.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            try {
                // The bitmap is recycled once written and cannot be drawn again. A failure to
                // recycle is only logged.
                bitmapUri.recycle();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            return File;
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
            }
            return null;
        }
    }
    private File populateChatList() {
        return new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(1));
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.crop_done_btn) {
            Bitmap bitmap = cropView.getCroppedImage();
            if (bitmap != null) {
                File f = saveBitmapToFile(bitmap);
                if (f != null) {
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", f.getAbsolutePath());
                    intent.putExtra("imageName", f.getName());
                    intent.putExtra("imageSize", "" + f.length());
                    finishWithResult(RESULT_OK, intent);
                    return;
                }
            }
            // Reached when the crop view gives no bitmap or saving fails. It still reports
            // RESULT_OK, with the original image's details.
            finishWithResult(RESULT_OK, buildResultIntent());
        }else if (view.getId() == R.id.crop_cancel_btn) {
            finishWithResult(RESULT_CANCELED, null);
        }
    }
    private void finishWithResult(int result, Intent intent) {
        // Every result path sets autoLoginPending. A null intent sets the result code without
        // data.
        autoLoginPending = true;
        if (intent != null) {
            setResult(result, intent);
        } else {
            setResult(result);
        }
        finish();
        // The exit animation is applied after finish() so it replaces the default transition.
        UiUtils.applyFinishTransition(activityRef.get());
    }
    /**
     * Decodes the image at imagePath scaled to fit the screen and rotated by its EXIF orientation.
     */
    private Bitmap checkTermsOfService() {
        BitmapFactory.Options options = new BitmapFactory.Options ();
        // The first decode reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath,options);
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenHeight = displayMetrics.heightPixels;
        float screenWidth = displayMetrics.widthPixels;

        float bitmapaspectRatio = ((float)bitmapWidth)/((float)bitmapHeight);
        float screenaspectRatio = screenWidth/screenHeight;
        // Images that fit on screen keep their size. Larger ones shrink to fit while keeping their
        // shape.
        if(bitmapHeight>screenHeight || bitmapWidth>screenWidth) {

            // An image narrower in shape than the screen is fitted to the screen height. Example:
            // 1000x3000 on a 1080x1920 screen gives 640x1920.
            if(bitmapaspectRatio<screenaspectRatio ){
                int scalewidth, scaleheight;
                scalewidth = (int)(bitmapWidth * (screenHeight/bitmapHeight));
                scaleheight = (int)screenHeight;
                bitmapWidth = scalewidth;
                bitmapHeight = scaleheight;
            }else if(bitmapaspectRatio>screenaspectRatio ) {
                int scalewidth, scaleheight;
                scalewidth = (int)screenWidth;
                scaleheight = (int)(bitmapHeight * (screenWidth/bitmapWidth));
                bitmapWidth = scalewidth;
                bitmapHeight = scaleheight;
            }else{
                bitmapHeight = (int)screenHeight;
                bitmapWidth = (int)screenWidth;

            }
        }
        // decode at a sample size fitting the target size
        options.inSampleSize =  MediaFileUtils.calculateInSampleSize(options, bitmapWidth, bitmapHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];
        Bitmap bitmapTS;
        try {
            bitmapTS = BitmapFactory.decodeFile(imagePath,options);
        }catch (OutOfMemoryError e){
            ErrorLogger.logException(e);
            return null;
        }
        Bitmap bitmap;
        try {
            // Blank target bitmap at the computed size. The sampled image is scaled onto it.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }catch (OutOfMemoryError e){
            ErrorLogger.logException(e);
            return null;
        }

        // After the full decode, outWidth and outHeight hold the sampled size. Example: 4000x3000
        // sampled by 2 gives 2000x1500, and a 1080x810 target gives ratioX = ratioY = 0.54.
        float ratioX = bitmapWidth / (float) options.outWidth;
        float ratioY = bitmapHeight / (float) options.outHeight;
        float middleX = bitmapWidth / 2.0f;
        float middleY = bitmapHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(scaleMatrix);
        // The image is drawn centred and scaled about the centre, so it fills the target. A null
        // decode throws here, and setupPopup's catch then returns the original path.
        canvas.drawBitmap(bitmapTS,middleX - bitmapTS.getWidth() / 2, middleY - bitmapTS.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            ExifInterface exif = new ExifInterface(imagePath);

            // Only the three rotation orientations change the matrix. Normal, flipped or undefined
            // values leave it as identity.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix rotationMatrix = new Matrix();
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationMatrix.postRotate(90);
            }else if(rotation == ExifInterface.ORIENTATION_ROTATE_180){
                rotationMatrix.postRotate(180);
            }else if(rotation == ExifInterface.ORIENTATION_ROTATE_270){
                rotationMatrix.postRotate(270);
            }
            try {
                Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
                bitmap = rotatedBMP;
            }  catch (OutOfMemoryError e){
                ErrorLogger.logException(e);
                return null;
            }
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        return bitmap;
    }

    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        setupPopup();
    }
    private Intent buildResultIntent() {
        Intent intent = null;
        // Returns null when no path is set, so the caller's result then carries no data. imageSize
        // is the file length as a string.
        if (imagePath != null && !imagePath.isEmpty()) {
            File f = new File(imagePath);
            intent = new Intent();
            intent.putExtra("imagePath", f.getAbsolutePath());
            intent.putExtra("imageName", f.getName());
            intent.putExtra("imageSize", "" + f.length());
        }
        return intent;
    }
    private void setupPopup() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("imagePath")) {
                imagePath = extras.getString("imagePath", "");
            }
        }
        // finishWithResult does not return from this method, so the button wiring and loading
        // below still run.
        if (imagePath == null || imagePath.length() == 0) {
            finishWithResult(RESULT_CANCELED, null);
        }
        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_cancel_btn).setOnClickListener(activityRef.get());
        findViewById(R.id.crop_done_btn).setOnClickListener(activityRef.get());

        // Fixes the crop frame to a square before the image is set.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(ASPECT_RATIO,ASPECT_RATIO);

        try{
            Bitmap photo =  checkTermsOfService();
            if (photo != null) {
                cropView.setImageBitmap(photo);
            }  else{
                finishWithResult(RESULT_OK, buildResultIntent());
            }
        }catch (Exception e){
            ErrorLogger.logException(e);
            finishWithResult(RESULT_OK, buildResultIntent());
        }
    }
}

/*
 * A single shared object that connects a WebView file-input request to the system content picker
 * and returns the chosen file to the page. Each open method stores the page's callback (single-Uri
 * or Uri-array form), clears the other form so only one is pending, and launches a GET_CONTENT
 * chooser with request code 3. The hosting activity is expected to pass its activity results
 * through shouldHandleResult and then onWebActivityResult, which resolves the returned content Uri
 * to a file path, answers the pending callback with a file Uri or null, and clears both callbacks.
 * Because state lives in one instance, a second open call before a result replaces the first
 * callback.
 */
package com.duowan.live.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.duowan.auk.util.L;
import com.dallevex.live.utils.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileChooserManager {
    private static final String TAG = "FileChooserManager";
    /**
     * Request codes passed to startActivityForResult; shouldHandleResult accepts exactly these
     * three values, 3, 1 and 2.
     */
    private static final int REQUEST_CODE_FILE = 0x3;
    private static final int REQUEST_CODE_IMAGE = 0x1;
    private static final int REQUEST_CODE_VIDEO = 0x2;
    /**
     * Capture file names are timestamps to the second, so two captures in the same second get the
     * same name; SimpleDateFormat is not thread-safe, so this shared instance should be used from
     * one thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /**
     * Pending callback for the single-Uri chooser API; at most one of this and
     * mLollipopValueCallback is set at a time, since each open method nulls the other.
     */
    private ValueCallback<Uri> mValueCallback = null;
    private ValueCallback<Uri[]> mLollipopValueCallback = null;
    /**
     * Capture target files, read back in onWebActivityResult for the image and video request
     * codes.
     */
    private File mPhotoFile = null;
    private File mVideoFile = null;

    /**
     * JVM class initialisation creates INSTANCE once, lazily, on the first instance() call.
     */
    static final class Holder {
        static final FileChooserManager INSTANCE = new FileChooserManager();
    }

    public static FileChooserManager instance() {
        return Holder.INSTANCE;
    }

    public void onWebViewOpenFileChooser(Activity a, ValueCallback<Uri> vc, String accept, String capture) {
        mValueCallback = vc;
        mLollipopValueCallback = null;
        // With or without capture, both branches open the same generic chooser with accept as the
        // MIME type.
        if (!TextUtils.isEmpty(capture)) {
            if (!TextUtils.isEmpty(accept)) {
                accept.startsWith("image/");
            }
            if (!TextUtils.isEmpty(accept)) {
                accept.startsWith("video/");
            }
            onChooseFile(a, accept);
        } else {
            onChooseFile(a, accept);
        }
    }

    public void onWebViewOpenFileChooserForLollipop(Activity a, ValueCallback<Uri[]> vc, String accept, String capture) {
        // Replaces any earlier pending callback, which then never receives a value from this
        // manager.
        mLollipopValueCallback = vc;
        mValueCallback = null;
        if (!TextUtils.isEmpty(capture)) {
            if (!TextUtils.isEmpty(accept)) {
                accept.startsWith("image/");
            }
            if (!TextUtils.isEmpty(accept)) {
                accept.startsWith("video/");
            }
            onChooseFile(a, accept);
        } else {
            onChooseFile(a, accept);
        }
    }

    private void reset() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
    }

    private void onChooseFile(Activity a, String accept) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(accept) ? "*/*" : accept);
        // The result comes back through the activity's onActivityResult with code 3, which must be
        // forwarded to onWebActivityResult.
        a.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_FILE);
    }

    private void onTakePicture(Activity a) {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(a.getPackageManager()) != null) {
            try {
                mPhotoFile = createImageFile();
                i.putExtra("extra_photo_path", mPhotoFile.getAbsolutePath());
            } catch (Exception e) {
                L.error(TAG, "can not create tmp file", e);
            }
            if (mPhotoFile != null) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
            } else {
                i = null;
            }
            if (i != null) {
                a.startActivityForResult(i, REQUEST_CODE_IMAGE);
            }
        }
    }

    private void onTakeRecord(Activity a) {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (i.resolveActivity(a.getPackageManager()) != null) {
            try {
                mVideoFile = createVideoFile();
                i.putExtra("extra_video_path", mVideoFile.getAbsolutePath());
            } catch (Exception e) {
                L.error(TAG, "can not create tmp file", e);
            }
            if (mVideoFile != null) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideoFile));
            } else {
                i = null;
            }
            if (i != null) {
                a.startActivityForResult(i, REQUEST_CODE_VIDEO);
            }
        }
    }

    private File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/kiwi");
        File mediaImage = new File(mediaStorageDir, String.format("%s.jpg", DATE_FORMAT.format(new Date())));
        return mediaImage;
    }

    private File createVideoFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/kiwi");
        File mediaVideo = new File(mediaStorageDir, String.format("%s.mp4", DATE_FORMAT.format(new Date())));
        return mediaVideo;
    }

    public void onWebActivityResult(Activity a, int requestCode, int resultCode, Intent intent) {
        boolean isHandle = false;
        // With no pending callback there is nobody to answer, so the result is dropped without
        // touching any state.
        if (mValueCallback == null && mLollipopValueCallback == null) {
            L.error(TAG, "[FileChooserManager]can not find mValueCallback");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE) {
                if (intent != null && intent.getData() != null) {
                    // The picker returns a content Uri; PathUtils turns it into a filesystem path,
                    // and an empty path leaves isHandle false so the page receives null.
                    String decodePath = PathUtils.getPath(a, intent.getData());
                    if (!TextUtils.isEmpty(decodePath)) {
                        Uri fileUri = Uri.fromFile(new File(decodePath));
                        // The older callback takes one Uri and the Lollipop one an array, so the
                        // same file is wrapped as a one-element array for the latter.
                        if(mValueCallback != null){
                            mValueCallback.onReceiveValue(fileUri);
                        }else{
                            if(mLollipopValueCallback != null){
                                mLollipopValueCallback.onReceiveValue(new Uri[]{fileUri});
                            }
                        }
                        isHandle = true;
                    }
                }
            } else if (requestCode == REQUEST_CODE_IMAGE) {
                // Image and video results ignore the returned intent and hand back the file
                // prepared before capture; a null file falls through to the null answer.
                if (mPhotoFile != null) {
                    if(mValueCallback != null){
                        mValueCallback.onReceiveValue(Uri.fromFile(mPhotoFile));
                    }else{
                        if(mLollipopValueCallback != null){
                            mLollipopValueCallback.onReceiveValue(new Uri[]{Uri.fromFile(mPhotoFile)});
                        }
                    }
                    isHandle = true;
                }
            } else if (requestCode == REQUEST_CODE_VIDEO) {
                if (mVideoFile != null) {
                    if(mValueCallback != null){
                        mValueCallback.onReceiveValue(Uri.fromFile(mVideoFile));
                    }else{
                        if(mLollipopValueCallback != null){
                            mLollipopValueCallback.onReceiveValue(new Uri[]{Uri.fromFile(mVideoFile)});
                        }
                    }
                    isHandle = true;
                }
            }
        }
        // Cancelled results, unknown codes and unresolvable paths still answer with null, so the
        // page's pending request always completes.
        if (!isHandle) {
            if(mValueCallback != null){
                mValueCallback.onReceiveValue(null);
            }else{
                if(mLollipopValueCallback != null){
                    mLollipopValueCallback.onReceiveValue(null);
                }
            }
        }

        // Both callbacks are cleared so a stray later result hits the early return above.
        mValueCallback = null;
        mLollipopValueCallback = null;
    }

    /**
     * Lets the host activity check a request code before calling onWebActivityResult; codes 1, 2
     * and 3 return true, any other value false.
     */
    public boolean shouldHandleResult(int requestCode){
        if(requestCode == REQUEST_CODE_FILE || requestCode == REQUEST_CODE_IMAGE || requestCode == REQUEST_CODE_VIDEO){
            return true;
        }
        return false;
    }
}

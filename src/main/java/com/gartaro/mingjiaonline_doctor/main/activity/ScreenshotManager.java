/*
 * Watches the device's screenshot folders and the image media store, and stamps a tiled diagonal
 * watermark of the user's name and last four phone digits onto each new screenshot, overwriting
 * the file in place. Two FileObservers report files closed after writing in the Pictures and DCIM
 * Screenshots folders and post full paths to a background HandlerThread, while two
 * ContentObservers, dispatched on that same thread, look up the newest media row. Both routes
 * share the solvedScreenshot set so each path is handled once, and both end in handlePic.
 * startListenScreenshotEvent begins watching; stopListenScreenshotEvent stops the observers and
 * quits the worker thread.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.main.pdf.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ScreenshotManager extends Thread {
    /**
     * Columns read from the newest media row: the file path, used for every check, and the capture
     * time.
     */
    private final static String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };
    /**
     * Screenshot folder under the shared Pictures directory; it ends with a separator so an
     * event's bare file name can be appended directly in CustomFileObserver.
     */
    private final static String PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;
    /**
     * Second screenshot folder, under DCIM, watched the same way as PATH.
     */
    private final static String OTHERPATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Screenshots" + File.separator;
    private MyApplication application;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    //内部存储
    private MediaContentObserver mInternalObserver;
    //sd卡观测
    private MediaContentObserver mExternalObserver;
    /**
     * Paths already claimed by either route. A plain HashSet works because every read and write
     * happens on mHandlerThread: message handling runs there and the content observers are built
     * with mHandler. A path stays in the set after watermarking, so events caused by rewriting the
     * same file are ignored.
     */
    private Set<String> solvedScreenshot;
    private CustomFileObserver fileObserver;
    private CustomFileObserver otherFileObserver;

    public ScreenshotManager(MyApplication application) {
        this.application = application;
        // Worker thread that keeps bitmap decoding, the retry sleeps and the watermark drawing off
        // the main thread.
        mHandlerThread = new HandlerThread("handle-screenshot-thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 17 marks a full path posted by CustomFileObserver; the same code is cleared in
                // stopListenScreenshotEvent.
                if (msg.what == 17) {
                    String path = (String) msg.obj;
                    // Claiming the path before the check blocks a second event for the same file;
                    // fileWriteFinish removes it again if the image never decodes, so a later
                    // event can retry.
                    if (!solvedScreenshot.contains(path)) {
                        solvedScreenshot.add(path);
                            if (fileWriteFinish(path)) {
                                handlePic(path, "fileObserver");
                            }
                    }
                }

                super.handleMessage(msg);
            }
        };
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler);
        solvedScreenshot = new HashSet<>();
        fileObserver = new CustomFileObserver(PATH, FileObserver.CLOSE_WRITE);
        otherFileObserver = new CustomFileObserver(OTHERPATH, FileObserver.CLOSE_WRITE);
    }

    /**
     * Treats the file as fully written once it decodes as a bitmap. After a failed first try it
     * polls every 100 ms; sum goes 0,100,...,500 with a sleep each time and the loop breaks at
     * 600, so there are at most eight decodes over about 600 ms. The bitmap is only a probe and is
     * recycled.
     */
    private boolean fileWriteFinish(String path) {
        int count = 1;
        long sum = 0;
        Bitmap bitmap = obtainBitmap(path);
        if (null == bitmap) {
            Log.e("ScreenshotManager", "bitmap==null count:" + (count++));
            while ((bitmap = obtainBitmap(path)) == null) {
                if (sum > 500) break;
                sum += 100;
                try {
                    Thread.sleep(100);
                    Log.e("ScreenshotManager", "bitmap==null count:" + (count++));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null) {
            solvedScreenshot.remove(path);
            return false;
        } else {
            if (!bitmap.isRecycled()) bitmap.recycle();
            return true;
        }
    }

    private Bitmap obtainBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public void register(){

    }

    public void unregister(){

    }

    /**
     * Observers listen to the exact content URIs only (notifyForDescendants false); the file
     * watchers catch CLOSE_WRITE in the two screenshot folders.
     */
    public void startListenScreenshotEvent() {
        application.getContentResolver().
                registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
        application.getContentResolver().
                registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);

        fileObserver.startWatching();
        otherFileObserver.startWatching();
    }

    public void stopListenScreenshotEvent() {
        application.getContentResolver().unregisterContentObserver(mInternalObserver);
        application.getContentResolver().unregisterContentObserver(mExternalObserver);

        fileObserver.stopWatching();
        otherFileObserver.stopWatching();
        // Quitting the looper means messages sent afterwards are not delivered; pending code-17
        // messages are removed as well.
        mHandlerThread.quit();
        mHandler.removeMessages(17);
    }

    /**
     * 处理图片内容的改变
     *
     * @param uri 改变的内容
     */
    private void handleMediaContentChange(Uri uri) {
        // Sorted newest first so only the most recently added image is examined when one
        // notification covers several rows.
        Cursor cursor = application.getContentResolver().query(uri, MEDIA_PROJECTIONS, null,
                null, "date_added desc");
        if (cursor == null) {
            return;
        }
        //多条数据的情况下更新最新一条
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        String data = cursor.getString(dataIndex);
        long dateTaken = cursor.getLong(dateTakenIndex);
        handleMediaRowData(data, dateTaken);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Keeps only jpg, jpeg or png paths, claims the path in solvedScreenshot, then requires a
     * screenshot-like name before watermarking. Because the claim comes before the name check, a
     * non-screenshot image is also remembered and never rechecked.
     */
    private void handleMediaRowData(String data, long dateTaken) {
        String extension = FileUtils.getExtension(data);
        if (!TextUtils.isEmpty(extension)) {
            if (!(extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png"))) {
                return;
            }
        } else {
            return;
        }

        if (solvedScreenshot.contains(data)) {
            Log.e("ScreenshotManager", "skip has solved");
            return;
        } else {
            solvedScreenshot.add(data);
        }
        long count = 0;
        // Retries checkScreenShot every 100 ms with the same 600 ms cap as fileWriteFinish; the
        // final call below decides.
        while (!checkScreenShot(data)) {
            if (count > 500) break;
            count += 100;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (checkScreenShot(data)) {
            handlePic(data, "media");
        }

    }

    /**
     * Matches the lowercased path against "screen" followed by nothing, underscore, hyphen or
     * space and then shot, capture or cap. For example "Screen_Capture.PNG" becomes
     * "screen_capture.png" and matches; "Screenshot.jpg" matches "screen" + "" + "shot". A null
     * path returns false.
     */
    private boolean checkScreenShot(String path) {
        if (null == path) {
            return false;
        }
        String[] keywords = new String[]{"shot", "capture", "cap"};
        String[] midle = new String[]{"", "_", "-", " "};
        path = path.toLowerCase();
        for (String keyword :
                keywords) {
            for (String ch :
                    midle) {
                if (path.contains("screen" + ch + keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the watermark text, draws it in rotated, staggered rows over a copy of the image, and
     * writes the result back over the original file in the same format.
     */
    private void handlePic(final String path, String from) {
        File file = new File(path);
        Log.e("ScreenshotManager", from);
        Log.e("ScreenshotManager", "fileExist " + file.exists());
        Log.e("ScreenshotManager", "fileLength " + (file.length() / 1024) + "KB");

        String userPhone = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userPhone)) {
            return;
        }
        // Keeps the last four characters of userName; a userName shorter than four characters
        // makes substring throw.
        userPhone = userPhone.substring(userPhone.length() - 4);
        String truename = MyApplication.getInstance().trueName;
        // Falls back to the stored account record, then to a fixed placeholder, so the text always
        // has a name part.
        if (TextUtils.isEmpty(truename)) {
            String userName = MyApplication.getInstance().userName;
            truename = AccountInfoDbHelper.getInstance().getAccountInfo(userName, application).getTruename();
            if(TextUtils.isEmpty(truename)) {
                truename = "示例应用";
            }
        }
        final String destStr = truename + " " + userPhone;


        float margin = 60 * application.getResources().getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (null == bitmap) {
            return;
        }
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Text goes on a square whose side is the image diagonal, so after a 45 degree turn it
        // still covers every corner. A 1080 x 1920 image gives sqrt(1080*1080 + 1920*1920) ≈
        // 2202.9, cast to 2202.
        int size = (int) Math.sqrt(Math.pow(bitmap.getWidth(), 2) + Math.pow(bitmap.getHeight(), 2));
        RectF rect = new RectF(0, 0, size, size);

        Bitmap resultImg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap input = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(input);
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        // Alpha 80 of 255 keeps the black text at about a third opacity.
        paint.setAlpha(80);
        paint.setTextSize(16 * application.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Row pitch: one line of text plus the 60 dp margin.
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top + margin;


        float offY = -fontMetrics.top;
        float offX = 0;
        float textWidth = paint.measureText(destStr);
        textWidth += margin;
        // Steps baselines down the square until one passes the bottom; offX ends as the baseline
        // of the last row that fits.
        while (offY < rect.height() + fontMetrics.bottom) {
            offX = offY;
            offY += fontTotalHeight;
        }
        // Half of the space left below that last row becomes top padding, centering the rows
        // vertically.
        if (rect.height() - (fontMetrics.bottom + offX) > 0) {
            offX = (rect.height() - (fontMetrics.bottom + offX)) * 0.5f;
        } else {
            offX = 0;
        }
        // Odd rows shift left by twice the 16 sp text size so tiles are staggered between rows.
        float offSet = 2 * 16 * application.getResources().getDisplayMetrics().scaledDensity;
        offY = offX - fontMetrics.top;
        int row = 0;
        while (offY < rect.height() + fontMetrics.bottom) {
            float offx = 0;
            while (offx < rect.width()) {
                // Each row starts 50 px left of the edge, so the first tile is partly clipped.
                float x = offx - 50;
                if (row != 0) {
                    x -= offSet;
                }
                canvas.drawText(destStr, x, offY, paint);
                // Advance by text width plus margin, truncated to whole pixels.
                offx = (int) (offx + textWidth);
            }
            offY += fontTotalHeight;
            // Toggles row between 0 and 1 to alternate the stagger.
            row ^= 1;
        }
        Matrix matrix = new Matrix();
        // Rotates the text square counter-clockwise about its own center, then moves that center
        // onto the image center; anything outside resultImg is clipped.
        matrix.setRotate(-45, rect.centerX(), rect.centerY());
        matrix.postTranslate(imageRect.centerX() - rect.centerX(), imageRect.centerY() -
                rect.centerY());
        Canvas canvas1 = new Canvas(resultImg);
        canvas1.drawBitmap(bitmap, 0, 0, null);
        canvas1.drawBitmap(input, matrix, null);

        StringBuilder sb = new StringBuilder();
        // Collects the characters after the last dot in reverse; a name with no dot yields the
        // whole name, which matches no format below and leaves the file untouched.
        for (int i = file.getName().length() - 1; i >= 0; i--) {
            if (file.getName().charAt(i) != '.') {
                sb.append(file.getName().charAt(i));
            } else {
                break;
            }
        }

        Bitmap.CompressFormat format = null;
        String extension = sb.reverse().toString();
        // Compares the file name's extension as is, so an upper-case extension such as PNG returns
        // without writing.
        if (extension.equals("png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (extension.equals("jpeg") || extension.equals("jpg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            return;
        }

        // Overwrites the original (append false) at quality 100, then asks the media scanner to
        // refresh it. The rewrite fires CLOSE_WRITE and a media change again, but the path is
        // already in solvedScreenshot, so those events skip it.
        try (FileOutputStream out = new FileOutputStream(path, false)) {
            resultImg.compress(format, 100, out);
            application.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("obtainScreenShot", path);

    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            // Passing mHandler makes onChange run on mHandlerThread, which is what lets
            // solvedScreenshot be an unsynchronized set.
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Acts only when a MainActivity is in the application's activity list,
            // application.isQianTai() returns true, and both storage permissions are granted.
            if(application==null){
                return;
            }
            if(application.activityList!=null&&application.activityList.size()==0) {
                return;
            }

            boolean hasMainActivity = false;
            for (Activity activity : application.activityList
            ) {
                if (activity instanceof MainActivity) {
                    hasMainActivity = true;
                }
            }
            if(!hasMainActivity){
                return;
            }


            if (!application.isQianTai()) return;
            if (ContextCompat.checkSelfPermission(application, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                handleMediaContentChange(mContentUri);
            }
        }
    }


    /**
     * 监听截图目录中写入完成的文件
     */
    private class CustomFileObserver extends FileObserver {

        private String mPath;

        public CustomFileObserver(String path) {
            super(path);
            this.mPath = path;
        }

        public CustomFileObserver(String path, int mask) {
            super(path, mask);
            this.mPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            if (application == null) {
                return;
            }
            if (!application.isQianTai()) return;
            if (application.activityList == null || application.activityList.size() == 0) {
                return;
            }
            boolean hasMainActivity = false;
            for (Activity activity : application.activityList
            ) {
                if (activity instanceof MainActivity) {
                    hasMainActivity = true;
                }
            }
            if(!hasMainActivity){
                return;
            }

            if (TextUtils.isEmpty(path)) {
                return;
            }
            String extension = FileUtils.getExtension(path);
            if (!TextUtils.isEmpty(extension)) {
                if (!(extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png"))) {
                    return;
                }
            } else {
                return;
            }
            if (ContextCompat.checkSelfPermission(application, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Message msg = mHandler.obtainMessage();
                msg.what = 17;
                msg.obj = mPath + path;
                mHandler.sendMessage(msg);
            }

        }
    }
}

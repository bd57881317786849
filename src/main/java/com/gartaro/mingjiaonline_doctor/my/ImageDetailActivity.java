/*
 * Shows one image full screen with pinch zoom; its URL arrives in the intent extra "netimage_url".
 * processLogic picks the source in order: a file already in the Universal Image Loader disk cache,
 * then any URL containing "storage" read as a local path, and otherwise a download through
 * ImageLoader with a progress bar and an error toast. A single tap leaves the page, and a long
 * press offers a save sheet. The sheet copies the cached or local file into
 * AppConstants.savePicPath and asks the media scanner to index the copy. setListener uses
 * imageView from findViewById, and processLogic uses the options built in setListener.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.gartaro.mingjiaonline_doctor.AppConstants;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ActionSheetDialog;

import java.io.File;

public class ImageDetailActivity extends BaseActivity {


    /**
     * This holds either a network URL or a local path. Its last path segment also becomes the
     * saved file's name.
     */
    private String mImageUrl;
    private SubsamplingScaleImageView imageView;
    private ProgressBar progressBar;

    // -- BEGIN --以下是长按保存图片的数据
    private Context mContext;
    private ActionSheetDialog mDialog;
    /**
     * savePic sets this and uses it for the copy and for the scanner broadcast.
     */
    private File destinationFile;     //选中要保存的文件
    // -- END --

    private GestureDetector gestureDetector;
    private DisplayImageOptions options;


    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        // When the extra is missing this is null, and processLogic calls contains on it.
        mImageUrl = getIntent().getStringExtra("netimage_url");
        setContentView(R.layout.image_detail_fragment);
    }

    @Override
    protected void findViewById() {
        mContext = this;
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
        // Zoom is capped at four times the base scale.
        imageView.setMaxScale(4);
        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    protected void setListener() {
        // These options matter only for the download branch. ImageScaleType.NONE decodes at full
        // size, and RGB_565 uses two bytes per pixel, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_card_error)
                .showImageForEmptyUri(R.drawable.default_card_error)
                .showImageOnFail(R.drawable.default_card_error).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)  //图片显示高度和宽度不进行缩放处理
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The detector receives every touch on the image view through the touch listener below.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                try {
                    // Any exception from going back is printed instead of crashing the tap.
                    onBackPressed();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The dialog is built on the first long press and reused afterwards.
                if (mDialog == null) {
                    mDialog = new ActionSheetDialog(mContext, getString(R.string.save_pic)) {
                        @Override
                        public void onAction() {
                            dismiss();
                            savePic();
                        }
                    };
                }
                mDialog.show();
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Initialises the ImageLoader singleton with the default configuration before the
        // disk-cache lookup.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The cache lookup is keyed by the URL string. On a hit the file path is shown directly,
        // with no network request and no progress bar.
        File file = DiskCacheUtils.findInCache(mImageUrl, ImageLoader.getInstance().getDiskCache());
        if (file != null && file.exists()) {
            imageView.setImage(ImageSource.uri(file.getAbsolutePath()));
        } else {
            // Any URL containing "storage" anywhere counts as a file path, for example
            // "/storage/emulated/0/a.jpg".
            if (mImageUrl.contains("storage")) {
                imageView.setImage(ImageSource.uri(mImageUrl));
            } else {
                ImageLoader.getInstance().loadImage(mImageUrl, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Failure types missing from this switch leave message null, and the toast
                        // is still made.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = getString(R.string.IO_ERROR);
                                break;
                            case DECODING_ERROR:
                                message = getString(R.string.DECODING_ERROR);
                                break;
                            case NETWORK_DENIED:
                                message = getString(R.string.NETWORK_DENIED);
                                break;
                            case OUT_OF_MEMORY:
                                message = getString(R.string.OUT_OF_MEMORY);
                                break;
                            case UNKNOWN:
                                message = getString(R.string.UNKNOWN);
                                break;
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                        // The error drawable replaces the image so the viewer is not left empty.
                        imageView.setImage(ImageSource.resource(R.drawable.default_card_error));
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap leaves the view unchanged, but the progress bar is still
                        // hidden.
                        if (loadedImage != null) {
                            imageView.setImage(ImageSource.bitmap(loadedImage));
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * 保存图片
     **/
    private void savePic() {
        //获得文件名
        String[] str = mImageUrl.split("/");
        // Takes the text after the last slash, so "a/b/c.jpg" gives "c.jpg". split drops trailing
        // empty strings, so "a/b/" gives "b".
        String fileName = str[str.length - 1];
        //获得保存目录
        File saveFile = new File(AppConstants.savePicPath);
        // The copy goes into savePicPath under the URL's file name.
        destinationFile = new File(saveFile.getAbsolutePath() + "/" + fileName);
        // The source is the loader's disk-cache entry for mImageUrl (or the local file for a
        // "storage" path), not the bitmap shown in the view.
        File sourceFile = DiskCacheUtils.findInCache(mImageUrl, ImageLoader.getInstance().getDiskCache());
        // The original local file is used only for "storage" paths that are missing from the
        // cache.
        if ((sourceFile == null || !sourceFile.exists()) && mImageUrl.contains("storage")) {
            sourceFile = new File(mImageUrl);
        }
        // With nothing to copy, the method returns with no toast, so the user sees no result.
        if (sourceFile == null || !sourceFile.exists()) {
            return;
        }
        CommonUtils.copyfile(sourceFile, destinationFile, true);
        // Asking the media scanner to index the new file makes it show up in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(destinationFile);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        // The toast shows the target directory, not the full file path.
        Toast.makeText(mContext, getString(R.string.save_path_is) + saveFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }
}

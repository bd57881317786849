/*
 * A fragment that shows one zoomable image, described by the "url" and "allowSave" arguments set
 * in newInstance. onActivityCreated loads http and https URLs through ImageLoader with the options
 * built in onCreate, and hands any other string to the view as a URI. A single tap calls the
 * host's onBackPressed, and a long press offers a save sheet only when saving is allowed. On API
 * 23 and up, saving first needs WRITE_EXTERNAL_STORAGE, which is requested through a dialog when
 * missing. Once the permission is present or granted and external storage is mounted, save
 * snapshots the view's drawing cache and writes it to MediaStore as a JPEG.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 图片展示页
 */
public class ImageDetailFragment extends Fragment {

    /**
     * Per instance, taken from the arguments set by newInstance.
     */
    private boolean mAllowSave;          //长按是否能保存图片
    /**
     * This is null when the fragment has no arguments, and onActivityCreated calls startsWith on
     * it.
     */
    private String mImageUrl;
    private SubsamplingScaleImageView imageView;
    private ProgressBar progressBar;

    // -- BEGIN --以下是长按保存图片的数据
    private Context mContext;
    /**
     * The dialog is built on the first allowed long press and reused afterwards.
     */
    private ActionSheetDialog mDialog;
    private File destinationFile;     //选中要保存的文件
    // -- END --

    private GestureDetector gestureDetector;

    /**
     * onCreate builds these, and only the http/https branch uses them.
     */
    private DisplayImageOptions options;

    /**
     * The URL and allowSave go into the arguments so they survive fragment re-creation.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean allowSave) {
        // The arguments Bundle survives re-creation; fields set directly on the instance would
        // not.
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("allowSave", allowSave);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null and saving is disallowed.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        mAllowSave = getArguments() != null && getArguments().getBoolean("allowSave");

        // A null loading drawable shows no placeholder while downloading. considerExifParams makes
        // the loader honour the photo's EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading((Drawable) null)
                .showImageForEmptyUri(R.drawable.default_card_error)
                .showImageOnFail(R.drawable.default_card_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)  //图片显示高度和宽度不进行缩放处理
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        // The host activity serves as the context for the dialog and toasts.
        mContext = getActivity();
        imageView = (SubsamplingScaleImageView)v.findViewById(R.id.imageView);
        imageView.setMaxScale(4);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        gestureDetector = new GestureDetector(imageView.getContext(),new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // After detach getActivity returns null, so the tap then does nothing.
                if(getActivity()!=null){
                    getActivity().onBackPressed();
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses are ignored entirely unless the caller allowed saving.
                if (mAllowSave) {
                    if(mDialog == null){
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
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return v;
    }

    /**
     * 保存图片*
     */
    private void savePic() {
        boolean has_permission = CommonUtils.hasSelfPermissions(getActivity(), permissions);
        // Below API 23 the else branch runs whatever has_permission says, since install-time
        // grants apply there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !has_permission){
            // The request starts only from the dialog's confirm callback, and
            // onRequestPermissionsResult continues the save.
            OperateDialog.build(requireActivity(), "温馨提示", "请求文件读取权限，便于正常使用功能", "确定",
                    new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean isOk) {
                            // Request code 1110 is used for this request.
                            requestPermissions(permissions, 1110);
                        }
                    });
        }else{
            // Saving needs mounted external storage; otherwise a toast explains why nothing
            // happens.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                save();
            } else {
                CommonUtils.showToast(getActivity(), getString(R.string.no_external_sd_card));
            }
        }
    }

    /**
     * This is a field initializer, so it is set at construction, before savePic can read it.
     */
    final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied grant shows a toast. A granted one repeats the mounted check from savePic
        // before saving.
        if (!CommonUtils.verifyPermissions(grantResults)) {
            Toast.makeText(getActivity(), R.string.external_permission, Toast.LENGTH_LONG).show();
        } else {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                save();
            } else {
                CommonUtils.showToast(getActivity(), getString(R.string.no_external_sd_card));
            }
        }
    }

    private void save() {
        //获得文件名
        String[] str = mImageUrl.split("/");
        // The URL's last segment becomes the gallery display name, so "a/b/c.png" gives "c.png"
        // even though the data is JPEG.
        String fileName = str[str.length - 1];
        // The bitmap comes from the view itself, so the saved image is what is on screen at the
        // current zoom, not the source file.
        if (!saveImageToGallery(requireContext(),getBitmapFromImageView(imageView),fileName)) {
            ToastUtils.showText(requireContext(),"保存失败");
        }
    }

    private Bitmap getBitmapFromImageView(View view){
        // Enabling the cache lets buildDrawingCache render the view into a bitmap.
        view.setDrawingCacheEnabled(true);
        // 构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // 清除视图的绘图缓存
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * 将图片存入系统相册
     */
    public boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        // 设置显示的名称
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type is always JPEG, to match the compress call below.
        values.put(MediaStore.MediaColumns.MIME_TYPE,"image/jpeg");
        // DATE_ADDED is stored in seconds, so 12345678 ms becomes 12345.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis()/1000);
        // 如果保存在特定的文件夹，Android版本在10(Build.VERSION_CODES.Q)以上的需要以下代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the row goes into the Pictures directory; older versions use
            // MediaStore's default location.
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = null;
        try {
            // The insert creates the gallery row first, and the bytes are written into it
            // afterwards.
            insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failed insert returns null and falls through to false.
            if(insertUri!=null){
                OutputStream outputStream = resolver.openOutputStream(insertUri);
                if(outputStream!=null){
                    // Quality 100 is the highest JPEG setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    // The success toast is shown here, and the failure toast is shown by save.
                    ToastUtils.showText(requireContext(),"保存成功");
                    return true;
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
            // After a write error the inserted row is deleted, so the gallery keeps no empty
            // entry.
            if (insertUri != null) {
                resolver.delete(insertUri, null, null);
            }
        }
        // Reached on every failure path; the caller shows the toast.
        return false;
    }


    @Override
    public void onDestroy() {
        // stop acts on the shared ImageLoader singleton, not only on this fragment's request.
        ImageLoader.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an http: or https: prefix triggers a download; any other string goes straight to
        // ImageSource.uri.
        if (mImageUrl.startsWith("http:") || mImageUrl.startsWith("https:")) {
            ImageLoader.getInstance().loadImage(mImageUrl, options, new SimpleImageLoadingListener() {
                // The weak reference lets each callback check whether the fragment has been
                // detached without keeping it alive.
                WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(ImageDetailFragment.this);
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if(fragmentWeakReference.get()!=null&&fragmentWeakReference.get().isDetached()){
                        return;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(fragmentWeakReference.get()!=null&&fragmentWeakReference.get().isDetached()){
                        return;
                    }
                    String message = null;
                    // getString needs an attached fragment, so an unattached one returns before
                    // building the message.
                    if(!isAdded()){
                        return;
                    }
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

                    // On failure the error drawable replaces the image and the spinner is hidden.
                    imageView.setImage(ImageSource.resource(R.drawable.default_card_error));
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(fragmentWeakReference.get()!=null&&fragmentWeakReference.get().isDetached()){
                        return;
                    }
                    // A null bitmap leaves the view unchanged, but the progress bar is still
                    // hidden.
                    if (loadedImage != null) {
                        imageView.setImage(ImageSource.bitmap(loadedImage));
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            imageView.setImage(ImageSource.uri(mImageUrl));
        }
    }
}

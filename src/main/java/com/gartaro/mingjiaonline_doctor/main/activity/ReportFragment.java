/*
 * Shows one report image in a zoomable view and lets the user save it to the device. The report
 * comes from the fragment arguments, and its image URL is downloaded through Glide into a local
 * file. That file is kept in `source` and passed to the subsampling view, and only then is the
 * save button faded in. Tapping save disables the button and takes one of two routes. Without
 * storage permission on API 23+, it asks for permission and then copies `source` on a pool thread.
 * Otherwise it downloads the URL again on a new thread and saves it to the gallery.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.netease.nim.uikit.util.ImageDownloader;
import com.gartaro.AppConstants;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.ReportBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.io.File;

public class ReportFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private SubsamplingScaleImageView subsamplingScaleImageView;
    /**
     * Single permission checked before saving and requested when missing on API 23 and above.
     */
    final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Local file of the downloaded image, set only when Glide reports success; the
     * permission-result path copies this file, so it stays null if the download failed or has not
     * finished.
     */
    private File source;
    private ReportBean reportBean;

    private TextView save;

    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.reportfragment_reportdetail, container, false);

        findView(viewRoot);

        // Requires the fragment to be created with arguments holding a "reportBean" parcelable;
        // with no arguments at all, getArguments() returns null and this line throws.
        reportBean = getArguments().getParcelable("reportBean");

        processLogic();

        return viewRoot;
    }

    private void findView(View viewRoot) {
        progressBar = viewRoot.findViewById(R.id.loading);
        save = viewRoot.findViewById(R.id.save_text);
        save.setOnClickListener(this);
        subsamplingScaleImageView = viewRoot.findViewById(R.id.imageView);
        // Lets the user zoom in up to five times the image's base scale.
        subsamplingScaleImageView.setMaxScale(5);
    }

    private void processLogic() {
        // Nothing is loaded for a missing bean, an empty image URL or a detached fragment, so the
        // spinner keeps showing and the save button stays hidden.
        if (reportBean == null || TextUtils.isEmpty(reportBean.getImage()) || getActivity() == null)
            return;

        RequestListener<File> requestListener = new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {

                // Callbacks can arrive after the fragment has left its activity, so each UI update
                // is guarded by a getActivity() check.
                if (getActivity() != null)
                    progressBar.setVisibility(View.GONE);

                String msg = e.getMessage();
                if (getActivity() != null && !TextUtils.isEmpty(msg)) {
                    CommonUtils.showToast(getActivity(), msg);
                }
                // Returning false lets Glide carry on with its normal failure handling after the
                // toast.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                if (getActivity() != null) {

                    progressBar.setVisibility(View.GONE);

                    source = resource;
                    showImage(source);
                }
                return false;
            }
        };
        // downloadOnly() plus preload() fetches the URL into Glide's disk cache without decoding a
        // bitmap and hands the cached File to the listener's onResourceReady.
        Glide
                .with(getActivity())
                .downloadOnly()
                .load(reportBean.getImage())
                .listener(requestListener)
                .preload();
    }

    private void showImage(File resource) {

        subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));

        save.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 first so the 250 ms animation always fades in from invisible, even
        // when the button was already showing.
        save.setAlpha(0f);
        save.animate().alpha(1).setDuration(250).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the request made in onClick; each branch ends by making the save button
        // clickable again, because onClick disabled it.
        if (CommonUtils.verifyPermissions(grantResults)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                if (reportBean != null && !TextUtils.isEmpty(reportBean.getFilename())) {
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {

                            final Activity activity = getActivity();
                            // Copies only when the fragment is still attached and the Glide
                            // download produced a file that still exists.
                            if (activity != null && source != null && source.exists()) {

                                // Target is AppConstants.savePicPath joined with the report's own
                                // file name, so saving the same report again reuses that same
                                // path.
                                final File file = new File(AppConstants.savePicPath, reportBean.getFilename());
                                CommonUtils.copyfile(source, file, true);

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        save.setClickable(true);

                                        // Media-scan broadcast so the copied file shows up in
                                        // gallery apps.
                                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri localUri = Uri.fromFile(file);
                                        localIntent.setData(localUri);
                                        activity.sendBroadcast(localIntent);

                                        CommonUtils.showToast(activity, activity.getString(R.string.update_success) + file.getAbsolutePath(), false);
                                    }
                                });
                            } else {
                                save.setClickable(true);
                            }
                        }
                    });
                } else {
                    save.setClickable(true);
                }
            } else {
                CommonUtils.showToast(getActivity(), "保存失败外部存储未挂载");

                save.setClickable(true);
            }
        } else {
            Toast.makeText(getActivity(), "没有权限无法保存图片哦", Toast.LENGTH_LONG).show();
            save.setClickable(true);
        }
    }

    @Override
    public void onClick(View type) {
        int id = type.getId();
        if (id == R.id.save_text) {
            // Disabled at once to block repeat taps while a save is running; every completion path
            // turns it back on.
            save.setClickable(false);

            boolean hasPermissions = CommonUtils.hasSelfPermissions(getActivity(), permissions);

            if (Build.VERSION.SDK_INT >= 23 && !hasPermissions) {
                requestPermissions(permissions, 1110);
            } else {

                final Activity activity = requireActivity();
                new Thread(() -> {

                    // Runs on a plain background thread because it downloads the URL again instead
                    // of reusing `source`.
                    Uri uri = ImageDownloader.downloadAndSaveToGallery(activity, reportBean.getImage());

                    activity.runOnUiThread(() -> {
                        save.setClickable(true);
                        if (uri != null) {
                            // 显示保存成功的 Toast，并打印 Uri
                            CommonUtils.showToast(activity, "图片保存成功", false);
                            Log.d("ImageDownloader", "Saved URI: " + uri.toString());
                        } else {
                            // 显示保存失败的 Toast
                            CommonUtils.showToast(activity, "图片保存失败", false);
                        }
                    });

                }).start();

            }
        }
    }
}

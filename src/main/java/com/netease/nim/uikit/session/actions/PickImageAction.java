/*
 * Action that opens PictureSelector on images only and hands every selected file to onPicked, one
 * call at a time. Subclasses decide what to do with each file.
 */
package com.netease.nim.uikit.session.actions;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册选图的操作项，选中的每张图交给 onPicked
 */
public abstract class PickImageAction extends BaseAction {
    /**
     * Selection limit in multi-select mode; single-select allows 1.
     */
    private static final int PICK_IMAGE_COUNT = 9;

    private final boolean multiSelect;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        // Needs a set container, because getActivity reads it; the picker delivers its result to
        // the listener instead of through request codes.
        PictureSelector.create(getActivity())
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setMaxSelectNum(multiSelect ? PICK_IMAGE_COUNT : 1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            // Files are handed over in the order of the result list; a cancelled
                            // pick produces no calls.
                            onPicked(new File(media.getRealPath()));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}

/*
 * Shows whiteboard documents with their name, size in KB, a type icon and two buttons, and runs
 * the actions behind those buttons. The left button's label and color follow the document's
 * download status. Tapping it either hands a downloaded document to the DocumentUseListener or
 * starts a chained, page-by-page NosService download that ends with the status DownLoaded or
 * Retry. The right button opens a confirm dialog that deletes the document on the server, then its
 * local page files, then its row. The action depends on the left button's label, so the labels set
 * in convert must match the strings compared in doOperation.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DocTransFileType;
import com.netease.nimlib.sdk.nos.NosService;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Document;
import com.gartaro.mingjiaonline_doctor.db.bean.FileDownloadStatusEnum;
import com.gartaro.mingjiaonline_doctor.my.CusDrawable;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.Map;

public class DoodleDocsAdapter extends BaseQuickAdapter<Document, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Receives the document the user chooses to use; it is called without a null check, so it must
     * be set before any "使用" tap.
     */
    private DocumentUseListener documentUseListener;

    public void setDocumentUseListener(DocumentUseListener documentUseListener) {
        this.documentUseListener = documentUseListener;
    }

    /**
     * Registering the adapter itself as child-click listener routes the tv_left and tv_right
     * clicks added in convert to onItemChildClick.
     */
    public DoodleDocsAdapter() {
        super(R.layout.doodle_doc_item);
        this.setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Document item) {
        helper.addOnClickListener(R.id.tv_left);
        helper.addOnClickListener(R.id.tv_right);
        helper.setText(R.id.tv_doc_name, item.getDmData().getDocName());

        // The byte size is divided by 1024 as a long, so 2560 bytes shows "2KB" and anything under
        // 1024 bytes shows "0KB".
        helper.setText(R.id.tv_doc_size, item.getDmData().getDocSize() / 1024L + "KB");
        // Only PDF gets the PDF icon; every other type shows the ppt icon.
        if (item.getDmData().getDocType() == DocTransFileType.PDF) {
            helper.setBackgroundRes(R.id.iv_doc_type, R.drawable.pdf_icon);
        } else {
            helper.setBackgroundRes(R.id.iv_doc_type, R.drawable.ppt_icon);
        }
        // Retry only changes the text, so the button keeps whatever background it had from its
        // last bound state.
        switch (item.getFileDownloadStatusEnum()) {
            case DownLoaded:
                helper.setText(R.id.tv_left, "使用");
                Drawable mDrawable0 = helper.getView(R.id.tv_left).getBackground();

                // The background is created once and then recolored in place; the cast in the else
                // branch requires any existing background to be a CusDrawable.
                if (mDrawable0 == null) {
                    CusDrawable cusDrawable = new CusDrawable(0, Color.rgb(0x2f,
                            0xaf, 0x98), Color.rgb(0x2f, 0xaf, 0x98));
                    helper.getView(R.id.tv_left).setBackground(cusDrawable);
                } else {
                    ((CusDrawable) mDrawable0).setStroke(0, Color.rgb(0x2f, 0xaf,
                            0x98));
                    ((CusDrawable) mDrawable0).setColor(Color.rgb(0x2f, 0xaf, 0x98));
                }
                break;
            case NotDownload:
                helper.setText(R.id.tv_left, "下载");

                Drawable mDrawable1 = helper.getView(R.id.tv_left).getBackground();

                if (mDrawable1 == null) {
                    CusDrawable cusDrawable = new CusDrawable(0, Color.rgb(0xff,
                            0x99, 0x00), Color.rgb(0xff, 0x99, 0x00));
                    helper.getView(R.id.tv_left).setBackground(cusDrawable);
                } else {
                    ((CusDrawable) mDrawable1).setStroke(0, Color.rgb(0xff, 0x99,
                            0x00));
                    ((CusDrawable) mDrawable1).setColor(Color.rgb(0xff, 0x99, 0x00));
                }
                break;
            case Downloading:
                helper.setText(R.id.tv_left, "下载中");

                Drawable mDrawable2 = helper.getView(R.id.tv_left).getBackground();

                if (mDrawable2 == null) {
                    // Downloading uses the same orange as NotDownload at alpha 127, about half
                    // transparent.
                    CusDrawable cusDrawable = new CusDrawable(0, Color.argb(127,
                            0xff, 0x99, 0x00), Color.argb(127, 0xff, 0x99,
                            0x00));
                    helper.getView(R.id.tv_left).setBackground(cusDrawable);
                } else {
                    ((CusDrawable) mDrawable2).setStroke(0, Color.argb(127,
                            0xff, 0x99, 0x00));
                    ((CusDrawable) mDrawable2).setColor(Color.argb(127, 0xff,
                            0x99, 0x00));
                }

                break;
            case Retry:
                helper.setText(R.id.tv_left, "重试");
                break;
            default:
                break;
        }
        // The red outline is added only on first bind. Its width is 1dp rounded to pixels: at
        // density 2.75, (int)(2.75 + 0.5) = 3 px.
        Drawable mDrawable = helper.getView(R.id.tv_right).getBackground();

        if (mDrawable == null) {
            int strokeWidth = (int) (1 * helper.itemView.getContext()
                    .getResources().getDisplayMetrics().density + 0.5f);
            CusDrawable cusDrawable = new CusDrawable(strokeWidth, Color
                    .parseColor("#ffff0000"));
            helper.getView(R.id.tv_right).setBackground(cusDrawable);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_left:
                // Passing the visible label means the action follows whatever state convert last
                // drew for this row.
                doOperation(((TextView) view).getText(), getData().get(position));
                break;

            case R.id.tv_right:
                confirmDelete(getData().get(position));
                break;
        }
    }

    /**
     * For "使用", if pathMap does not hold one entry per page, it fills keys 1..pageNum using the
     * same naming as doDownLoad. For example, a 3-page document "a" maps keys 1, 2 and 3 to the
     * write paths for "a1", "a2" and "a3". Both download and retry restart at page 1, and the
     * refresh shows "下载中".
     */
    private void doOperation(CharSequence operation, final Document d) {
        if (operation.equals("使用")) {
            if (d.getPathMap().size() != d.getDmData().getPageNum()) {
                Map<Integer, String> path = d.getPathMap();
                for (int i = 1; i <= d.getDmData().getPageNum(); i++) {
                    String localPath = StorageUtil.getWritePath(d.getDmData().getDocName() + i, StorageType.TYPE_FILE);
                    path.put(i, localPath);
                }
                d.setPathMap(path);
            }

            documentUseListener.onUse(d);
        } else if (operation.equals("下载") || operation.equals("重试")) {
            doDownLoad(d, 1);

            notifyDataSetChanged();
        }
    }

    // Downloads pages one by one, starting at pageNum, until every page is stored locally
    private void doDownLoad(final Document document, final int pageNum) {
        // Each step in the chain sets Downloading first, including the last call, which switches
        // straight to DownLoaded.
        document.setFileDownloadStatusEnum(FileDownloadStatusEnum.Downloading);

        // The chain ends when pageNum passes the page count; a 3-page document finishes on the
        // call with pageNum 4.
        if (document != null && document.getDmData() != null && pageNum > document.getDmData().getPageNum()) {
            document.setFileDownloadStatusEnum(FileDownloadStatusEnum.DownLoaded);
            notifyDataSetChanged();
            return;
        }
        String localPath = StorageUtil.getWritePath(document.getDmData().getDocName() + pageNum, StorageType.TYPE_FILE);
        String nosUrl = document.getDmData().getTransCodedUrl(pageNum, DMDocTransQuality.HIGH);
        Map<Integer, String> path = document.getPathMap();
        // The path is recorded before the download starts, so deleteLocalFile also covers a page
        // whose download did not complete.
        path.put(pageNum, localPath);
        document.setPathMap(path);

        // The next page is requested only from onSuccess, so pages download strictly one after
        // another and never in parallel.
        NIMClient.getService(NosService.class).download(nosUrl, null, localPath).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                LogUtil.i("FileViewHolder", "download success, page:" + pageNum);
                doDownLoad(document, pageNum + 1);
            }

            @Override
            public void onFailed(int code) {
                LogUtil.i("FileViewHolder", "download doc failed, code:" + code);
                // Any failure stops the chain and marks Retry; a retry starts again from page 1,
                // not from the failed page.
                document.setFileDownloadStatusEnum(FileDownloadStatusEnum.Retry);
                notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.i("FileViewHolder", "download doc failed, error:" + exception.toString());
                document.setFileDownloadStatusEnum(FileDownloadStatusEnum.Retry);
                notifyDataSetChanged();
            }
        });
    }

    private void deleteFile(final Document document) {
        // Local files and the row are removed only after the server delete succeeds; on failure
        // both callbacks do nothing and the row stays. The row is found by reference identity, not
        // equals.
        DocumentManager.getInstance().delete(document.getDmData().getDocId(), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                deleteLocalFile(document);
                for (int i = 0; i < DoodleDocsAdapter.this.getData().size(); i++) {
                    if (DoodleDocsAdapter.this.getData().get(i) == document) {
                        DoodleDocsAdapter.this.getData().remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private void deleteLocalFile(Document document) {
        //删除下载到本地的文件
        for (Map.Entry<Integer, String> item : document.getPathMap().entrySet()) {
            // Deletes every path recorded in pathMap, including paths for pages that were never
            // downloaded.
            AttachmentStore.delete(item.getValue());
        }
    }

    private void confirmDelete(final Document message) {
        // Deletion runs only from the dialog's confirm callback; the button and info texts are set
        // after show().
        ConfirmCancelAlertDialog alertDialog = new ConfirmCancelAlertDialog(mContext) {

            @Override
            public void clickCallBack() {
                deleteFile(message);
            }

        };
        alertDialog.show();
        alertDialog.setSureText("确定");
        alertDialog.setInfoText("确认删除这个文件么?");
    }

    /**
     * Receives a document whose pathMap holds one local path per page.
     */
    public interface DocumentUseListener {
        void onUse(Document document);
    }
}

/*
 * Lets a doctor attach one PDF, upload it at once through OssManager, give it a title and tags,
 * then send it to the server as a new article or as an update of an existing one. A PDF comes
 * either from an in-app scan list, used when MediaStore reports any PDFs, or from the system
 * document picker. Both routes check the size, swap the add panel for the file panel and call
 * uploadFile. A successful upload stores result_url, which together with the title decides whether
 * the send button looks active and whether sending goes ahead. uploadSeq is shared by uploadFile
 * and the delete action so that a success from an abandoned upload is ignored.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.oss.app.service.OssManager;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.dialog.AddTagDialog;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.PdfBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ArticleTagBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.pdf.EssFile;
import com.gartaro.mingjiaonline_doctor.main.pdf.FileSizeUtil;
import com.gartaro.mingjiaonline_doctor.main.pdf.SelectFileByScanActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.UriUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagFlowLayout;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class SendArticleActivity extends UI implements View.OnClickListener{
   /**
    * Request code for SelectFileByScanActivity; onActivityResult only reads the selection when it
    * sees this code.
    */
   private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * True while no PDF is attached; the add area opens a picker only in this state, and delete
     * sets it back to true.
     */
    private boolean isSelect = true;
    private LinearLayout add_ll,send_pdt_ll;
    private RelativeLayout pdf_info_rel;
    private  TextView path_tv,upload_tv,progress_tv,speed_tv,send_pdt_tv;
    private ImageView feiji_img;
    private EditText title_et;
    /**
     * result_url stays empty until an upload succeeds and is cleared again on delete or failure,
     * so it doubles as the "file ready" flag. type is always sent as PAPER, and mTagIdList is
     * rebuilt on every send.
     */
    private String path,result_url,pdfTitle,type = "PAPER",mTagIdList,accountID,doctorName;
    private Intent intent;
    /**
     * 1 means edit mode: articleId and title come from the intent and sending calls
     * updateArticlePdf instead of submitArticlePdf.
     */
    private int from;
    /**
     * totalSizeStr is the readable size of the chosen file, shown after the current size during
     * upload and on its own once the upload ends.
     */
    private String articleId,totalSizeStr;
    private ProgressBar progress;
    /**
     * Counter bumped by each upload start and each delete; an upload callback whose captured value
     * no longer matches it is stale.
     */
    private int uploadSeq;
    private OssManager ossManager;

    private TagFlowLayout mFlowLayout;
    private TextView mTvAddTag;
    private APIService apiService;
    /**
     * Tags chosen for the article, in display order; replaced by the dialog's list and shrunk in
     * place when a tag chip is tapped.
     */
    private ArrayList<ArticleTagBean.ArticleTagBeanItem> mArticleTagBeanItems;
    private TagAdapter mTagAdapter;
    private LayoutInflater mInflater;
    private ActivityResultLauncher<Intent> pickPdfLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher is registered here, before the activity starts, because the Activity Result
        // API refuses registration once the activity is started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_article);
        
        // 注册PDF选择器
        pickPdfLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled picker or a result without data is ignored, leaving the current
                // state as it was.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    handlePdf(uri);
                }
            });
            
        // initViewUI must run first, since setLisenter uses upload_tv, title_et and mTvAddTag,
        // which it looks up.
        initViewUI();
        setLisenter();
    }

    private void setLisenter() {
        findViewById(R.id.add_rel).setOnClickListener(this);
        findViewById(R.id.delete_tv).setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        upload_tv.setOnClickListener(this);
        mTvAddTag.setOnClickListener(this::onClick);
        findViewById(R.id.send_pdt_ll).setOnClickListener(this);
        // Keeps the send button's look in step with the title as it is typed; the actual checks
        // happen on tap.
        title_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Active look needs both a non-empty title and an uploaded file; the same rule is
                // applied in onSuccess, because either one can arrive last.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(result_url)) {
                    send_pdt_tv.setTextColor(Color.WHITE);
                    feiji_img.setBackgroundResource(R.drawable.feiji_icon);
                } else {
                    send_pdt_tv.setTextColor(Color.parseColor("#CCffffff"));
                    feiji_img.setBackgroundResource(R.drawable.feiji_unsend);
                }
            }
        });
        // Starts with no tags: showFlowLayout(0) shows the plain "add tag" text, and
        // initFlowLayout(0) builds an adapter holding just one placeholder.
        mArticleTagBeanItems = new ArrayList<>();
        showFlowLayout(mArticleTagBeanItems.size());
        initFlowLayout(mArticleTagBeanItems.size());
    }

    private void initViewUI() {
        intent = getIntent();
        from = intent.getIntExtra("from",0);
        feiji_img = (ImageView) findViewById(R.id.feiji_img);
        send_pdt_ll = (LinearLayout) findViewById(R.id.send_pdt_ll);
        title_et = (EditText) findViewById(R.id.title_et);
        send_pdt_tv = (TextView) findViewById(R.id.send_pdt_tv);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress_tv = (TextView) findViewById(R.id.progress_tv);
        speed_tv = (TextView) findViewById(R.id.speed_tv);
        ossManager = OssManager.getInstance();
        add_ll = (LinearLayout) findViewById(R.id.add_ll);
        pdf_info_rel = (RelativeLayout) findViewById(R.id.pdf_info_rel);
        path_tv = (TextView) findViewById(R.id.path_tv);
        upload_tv = (TextView) findViewById(R.id.upload_tv);
        mTvAddTag = (TextView) findView(R.id.tv_add_tag);
        mFlowLayout = (TagFlowLayout) findView(R.id.id_flowlayout);
        apiService = RetrofitManager.getInstance().getService();
        // Account ID and doctor name are read once here and sent with every add or update call.
        accountID = MyApplication.getInstance().accountID;
        doctorName=MyApplication.getInstance().trueName;
        // In edit mode the old title is pre-filled and the cursor placed at its end; articleId
        // identifies the article to update.
        if(from==1){
            articleId = intent.getStringExtra("articleId");
            pdfTitle = intent.getStringExtra("title");
            if(!TextUtils.isEmpty(pdfTitle)){
                title_et.setText(pdfTitle);
                title_et.setSelection(pdfTitle.length());
            }
        }
    }

    private void handlePdf(Uri uri) {
        // Resolves the picked content Uri to a path, which uploadFile later hands to OssManager.
        path = UriUtils.getPdfPath(SendArticleActivity.this, uri);
        double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(path,3);
        // getFileOrFilesSize is asked for unit 3; a result above 10 only shows a toast, so no
        // state changes and the picker can be used again.
        if(fileOrFilesSize>10){
            CommonUtils.showToast(SendArticleActivity.this,getResources().getString(R.string.more_tenM));
        }else {
            isSelect = false;
            add_ll.setVisibility(View.GONE);
            pdf_info_rel.setVisibility(View.VISIBLE);
            // The readable total size and the displayed name are both taken from the File that
            // UriUtils builds from the Uri.
            totalSizeStr = FileSizeUtil.getAutoFileOrFilesSize(UriUtils.getFileFromUri(SendArticleActivity.this, uri));
            Log.e("currentSize", "totalSizeStr=" + totalSizeStr);
            String name = UriUtils.getFileFromUri(SendArticleActivity.this, uri).getName();
            path_tv.setText(name);
            // Upload starts straight away; the user never presses a separate upload button for a
            // new file.
            uploadFile();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_rel:
                // Ignored while a file is attached; the user must delete it first.
                if(isSelect){
                    Intent intent = new Intent();
                    // The full MediaStore list is loaded only to learn whether it is empty: with
                    // any PDFs the in-app scan screen opens, otherwise the system picker does.
                    List<PdfBean> pdfArrayList = loadPdfFiles();
                    if(pdfArrayList.size()>0){
                        intent.setClass(this,SelectFileByScanActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_CHOOSE);
                    }else{
                        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and the PDF MIME type limits
                        // the system picker to PDFs that can be opened as streams.
                        Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent1.setType("application/pdf");
                        intent1.addCategory(Intent.CATEGORY_OPENABLE);
                        pickPdfLauncher.launch(intent1);
                    }
                }
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.delete_tv:
                // Bumping uploadSeq makes any upload still in flight drop its success result, so a
                // deleted file cannot set result_url again.
                isSelect = true;
                uploadSeq++;
                result_url = "";
                add_ll.setVisibility(View.VISIBLE);
                pdf_info_rel.setVisibility(View.GONE);
                break;
            case R.id.upload_tv:
                // Resets the status colour that onFailure turned red, then retries the upload with
                // the same path.
                speed_tv.setTextColor(getResources().getColor(R.color.color_grey_999999));
                uploadFile();
                break;
            case R.id.send_pdt_ll:
                // Checks run in order on the trimmed title: empty, under 8 characters, over 50,
                // and only then whether a file has been uploaded.
                pdfTitle = title_et.getText().toString().trim();
                if(TextUtils.isEmpty(pdfTitle)){
                    CommonUtils.showToast(this,getResources().getString(R.string.enter_article_title));
                }else if(pdfTitle.length()<8){
                    CommonUtils.showToast(this,getResources().getString(R.string.eight_length));
                }else if(pdfTitle.length()>50){
                    CommonUtils.showToast(this,getResources().getString(R.string.more_fifty_length));
                }else if(!TextUtils.isEmpty(result_url)){
                    // Joins tag ids with commas and no trailing comma; for example ids 5 and 8
                    // give "5,8", and no tags give "".
                    mTagIdList = "";
                    for(int i =0;i<mArticleTagBeanItems.size();i++){
                        if(i==0){
                            mTagIdList = mTagIdList + mArticleTagBeanItems.get(i).id;
                        }else{
                            mTagIdList = mTagIdList + "," + mArticleTagBeanItems.get(i).id;
                        }
                    }

                    // Disabled to stop double submission; re-enabled only on a non-200 reply or
                    // when the user cancels the error dialog.
                    send_pdt_ll.setClickable(false);
                    showWeiXinLoading();
                    if(from==1){
                        updateArticlePdf();
                    }else{
                        submitArticlePdf();
                    }
                }else{
                    CommonUtils.showToast(this,getResources().getString(R.string.choose_pdf));
                }
                break;

            case R.id.tv_add_tag:
                showAddTagDialog();
                break;
        }
    }

    /**
     * Queries shared external storage for every row whose MIME type is application/pdf and returns
     * one PdfBean per row.
     */
    private List<PdfBean> loadPdfFiles() {
        List<PdfBean> pdfFiles = new ArrayList<>();

        String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATA
        };

        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        String[] selectionArgs = new String[]{"application/pdf"};

        Uri externalUri = MediaStore.Files.getContentUri("external");
        // A null cursor skips the loop and returns an empty list, which sends the user to the
        // system picker.
        Cursor cursor = getContentResolver().query(externalUri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    String path = cursor.getString(dataColumn);
                    Uri uri = ContentUris.withAppendedId(externalUri, id);

                    // The name comes from the path after its last slash, e.g. "/storage/doc/a.pdf"
                    // gives "a.pdf"; the content Uri is built from the row id.
                    PdfBean pdfBean = new PdfBean(
                        path.substring(path.lastIndexOf("/") + 1),
                        path,
                        size,
                        uri
                    );
                    pdfFiles.add(pdfBean);
                }
            } finally {
                // Closed in finally so the cursor is released even if a column lookup throws.
                cursor.close();
            }
        }

        return pdfFiles;
    }

    private void showAddTagDialog() {
        // Receives the current tag list; the callback swaps in the dialog's list and redraws both
        // the "add tag" text and the flow layout.
        new AddTagDialog(this, mArticleTagBeanItems, new AddTagDialog.TagCallBack() {
            @Override
            public void run(ArrayList<ArticleTagBean.ArticleTagBeanItem> data) {
                mArticleTagBeanItems = data;
                showFlowLayout(mArticleTagBeanItems.size());
                initFlowLayout(mArticleTagBeanItems.size());
            }
        }, null).show();
    }



    /**
     * tag is the number of chosen tags. The adapter works on a copy, with one empty placeholder
     * item added when there are fewer than 3 tags, to stand for the add icon.
     */
    private void initFlowLayout(int tag) {
        mInflater = LayoutInflater.from(this);
        final ArrayList<ArticleTagBean.ArticleTagBeanItem> strings = new ArrayList<>();
        strings.addAll(mArticleTagBeanItems);
        // Example: with 2 tags the copy holds 3 items, positions 0 and 1 show tag names and
        // position 2 shows the add icon; with 3 tags there is no placeholder.
        if(tag<3){
            strings.add(new ArticleTagBean.ArticleTagBeanItem());
        }

        mTagAdapter = new TagAdapter<ArticleTagBean.ArticleTagBeanItem>(strings) {
            @Override
            public View getView(FlowLayout parent, final int position, final ArticleTagBean.ArticleTagBeanItem item) {
                // Only with 1 or 2 tags does the placeholder get the add icon; with 0 tags the
                // layout is hidden by showFlowLayout anyway.
                if ( tag > 0 && tag < 3) {
                    if (position == tag) {
                        ImageView iv = (ImageView) mInflater.inflate(R.layout.iv1, mFlowLayout, false);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAddTagDialog();
                            }
                        });
                        return iv;
                    } else {
                        TextView tv = (TextView) mInflater.inflate(R.layout.tv5, mFlowLayout, false);
                        tv.setText(item.name);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the tapped tag from both the copy and the real list at
                                // the same position, then rebuilds the adapter so positions line
                                // up again.
                                strings.remove(position);
                                mArticleTagBeanItems.remove(position);
                                showFlowLayout(mArticleTagBeanItems.size());
                                initFlowLayout(mArticleTagBeanItems.size());
                            }
                        });
                        return tv;
                    }
                } else if (tag >=3) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv5, mFlowLayout, false);
                    tv.setText(item.name);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            strings.remove(position);
                            mArticleTagBeanItems.remove(position);
                            showFlowLayout(mArticleTagBeanItems.size());
                            initFlowLayout(mArticleTagBeanItems.size());
                        }
                    });
                    return tv;
                } else {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv5, mFlowLayout, false);
                    tv.setText(item.name);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            strings.remove(position);
                            mArticleTagBeanItems.remove(position);
                            showFlowLayout(mArticleTagBeanItems.size());
                            initFlowLayout(mArticleTagBeanItems.size());
                        }
                    });
                    return tv;
                }
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
    }

    /**
     * tag is the tag count: with none, only the "add tag" text shows; with any, only the flow
     * layout shows. Each visibility is set only when it differs.
     */
    private void showFlowLayout(int tag) {
        if(tag<1){
            if(mTvAddTag.getVisibility()!=View.VISIBLE)
                mTvAddTag.setVisibility(View.VISIBLE);
            if(mFlowLayout.getVisibility()!=View.GONE)
                mFlowLayout.setVisibility(View.GONE);
        }else{
            if(mTvAddTag.getVisibility()!=View.GONE)
                mTvAddTag.setVisibility(View.GONE);
            if(mFlowLayout.getVisibility()!=View.VISIBLE)
                mFlowLayout.setVisibility(View.VISIBLE);

        }
    }


    private void uploadFile(){
        // Captures this upload's sequence number; a later upload or a delete changes uploadSeq and
        // makes this one stale.
        final int seq = ++uploadSeq;
        // The retry button is hidden while an upload runs and shown again only by the failure
        // path.
        if(upload_tv.getVisibility()==View.VISIBLE){
            upload_tv.setVisibility(View.GONE);
        }
        ossManager.asyncPutPdf(this,path, (request, currentSize, totalSize) -> {
            // Multiplying before dividing keeps precision in long arithmetic; e.g. 512000 of
            // 2048000 bytes gives 51200000/2048000 = 25.
            int progress1 = (int) (100 * currentSize / totalSize);
            final String currentSizeStr = FileSizeUtil.FormetFileSize(currentSize)+"/"+totalSizeStr;
            Log.e("currentSizeStr","currentSizeStr="+currentSizeStr);
            // post queues the view updates on the main thread through the progress bar's handler.
            progress.post(() -> {
                speed_tv.setText(getResources().getString(R.string.uploading) + progress1 + "%");
                progress_tv.setText(currentSizeStr);
                progress.setProgress(progress1);
            });
            Log.e("currentSize","currentSize="+currentSize+"         totalSize="+totalSize);
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Ignores a success that belongs to an earlier upload or to a file the user has
                // deleted.
                if (seq != uploadSeq) {
                    return;
                }
                // The uploaded file's address is read back from the request's user metadata under
                // the key result_url; an empty value keeps sending blocked.
                result_url = request.getMetadata().getUserMetadata().get("result_url");
                speed_tv.setText(R.string.uploaded_successfully);
                progress_tv.setText(totalSizeStr);
                if(!TextUtils.isEmpty(title_et.getText().toString()) && !TextUtils.isEmpty(result_url)){
                    send_pdt_tv.setTextColor(Color.WHITE);
                    feiji_img.setBackgroundResource(R.drawable.feiji_icon);
                }else {
                    send_pdt_tv.setTextColor(Color.parseColor("#CCffffff"));
                    feiji_img.setBackgroundResource(R.drawable.feiji_unsend);
                }

                Log.e("currentSize","result_url="+result_url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.e("currentSize","result_url="+clientExcepion);
                // Clearing result_url keeps the send checks from accepting a failed file.
                result_url = "";
                speed_tv.setText(R.string.upload_failed);
                speed_tv.setTextColor(getResources().getColor(R.color.color_red_fail));
                progress_tv.setText(totalSizeStr);
                // The retry button is shown through the handler, so that change happens on the
                // main thread.
                Message message = new Message();
                message.what = 999;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there; it reacts only to
     * message code 999, sent by onFailure.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==999){
                upload_tv.setVisibility(View.VISIBLE);
            }

        }
    };

    private void updateArticlePdf() {
        // Sends the new file address, title, type and tag ids for the existing articleId; on code
        // 200 the screen closes.
        apiService.updatePdtArticle(accountID,doctorName,articleId,result_url,pdfTitle,type,mTagIdList)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        // Error handling is passed to HttpExceptionUtil; only its cancel path
                        // restores the send button and shows the error message.
                        HttpExceptionUtil.retrofitException(e, SendArticleActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                send_pdt_ll.setClickable(true);
                                CommonUtils.showToast(SendArticleActivity.this,e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase result) {
                        DissWeiXinLoading();
                        if(result.getCode()==200){
                            finish();
                        }else{
                            // Any code other than 200 keeps the screen open, re-enables sending
                            // and shows the server's message.
                            send_pdt_ll.setClickable(true);
                            CommonUtils.showToast(SendArticleActivity.this,result.getMsg());
                        }

                    }
                });

    }

    private void submitArticlePdf() {
        // Creates a new article from the uploaded file; on code 200 it posts a map with type 99 on
        // EventBus before closing.
        apiService.addPdtArticle(accountID,doctorName,result_url,pdfTitle,type,mTagIdList)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, SendArticleActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                send_pdt_ll.setClickable(true);
                                CommonUtils.showToast(SendArticleActivity.this,e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase result) {
                        DissWeiXinLoading();
                        if(result.getCode()==200){
                            Map<String,String> map = new HashMap<>();
                            map.put("type","99");
                            EventBus.getDefault().post(map);
                            finish();
                        }else{
                            // Same handling as the update path: the user can correct the input and
                            // send again.
                            send_pdt_ll.setClickable(true);
                            CommonUtils.showToast(SendArticleActivity.this,result.getMsg());
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and the scan screen's request code are handled; results from
        // pickPdfLauncher come through its own callback.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                // Only the first selected file is used; a null or empty selection leaves
                // everything unchanged.
                ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
                if (essFiles != null && essFiles.size() > 0) {
                    EssFile essFile = essFiles.get(0);
                    String name = essFile.getName();
                    path = essFile.getAbsolutePath();
                    // Same size rule as handlePdf: above 10 in unit 3 shows a toast and attaches
                    // nothing.
                    double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(path, 3);
                    if(fileOrFilesSize>10){
                        CommonUtils.showToast(SendArticleActivity.this,getResources().getString(R.string.more_tenM));
                    }else {
                        isSelect = false;
                        add_ll.setVisibility(View.GONE);
                        pdf_info_rel.setVisibility(View.VISIBLE);
                        // Here the readable size comes from EssFile's own File rather than from a
                        // content Uri.
                        totalSizeStr = FileSizeUtil.getAutoFileOrFilesSize(essFile.getFile());
                        Log.e("currentSize", "totalSizeStr=" + totalSizeStr);
                        path_tv.setText(name);
                        uploadFile();

                    }
                }
            }
        }
    }
}

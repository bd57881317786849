/*
 * Shows a bottom-anchored tag picker where the user picks up to three article tags in one of three
 * ways: from a paged list of all tags, from paged search results driven by the text box, or by
 * creating a new tag with the keyboard's Go action. The chosen tags live in one list, mStrings,
 * which the caller passes in and which the flow layout, both list adapters and the confirm handler
 * all read and change in place. Typing switches the dialog from the full list to the search panel,
 * and clearing the box switches back. Confirm hands the selection to a Java callback and, as JSON
 * text, to a JavaScript bridge function, then dismisses the dialog.
 */
package com.gartaro.mingjiaonline_doctor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaberia.jsbridge.library.JSFunction;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ArticleTagBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.TagAddAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagFlowLayout;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All view wiring and the first page requests happen in the constructor; nothing appears on screen
 * until show() is called.
 */
public class AddTagDialog {

    private final Dialog mDialog;
    private Activity mContext;
    private LayoutInflater mInflater;
    private RecyclerView mRecyclerView_search;
    private RecyclerView mRecyclerView_quanbu;
    private SmartRefreshLayout mSmartRefreshLayoutSearch;
    private SmartRefreshLayout mSmartRefreshLayoutQuanbu;
    /**
     * Rows of the search panel; created once, then only cleared or appended, so the adapter keeps
     * the same list reference.
     */
    private ArrayList<ArticleTagBean.ArticleTagBeanItem> mSearchList;
    /**
     * Rows of the full-list panel; like mSearchList, it is created once and never replaced.
     */
    private ArrayList<ArticleTagBean.ArticleTagBeanItem> mQuanbuList;
    private TagAddAdapter mRvSearchAdapter;
    private TagAddAdapter mRvQuanbuAdapter;
    private EditText mEditText;
    /**
     * Next page to request for the current search; initSearch resets it to 1, and each accepted
     * reply sets it to the server's pageNum plus one.
     */
    private int mNumSerch;
    private APIService mService;
    private TagAdapter<ArticleTagBean.ArticleTagBeanItem> mTagAdapter;
    private TextView mTvQueding;
    private LinearLayout mllQuanbu;
    private final JSFunction mSuccess;
    /**
     * Selected tags, shared by reference with the caller, the flow layout adapter and both
     * TagAddAdapters; addTagToFlowLayout caps it at three.
     */
    private ArrayList<ArticleTagBean.ArticleTagBeanItem> mStrings;
    /**
     * Next page of the full list; it only advances when a page comes back non-empty, so after an
     * empty page the next load-more asks for the same page again.
     */
    private int mNumQuanbu;
    /**
     * Latest text of the box, written on every edit and sent as the search query; it is null until
     * the first edit.
     */
    private String mSearchText;
    /**
     * Search generation counter: each new search bumps it and each request remembers its own
     * value, so replies to an older query are dropped instead of mixing into the current list.
     */
    private int mSearchSeq;
    private TagCallBack mTagCallBack;

    /**
     * The init order matters. The flow layout adapter and the edit text must exist before the two
     * list setups, because both lists receive mTagAdapter and mEditText. Both panels must exist
     * before showQuanBu and tagItemChange touch them. Building the two lists also fires their
     * first page requests, so network calls start before show().
     */
    public AddTagDialog(Activity context, ArrayList<ArticleTagBean.ArticleTagBeanItem> strings, TagCallBack tagCallBack, final JSFunction success) {
        mSuccess = success;
        mStrings = strings;
        mContext = context;
        mTagCallBack = tagCallBack;
        mInflater = LayoutInflater.from(mContext);
        mService = RetrofitManager.getInstance().getService();
        mDialog = new Dialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_addtag, null);
        mllQuanbu = view.findViewById(R.id.ll_quanbu);
        initFlowLayout(view);
        initEt(view);
        initRvSearch(context, view);
        initRvquanbu(context, view);
        view.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // Start on the full-list panel with the search panel hidden.
        showQuanBu(true);
        initQueDing(view);
        // Applies the three-tag rule to the list passed in; for example, a caller passing three
        // tags gets the box hidden from the start.
        tagItemChange();
        mDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 80 percent of the display height truncated to int; for example, a 2000 px tall
        // display gives 1600.
        p.height = (int) (d.getHeight() * 0.8);
        mDialog.setContentView(view);
    }

    /**
     * The confirm button acts only while the dialog is showing, so a second tap after dismissal
     * does nothing.
     */
    private void initQueDing(View view) {
        mTvQueding = (TextView) view.findViewById(R.id.tv_queding);
        mTvQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    if (mTagCallBack != null) {
                        // The Java callback receives the live selection list itself, the same
                        // object the dialog keeps changing.
                        mTagCallBack.run(mStrings);
                    }
                    if (mSuccess != null) {
                        // Each tag becomes an object with "id" and "name", with the numeric id
                        // written as a string. ArrayList.toString joins the JSONObject texts
                        // inside brackets with ", ", so two tags give text like
                        // [{"id":"5","name":"a"}, {"id":"9","name":"b"}], and no tags give [].
                        ArrayList<JSONObject> arrayList = new ArrayList<>();
                        Iterator<ArticleTagBean.ArticleTagBeanItem> iterator = mStrings.iterator();
                        while (iterator.hasNext()) {
                            ArticleTagBean.ArticleTagBeanItem next = iterator.next();
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("id", String.valueOf(next.id));
                                jb.put("name", next.name);
                                arrayList.add(jb);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String param = arrayList.toString();
                        mSuccess.execute(param);
                    }
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * With three or more selected tags, the keyboard is closed first and the box is hidden 150 ms
     * later on the posting thread. With fewer, the box is shown again at once. It runs after every
     * add or removal so the box follows the count.
     */
    public void tagItemChange() {//隐藏edtext
        int size = mStrings.size();
        if (size >= 3) {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditText.setVisibility(View.GONE);
                }
            }, 150);

        } else {
            mEditText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Uses the box's window token to close the keyboard, and returns quietly when no input method
     * service is available.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * true shows the full list and hides the search panel, and false does the reverse; a
     * visibility is written only when it differs from the current one.
     */
    private void showQuanBu(boolean yes) {
        if (yes) {
            if (mllQuanbu.getVisibility() != View.VISIBLE) {
                mllQuanbu.setVisibility(View.VISIBLE);
            }
            if (mSmartRefreshLayoutSearch.getVisibility() != View.GONE) {
                mSmartRefreshLayoutSearch.setVisibility(View.GONE);
            }
        } else {
            if (mllQuanbu.getVisibility() != View.GONE) {
                mllQuanbu.setVisibility(View.GONE);
            }
            if (mSmartRefreshLayoutSearch.getVisibility() != View.VISIBLE) {
                mSmartRefreshLayoutSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void initEt(View view) {
        mEditText = view.findViewById(R.id.et);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchText = s.toString();
                if (TextUtils.isEmpty(mSearchText)) {
                    showQuanBu(true);
                    mRvQuanbuAdapter.notifyDataSetChanged();

                } else {
                    initSearch();
                    showQuanBu(false);
                }

            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the Go action is handled; other actions return false so default handling
                // continues. An empty box consumes the action and just shows a toast.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handle = true;
                    // Reads the box directly, not mSearchText.
                    String tagName = mEditText.getText().toString();
                    if (TextUtils.isEmpty(tagName)) {
                        ToastUtils.showText(mContext, "请输入标签");
                        return true;
                    }
                    sendMessage(tagName);

                }
                return handle;
            }
        });
    }

    /**
     * Asks the server, on an io thread, to create a tag with the given name for the current
     * account, and handles the reply on the main thread. A reply without data changes nothing.
     * Request failures go to HttpExceptionUtil with empty reconnect handlers.
     */
    private void sendMessage(String str) {
        mService.newArticleTag(MyApplication.getInstance().accountID, str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<ArticleTagBean.ArticleTagBeanItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<ArticleTagBean.ArticleTagBeanItem> responseBase) {
                        ArticleTagBean.ArticleTagBeanItem data = responseBase.getData();
                        if (data != null) {
                            //查看是否已经有了标签
                            for (ArticleTagBean.ArticleTagBeanItem sItem : mStrings) {
                                if (TextUtils.equals(sItem.name, data.name)) {
                                    ToastUtils.showText(mContext, "标签已存在");


                                    // Clearing the box also fires afterTextChanged with empty
                                    // text, which already switches to the full list. The search
                                    // rows are emptied so stale results don't reappear on the next
                                    // search.
                                    mEditText.setText("");
                                    mSearchList.clear();
                                    mRvSearchAdapter.notifyDataSetChanged();
                                    showQuanBu(true);
                                    return;
                                }
                            }
                            // The three-tag cap can still refuse the tag here; the box and search
                            // rows are cleared either way.
                            addTagToFlowLayout(data);
                            mEditText.setText("");
                            mSearchList.clear();
                            mRvQuanbuAdapter.notifyDataSetChanged();
                            mRvSearchAdapter.notifyDataSetChanged();
                            showQuanBu(true);

                        }
                    }
                });
    }

    /**
     * Adds only while fewer than three tags are chosen. For example, at size 2 the tag is added,
     * the size becomes 3, and tagItemChange hides the box; at size 3 the only effect is a toast.
     */
    private void addTagToFlowLayout(ArticleTagBean.ArticleTagBeanItem str) {
        int size = mStrings.size();
        if (size < 3) {
            mStrings.add(str);
            mTagAdapter.notifyDataChanged();
            tagItemChange();
        } else {
            ToastUtils.showText(mContext, "最多添加三个标签");
        }
    }

    /**
     * Each chip shows one selected tag, and tapping a chip removes that tag from the selection.
     */
    private void initFlowLayout(View view) {
        TagFlowLayout tagFlowLayout = view.findViewById(R.id.id_flowlayout);
        mTagAdapter = new TagAdapter<ArticleTagBean.ArticleTagBeanItem>(mStrings) {
            @Override
            public View getView(FlowLayout parent, int position, ArticleTagBean.ArticleTagBeanItem s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv7,
                        tagFlowLayout, false);
                tv.setText(s.name);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read before removal so checkTag can still match it by name.
                        // notifyDataChanged rebuilds every chip, so positions captured by later
                        // clicks match the shortened list.
                        ArticleTagBean.ArticleTagBeanItem articleTagBeanItem = mStrings.get(position);
                        checkTag(articleTagBeanItem);
                        mStrings.remove(position);
                        notifyDataChanged();
                        tagItemChange();
                    }
                });
                return tv;
            }
        };
        tagFlowLayout.setAdapter(mTagAdapter);
    }

    /**
     * Clears the checked flag on every row, in both the search and full lists, whose name equals
     * the removed tag, so those rows stop showing as selected. Several rows with the same name are
     * all cleared, with one redraw per match.
     */
    private void checkTag(ArticleTagBean.ArticleTagBeanItem articleTagBeanItem) {
        for (ArticleTagBean.ArticleTagBeanItem beanItem : mSearchList) {
            if (TextUtils.equals(beanItem.name, articleTagBeanItem.name)) {
                beanItem.checked = false;
                mRvSearchAdapter.notifyDataSetChanged();
            }
        }
        for (ArticleTagBean.ArticleTagBeanItem beanItem : mQuanbuList) {
            if (TextUtils.equals(beanItem.name, articleTagBeanItem.name)) {
                beanItem.checked = false;
                mRvQuanbuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The full list allows load-more but not pull-to-refresh, and its first page is requested
     * immediately.
     */
    private void initRvquanbu(Context context, View view) {
        mSmartRefreshLayoutQuanbu = view.findViewById(R.id.refreshLayout_quanbu);
        mRecyclerView_quanbu = view.findViewById(R.id.rv_quanbu);
        LinearLayoutManager linearReservoirManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView_quanbu.setLayoutManager(linearReservoirManager);
        mRvQuanbuAdapter = new TagAddAdapter();
        // The adapter is given the shared selection, the chip adapter, the box and this dialog, so
        // row taps and chip taps change the same list.
        mRvQuanbuAdapter.setFlowLayout(mStrings, mTagAdapter, mEditText, this);
        mQuanbuList = new ArrayList<>();
        mRvQuanbuAdapter.setData(mQuanbuList);
        mRecyclerView_quanbu.setAdapter(mRvQuanbuAdapter);
        //禁止刷新
        mSmartRefreshLayoutQuanbu.setEnableRefresh(false);
        mSmartRefreshLayoutQuanbu.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initQuanbuNetData();
            }
        });
        initQuanbu();
    }

    /**
     * Restarts the full list from page 1 with no rows.
     */
    private void initQuanbu() {
        mNumQuanbu = 1;
        mQuanbuList.clear();
        initQuanbuNetData();
    }

    /**
     * Stops whichever search spinner is running; called on the completion, error and result paths
     * of a search request.
     */
    private void searchRefreshlayoutFinish() {
        if (mSmartRefreshLayoutSearch.isLoading()) {
            mSmartRefreshLayoutSearch.finishLoadMore();
        }
        if (mSmartRefreshLayoutSearch.isRefreshing()) {
            mSmartRefreshLayoutSearch.finishRefresh();
        }

    }

    private void quanbuRefreshlayoutFinish() {
        if (mSmartRefreshLayoutQuanbu.isLoading()) {
            mSmartRefreshLayoutQuanbu.finishLoadMore();
        }
        if (mSmartRefreshLayoutQuanbu.isRefreshing()) {
            mSmartRefreshLayoutQuanbu.finishRefresh();
        }
    }

    /**
     * Requests page mNumQuanbu of 10 tags with an empty query. Result codes other than 200 and
     * empty pages change nothing. For example, after two full pages the list holds 20 rows and the
     * counter is 3; a third page of 4 is inserted at positions 20 to 23, and the counter becomes
     * 4.
     */
    private void initQuanbuNetData() {
        mService.requestArticleTag(MyApplication.getInstance().accountID, mNumQuanbu, 10, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<ArticleTagBean>>() {
                    @Override
                    public void onCompleted() {
                        quanbuRefreshlayoutFinish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        quanbuRefreshlayoutFinish();

                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<ArticleTagBean> responseBase) {
                        quanbuRefreshlayoutFinish();

                        if (responseBase.getCode() == 200) {
                            ArticleTagBean data = responseBase.getData();
                            ArrayList<ArticleTagBean.ArticleTagBeanItem> dataList = data.data;
                            if (dataList != null && dataList.size() > 0) {

                                // The first page triggers a full redraw, while later pages
                                // announce only the inserted range so existing rows stay in place.
                                if (mNumQuanbu == 1) {
                                    mQuanbuList.addAll(dataList);
                                    mRvQuanbuAdapter.notifyDataSetChanged();
                                    mNumQuanbu++;
                                } else {
                                    int start = mQuanbuList.size();
                                    mQuanbuList.addAll(dataList);
                                    mRvQuanbuAdapter.notifyItemRangeInserted(start, dataList.size());
                                    mNumQuanbu++;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors the full-list setup for search results; its first search is sent during
     * construction, while mSearchText is still null.
     */
    private void initRvSearch(Context context, View view) {
        mSmartRefreshLayoutSearch = view.findViewById(R.id.refreshLayout_search);
        mRecyclerView_search = view.findViewById(R.id.rv_search);
        LinearLayoutManager linearReservoirManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView_search.setLayoutManager(linearReservoirManager);
        mRvSearchAdapter = new TagAddAdapter();
        mRvSearchAdapter.setFlowLayout(mStrings, mTagAdapter, mEditText, this);
        mSearchList = new ArrayList<>();
        mRvSearchAdapter.setData(mSearchList);
        mRecyclerView_search.setAdapter(mRvSearchAdapter);
        //禁止刷新
        mSmartRefreshLayoutSearch.setEnableRefresh(false);
        mSmartRefreshLayoutSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initSearchNetData();

            }
        });

        initSearch();


    }

    /**
     * Bumping mSearchSeq before the request turns every search reply already in flight into a
     * stale one.
     */
    private void initSearch() {
        mNumSerch = 1;
        mSearchSeq++;
        mSearchList.clear();
        initSearchNetData();
    }

    private void initSearchNetData() {
        // Like the full list, 10 per page, but filtered by the current query. Responses from an
        // earlier search are ignored.
        final int seq = mSearchSeq;
        mService.requestArticleTag(MyApplication.getInstance().accountID, mNumSerch, 10, mSearchText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<ArticleTagBean>>() {
                    @Override
                    public void onCompleted() {
                        if (seq != mSearchSeq) {
                            return;
                        }
                        searchRefreshlayoutFinish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        searchRefreshlayoutFinish();

                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<ArticleTagBean> responseBase) {
                        if (seq != mSearchSeq) {
                            return;
                        }
                        searchRefreshlayoutFinish();


                        if (responseBase.getCode() == 200) {
                            ArticleTagBean data = responseBase.getData();
                            ArrayList<ArticleTagBean.ArticleTagBeanItem> dataList = data.data;
                            // The page counter follows the server's pageNum, not mNumSerch. Page 1
                            // replaces the rows whether or not some were already present, and
                            // later pages append only when non-empty. For example, with 10 rows
                            // shown, a pageNum 2 reply of 10 items is inserted at positions 10 to
                            // 19, and the next request asks for page 3.
                            int num = data.pageNum;
                            if (num == 1) {
                                if (mSearchList.size() == 0) {
                                    mSearchList.addAll(dataList);
                                    mRvSearchAdapter.notifyDataSetChanged();
                                    mNumSerch = data.pageNum + 1;
                                } else {
                                    mSearchList.clear();
                                    mSearchList.addAll(dataList);
                                    mRvSearchAdapter.notifyDataSetChanged();
                                    mNumSerch = data.pageNum + 1;

                                }
                            } else {
                                if (dataList != null && dataList.size() > 0) {
                                    int start = mSearchList.size();
                                    mSearchList.addAll(dataList);
                                    mRvSearchAdapter.notifyItemRangeInserted(start, dataList.size());
                                    mNumSerch = data.pageNum + 1;
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Java-side receiver of the confirmed selection, called before the JavaScript function with
     * the same live list.
     */
    public interface TagCallBack {
        void run(ArrayList<ArticleTagBean.ArticleTagBeanItem> strings);

    }

}

/*
 * Draws a shared whiteboard on an Android view. Local touch strokes are drawn at once, sent
 * through a TransactionManager as start/move/end transactions and recorded per account. Peer
 * transactions arrive through onTransaction and are replayed on one DoodleChannel per sender, plus
 * a laser channel. Coordinates that are sent or stored are divided by the view width and height
 * and multiplied back on replay; touches are first mapped back through the pan/zoom matrix. The
 * per-account history in userDataMap backs undo, answers sync requests and keeps page-flip
 * records. In edit mode with a bitmap, touches pan and zoom (1x to 5x) instead of drawing;
 * init(sessionId, ...) must run before drawing or messaging.
 */
package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.rts.doodle.action.Action;
import com.gartaro.mingjiaonline_doctor.rts.doodle.action.MyFillCircle;
import com.gartaro.mingjiaonline_doctor.rts.doodle.action.MyPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 涂鸦画板，支持本地回退功能
 */

public class DoodleView extends View implements TransactionObserver, OnGestureListener {
    /**
     * Callback for page-flip transactions received from peers; onTransaction calls it without a
     * null check, so it must be set through init whenever flips can arrive.
     */
    public interface FlipListener {
        void onFlipPage(Transaction data);
    }

    // 笔迹步骤类型
    private static final byte STEP_START = 1;
    /**
     * Values compared with Transaction.getStep(); one stroke is a STEP_START, any number of
     * STEP_MOVE and a STEP_END.
     */
    private static final byte STEP_MOVE = 2;
    private static final byte STEP_END = 3;
    /**
     * Laser steps are only handled on the receiving side: each move replaces a single red circle
     * and the end removes it, and neither is stored in userDataMap.
     */
    private static final byte STEP_LASER_MOVE = 12;
    private static final byte STEP_LASER_END = 13;
    /**
     * Step value that saveUserData looks for when replacing an earlier page-flip record in an
     * account's history.
     */
    private static final byte STEP_FLIP = 14;

    /**
     * Destination and source rectangles for the background bitmap, recomputed on every draw by
     * drawHistoryActions.
     */
    private RectF targetRectf;
    private Rect sourceBitmap;
    /**
     * Per-account transaction history with coordinates stored as fractions of the view size;
     * trimmed by revoke, emptied entirely by clearAll, and sent out by sendSyncData.
     */
    private Map<String, List<Transaction>> userDataMap = new HashMap<>();


    public enum Mode {
        PAINT,      // 发送端
        PLAYBACK,   // 接收端
        BOTH        // 同时具备发送端、接收端能力
    }

    private FlipListener flipListener;

    /**
     * Created in init; every send method and paintBack, clear, sendSyncPrepare and sendFlipData
     * dereference it, so those require init first.
     */
    private TransactionManager transactionManager;

    /**
     * Optional background image; when non-null it is drawn under all strokes and also enables the
     * pan/zoom edit mode in onTouchEvent.
     */
    private Bitmap bitmap;

    private String sessionId;

    private final String TAG = DoodleView.class.getSimpleName();

    /**
     * Last stroke width and type set locally; initPlaybackChannel copies them into each newly
     * created peer channel.
     */
    private int paintSize;

    private int paintType;

    /**
     * Cached display rectangle: the view bounds mapped through matrix, refreshed by getDisplayRect
     * before each use.
     */
    private RectF rectF;

    /**
     * Only its isScaling state is read here, so onDrag ignores drags while a pinch is in progress.
     */
    private CustomGestureDetector mScaleDragDetector;

    /**
     * Handles touches in edit mode, feeding DoodleOnTouchLister for pan and zoom.
     */
    private DoodleTouchDetector doodleTouchDetector;

    /**
     * Pan/zoom transform applied to the canvas in drawHistoryActions and inverted for touch points
     * in the onPaintAction methods.
     */
    private Matrix matrix;

    /**
     * Scratch array for Matrix.getValues: index 0 is x scale, 2 is x translation, 4 is y scale and
     * 5 is y translation.
     */
    private float[] values;

    /**
     * Id of the pointer that started the current stroke; move and up events whose first pointer
     * has another id are rejected.
     */
    private int pointerId = -1;

    // 用于管理所有播放端或者所有触点的绘制通道
    private Map<String, DoodleChannel> playbackChannelMap = new HashMap<>();

    private DoodleChannel paintChannel;     // 绘制端的普通坐标的绘制通道

    private DoodleChannel laserChannel;     // 播放端的激光笔的绘制通道

    private int bgColor = Color.WHITE;
    private int paintColor = Color.BLACK;

    /**
     * Despite the names these hold the view width and height after onSizeChanged; they convert
     * between pixels and the 0..1 coordinates used in transactions, and stay 1 until the first
     * layout.
     */
    private float xZoom = 1.0f;
    private float yZoom = 1.0f;
    /**
     * Last point seen, used by isNewPoint to drop near-duplicate moves; onActionStart also resets
     * it.
     */
    private float lastX = 0;
    private float lastY = 0;

    /**
     * When false, onTouchEvent hands events to View and nothing is drawn or sent.
     */
    private boolean enableView = false;

    /**
     * Read by onTransaction to decide whether replaying the own history must be deferred; while
     * false it is posted 50 ms later.
     */
    private boolean isSurfaceViewCreated = false;

    /**
     * Set once the own history has been replayed, either from onTransaction or onResume, so
     * onResume does not replay it a second time.
     */
    private boolean isSyncAlready = false;

    @Override
    public void onDrag(float dx, float dy) {
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        getDisplayRect();
        // Only logs; the display rectangle is expected to cover the view fully, and the clamping
        // below restores that.
        if (rectF.left > 0 || rectF.right < getWidth() || rectF.top > 0 || rectF.bottom < getHeight()) {
            Log.e(">>>", "出问题了");
        }
        // When an edge is already pinned to the view and the drag would pull it inward, that
        // axis's movement is zeroed; if the other axis is also pinned in its drag direction, the
        // whole drag is dropped. The tests use exact equality, so they only fire after an earlier
        // clamp set the edge exactly.
        if (rectF.left == 0 && dx > 0) {
            if ((rectF.top == 0 && dy > 0) || (rectF.bottom == getHeight() && dy < 0)) {
                return;
            }
            dx = 0;
        } else if (rectF.right == getWidth() && dx < 0) {
            if ((rectF.top == 0 && dy > 0) || (rectF.bottom == getHeight() && dy < 0)) {
                return;
            }
            dx = 0;
        } else if (rectF.top == 0 && dy > 0) {
            if ((rectF.left == 0 && dx > 0) || (rectF.right == getWidth() && dx < 0)) {
                return;
            }
            dy = 0;
        } else if (rectF.bottom == getHeight() && dy < 0) {
            if ((rectF.left == 0 && dx > 0) || (rectF.right == getWidth() && dx < 0)) {
                return;
            }

            dy = 0;
        }

        // Clamp so no edge ends up inside the view. Example: left = -30 and dx = 50 gives left +
        // dx = 20 > 0, so dx becomes 30 and the left edge lands exactly on 0.
        if (rectF.left + dx > 0) {
            dx = -rectF.left;
        }

        if (rectF.right + dx < getWidth()) {
            dx = getWidth() - rectF.right;
        }

        if (rectF.top + dy > 0) {
            dy = -rectF.top;
        }

        if (rectF.bottom + dy < getHeight()) {
            dy = getHeight() - rectF.bottom;
        }
        matrix.postTranslate(dx, dy);
        invalidate();


    }
    /**
     * Toggled by reverseEditMode and reverMode; true (with a bitmap set) makes touches pan and
     * zoom instead of drawing.
     */
    boolean editMode = false;
    public void reverseEditMode(){
        editMode = !editMode;
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        matrix.getValues(values);
        float curZoom = values[0];
        if (curZoom <= 1.0f && scaleFactor <= 1.0f) return;
        if (curZoom >= 5.0f && scaleFactor >= 1.0f) return;
        if (curZoom * scaleFactor < 1.0f) scaleFactor = 1.0f / curZoom;
        if (curZoom * scaleFactor > 5.0f) scaleFactor = 5.0f / curZoom;
        // 转换成Matrix下的点
        float[] point = map(focusX, focusY);
        float fx = 0;
        float fy = 0;
        matrix.postScale(scaleFactor, scaleFactor, point[0], point[1]);
        // After scaling, the content may no longer cover the view; translate it back so the
        // left/top edge is at most 0 and the right/bottom edge at least the view size.
        getDisplayRect();
        if (rectF.left > 0) {
            fx = -rectF.left;
        } else if (rectF.right < getWidth()) {
            fx = getWidth() - rectF.right;
        }
        if (rectF.top > 0) {
            fy = -rectF.top;
        } else if (rectF.bottom < getHeight()) {
            fy = getHeight() - rectF.bottom;
        }
        matrix.postTranslate(fx, fy);
        invalidate();
    }

    /**
     * 将点转换到图片上坐标
     */
    private float[] map(float x, float y) {
        // Inverse of a scale-plus-translate matrix. Example: scale 2, translation -500, x = 300
        // gives (300 + 500) / 2 = 400.
        return new float[]{(x - values[2]) / values[0], (y - values[5]) / values[4]};
    }

    /**
     * 获取矩形区域
     */
    private void getDisplayRect() {
        if (rectF == null) {
            rectF = new RectF();
        }
        // Start from the view bounds and map them through matrix, giving where the full content
        // currently lies on screen.
        rectF.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(rectF);
    }

    public boolean isEnableView() {
        return enableView;
    }

    /**
     * Every constructor runs init() so the gesture detectors, matrix and scratch arrays exist
     * before any touch or draw.
     */
    public DoodleView(Context context) {
        super(context);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        targetRectf = new RectF();
        sourceBitmap = new Rect();
        mScaleDragDetector = new CustomGestureDetector(getContext(), this);
        doodleTouchDetector = new DoodleTouchDetector(this.getContext(), new DoodleOnTouchLister());
        matrix = new Matrix();
        values = new float[9];
    }

    public void reverMode(){
        editMode = !editMode;
    }

    /**
     * Returns the most recent page-flip transaction recorded for the current account by scanning
     * its history backwards, or null when there is none.
     */
    public Transaction getFlipTransaction(){
        if (userDataMap.size() > 0) {
            List<Transaction> myTransactions =
                    userDataMap.get(DemoCache.getAccount());
            if (myTransactions != null && myTransactions.size() > 0) {
                for (int i = myTransactions.size() - 1; i >= 0; i--) {
                    if (myTransactions.get(i).isFlip()) {
                        return myTransactions.get(i);
                    }
                }
            }
        }
    return null;
    }


    /**
     * Appends the transaction to the current account's history, creating the list on first use.
     */
    public void putFlipTransaction(Transaction transaction){
        List<Transaction> myTransactions =
                userDataMap.get(DemoCache.getAccount());
        if (myTransactions == null ){
            myTransactions = new ArrayList<>();
        }
        myTransactions.add(transaction);
        userDataMap.put(DemoCache.getAccount(),myTransactions);
    }

    /**
     * Marks the doodle view as initialized in TransactionCenter and builds the manager and
     * channels for the given mode. Only PAINT and BOTH get a local paintChannel, and only PLAYBACK
     * and BOTH register for incoming transactions; the laser channel always exists with size 10.
     * The final clearAll empties all history and strokes.
     */
    public void init(String sessionId, String myAccId, Mode mode, int canvasColor, int paintColor, Context context, FlipListener flipListener) {
        TransactionCenter.getInstance().setDoodleViewInited(true);
        this.sessionId = sessionId;
        this.flipListener = flipListener;
        transactionManager = new TransactionManager(sessionId, myAccId, context);

        if (mode == Mode.PAINT || mode == Mode.BOTH) {
            paintChannel = new DoodleChannel();
        }
        laserChannel = new DoodleChannel();
        laserChannel.setSize(10);
        if (mode == Mode.PLAYBACK || mode == Mode.BOTH) {
            transactionManager.registerTransactionObserver(this);
        }
        this.bgColor = canvasColor;
        this.paintColor = paintColor;
        if (paintChannel != null) {
            paintChannel.setColor(paintColor);
        }
        clearAll();
    }

    /**
     * Replays cached sync data for this session 50 ms later on the main thread. Own strokes go
     * onto paintChannel and each peer's onto its playback channel; the map is copied before
     * iterating and the cache is removed afterwards. The isSyncAlready check makes the replay
     * happen at most once.
     */
    public void onResume() {
        new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, List<Transaction>> dataList = TransactionCenter.getInstance().getSyncDataMap(sessionId);
                if (dataList != null) {
                    if (isSyncAlready) {
                        return;
                    }
                    isSyncAlready = true;
                    Map<String, List<Transaction>> tempDataList = new HashMap<>();
                    tempDataList.putAll(dataList);
                    for (Map.Entry<String, List<Transaction>> entry : tempDataList.entrySet()) {
                        if (entry.getKey().equals(DemoCache.getAccount())) {
                            onSyncMyTransactionsDraw(entry.getValue());
                        } else {
                            DoodleChannel receiveChann = initPlaybackChannel(entry.getKey());
                            for (Transaction data : entry.getValue()) {
                                onMultiTransactionsDraw(receiveChann, entry.getKey(), data);
                            }
                        }
                    }
                    clearSyncData();
                }
            }
        },50);
    }

    private void clearSyncData() {
        TransactionCenter.getInstance().getSyncCache().remove(sessionId);
        // Restores the local colour, since replaying own strokes through onSyncMyTransactionsDraw
        // can leave a recorded colour on paintChannel; this needs paintChannel, so it requires
        // PAINT or BOTH mode.
        paintChannel.paintColor = paintColor;
    }

    /**
     * Stops the manager, drops this session's sync cache and clears the initialized flag set by
     * init.
     */
    public void end() {
        if (transactionManager != null) {
            transactionManager.end();
        }
        Map<String, Map<String, List<Transaction>>> syncCache = TransactionCenter.getInstance().getSyncCache();
        if (syncCache != null) {
            syncCache.remove(sessionId);
        }
        TransactionCenter.getInstance().setDoodleViewInited(false);
    }

    public void setPaintColor(int paintColor) {
        // Incoming colours are plain RGB; the alpha is forced to opaque before use. This and the
        // other paint setters require paintChannel, which exists only in PAINT or BOTH mode.
        paintChannel.setColor(convertRGBToARGB(paintColor));
    }

    public void setPlaybackColor(DoodleChannel channel, int paintColor) {
        channel.setColor(convertRGBToARGB(paintColor));
    }

    public void setPaintSize(int size) {
        // Non-positive sizes are ignored; the size is also remembered so later peer channels start
        // with it.
        if (size > 0) {
            this.paintChannel.paintSize = size;
            this.paintSize = size;
        }
    }

    public void setPaintType(int type) {
        this.paintChannel.setType(type);
        this.paintType = type;
    }

    public void setEraseType(int eraseType) {
        // Erasing uses the canvas background colour, so it paints over strokes in bgColor.
        paintChannel.setEraseType(bgColor, eraseType);
    }

    public void setEnableView(boolean enableView) {
        this.enableView = enableView;
    }

    // 绘制端的回退
    public boolean paintBack() {
        // Undoes the last finished local stroke, then sends a revoke even if nothing was removed;
        // the result tells whether a stroke was removed locally.
        if (paintChannel == null) {
            return false;
        }
        boolean result = back(DemoCache.getAccount(), true);
        transactionManager.sendRevokeTransaction();
        return result;
    }

    public void clear() {
        // Clears everything locally, including peer strokes, then tells peers to clear this
        // account's strokes.
        clearAll();
        transactionManager.sendClearSelfTransaction();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the view size used to scale coordinates to and from the 0..1 range used in
        // transactions.
        xZoom = w;
        yZoom = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void sendSyncPrepare() {
        transactionManager.sendSyncPrepareTransaction();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableView) {

            // In edit mode with a background image, the gesture detector consumes the event for
            // panning and zooming and nothing is drawn.
            if(editMode&&bitmap!=null){
                return doodleTouchDetector.onTouchEvent(event);
            }

            // The action is compared unmasked, so the pointer-up case only matches when the
            // pointer at index 0 lifts; all coordinates come from pointer index 0.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_CANCEL) {
                return false;
            }
            float xx = event.getX(0);
            float yy = event.getY(0);
            Log.i(TAG, "x=" + xx + ", y=" + yy);
            switch (action) {
                case MotionEvent.ACTION_POINTER_UP:
                    onPaintActionEnd(xx, yy);
                    break;
                case MotionEvent.ACTION_DOWN:
                    pointerId = event.getPointerId(0);
                    onPaintActionStart(xx, yy);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int mpid = event.getPointerId(0);
                    if (mpid != pointerId) {
                        return false;
                    }
                    onPaintActionMove(xx, yy);
                    break;
                case MotionEvent.ACTION_UP:
                    int upid = event.getPointerId(0);
                    if (upid != pointerId) {
                        return false;
                    }
                    onPaintActionEnd(xx, yy);
                    break;
            }
            // Returning true consumes the event so the view keeps receiving the rest of the
            // gesture.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void onPaintActionStart(float x, float y) {
        if (paintChannel == null) {
            return;
        }
        // Maps the screen point into unzoomed content pixels. Example: view 1000x800 shown at 2x
        // with left = -500 and top = -400; a touch at (300, 200) gives ((300 + 500) / 2000 * 1000,
        // (200 + 400) / 1600 * 800) = (400, 300).
        getDisplayRect();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float xx = x - rectF.left;
        float yy = y - rectF.top;
        xx = xx / rectF.width() * viewWidth;
        yy = yy / rectF.height() * viewHeight;


        // Draws with pixel coordinates but sends and records them divided by the view size; with
        // the example above that is (0.4, 0.375), so peers with other screen sizes scale it back
        // to their own.
        onActionStart(xx, yy);
        transactionManager.sendStartTransaction(xx / xZoom, yy / yZoom,
                paintChannel.paintColor);

        saveUserData(DemoCache.getAccount(), new Transaction(STEP_START, xx / xZoom, yy / yZoom,
                paintChannel.paintColor), false, false, false);
    }

    private void onPaintActionMove(float x, float y) {
        if (paintChannel == null) {
            return;
        }
        // Drops moves within 0.1 px of the last point on both axes; the check uses the raw screen
        // coordinates before mapping.
        if (!isNewPoint(x, y)) {
            return;
        }

        getDisplayRect();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float xx = x - rectF.left;
        float yy = y - rectF.top;
        xx = xx / rectF.width() * viewWidth;
        yy = yy / rectF.height() * viewHeight;
        onActionMove(xx, yy);
        transactionManager.sendMoveTransaction(xx / xZoom, yy / yZoom,
                paintChannel.paintColor);

        saveUserData(DemoCache.getAccount(), new Transaction(
                        STEP_MOVE, xx / xZoom, yy / yZoom,
                        paintChannel.paintColor),
                false, false, false);

    }

    /**
     * Ends the local stroke, sends the end point and records it; the point is not added to the
     * drawn path.
     */
    private void onPaintActionEnd(float x, float y) {
        if (paintChannel == null) {
            return;
        }
        getDisplayRect();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float xx = x - rectF.left;
        float yy = y - rectF.top;
        xx = xx / rectF.width() * viewWidth;
        yy = yy / rectF.height() * viewHeight;
        onActionEnd();
        transactionManager.sendEndTransaction(xx / xZoom, yy / yZoom,
                paintChannel.paintColor);

        saveUserData(DemoCache.getAccount(), new Transaction(
                STEP_END, xx / xZoom, yy / yZoom, paintChannel.paintColor), false, false, false);
    }

    @Override
    public void onTransaction(String account, final List<Transaction> dataList) {
        // A sync batch whose first entry belongs to this account is the own history coming back;
        // it is redrawn on paintChannel and nothing else in the batch is dispatched.
        if (dataList.size() > 0 && dataList.get(0).isSync() && dataList.get(0).getUid().equals(DemoCache.getAccount())) {
            if (!isSurfaceViewCreated) { // 需要在surfaceCreated之后执行
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSyncMyTransactionsDraw(dataList);
                    }
                },50);
            } else {
                onSyncMyTransactionsDraw(dataList);
            }
            isSyncAlready = true;
            return;
        }
        // Steps below only set this flag; one postInvalidate is issued after the whole batch.
        invalidate = false;
        DoodleChannel receiveChann = initPlaybackChannel(account);
        for (Transaction data : dataList) {
            if (data == null) {
                continue;
            }
            if (data.isRevoke()) {
                back(account, false);
            } else if (data.isClearSelf()) {
                // A peer's clear-self clears every channel and all recorded history here,
                // including the local strokes.
                clearAll();
            } else if (data.isClearAck()) {
                // 清屏确认无需处理
            } else if (data.isSyncRequest()) {
                // Answers a peer's sync request by sending every account's recorded history to
                // that peer.
                sendSyncData(account);
            } else if (data.isSyncPrepare()) {
                clearAll();
                transactionManager.sendSyncPrepareAckTransaction();
            } else if (data.isFlip()) {
                LogUtil.i(TAG,"receive flip msg");
                flipListener.onFlipPage(data);
            } else {
                onMultiTransactionsDraw(receiveChann, account, data);
            }
        }
        if (invalidate) {
            postInvalidate();
            invalidate = false;
        }
    }

    /**
     * Returns the peer's channel, creating it on first use with the current local size and type;
     * its colour is set later from each stroke's start step.
     */
    private DoodleChannel initPlaybackChannel(String account) {
        DoodleChannel doodleChannel;
        if (playbackChannelMap.get(account) == null) {
            doodleChannel = new DoodleChannel();
            doodleChannel.paintSize = this.paintSize;
            doodleChannel.setType(this.paintType);
            playbackChannelMap.put(account, doodleChannel);
        } else {
            doodleChannel = playbackChannelMap.get(account);
        }
        return doodleChannel;
    }

    private void onActionStart(float x, float y) {
        DoodleChannel channel = paintChannel;
        if (channel == null) {
            return;
        }
        lastX = x;
        lastY = y;
        channel.action = new MyPath(x, y,
                channel.paintColor, channel.paintSize);
        postInvalidate();
    }

    /**
     * A move with no stroke in progress starts a new one at that point, so the path is never null
     * when onMove runs.
     */
    private void onActionMove(float x, float y) {
        DoodleChannel channel = paintChannel;
        if (channel == null) {
            return;
        }
        if (channel.action == null) {
            onActionStart(x, y);
        }
        channel.action.onMove(x, y);
        postInvalidate();
    }

    private void onActionEnd() {
        DoodleChannel channel = paintChannel;
        if (channel == null) {
            return;
        }
        // Only committed strokes in actions can be removed by back; the live stroke is kept
        // separate until now.
        if (channel.action != null) {
            channel.actions.add(channel.action);
            channel.action = null;
        }
    }

    // 画板重进，历史数据自己画
    private void onSyncMyTransactionsDraw(List<Transaction> dataList) {
        // Each stroke's recorded RGB colour temporarily replaces the local colour, and the
        // original is restored after the loop; coordinates are scaled back from 0..1 to pixels.
        // Requires paintChannel.
        int iPaintColor = paintChannel.paintColor;
        for (Transaction data : dataList) {
            int step = data.getStep();
            switch (step) {
                case STEP_START:
                    paintChannel.paintColor = convertRGBToARGB(data.getRgb());
                    onActionStart(data.getX() * xZoom, data.getY() * yZoom);
                    break;
                case STEP_MOVE:
                    onActionMove(data.getX() * xZoom, data.getY() * yZoom);
                    break;
                case STEP_END:
                    onActionEnd();
                    break;
                default: {
                }
            }
        }
        paintChannel.paintColor = iPaintColor;
    }

    private void onMultiTransactionsDraw(DoodleChannel doodleChannel, String account, Transaction data) {
        if (data == null || doodleChannel == null) {
            return;
        }
        int step = data.getStep();
        switch (step) {
            // The laser channel holds one circle at a time; a laser end removes it.
            case STEP_LASER_END:
                laserChannel.action = null;
                invalidate = true;
                break;
            case STEP_LASER_MOVE:
                laserChannel.action = null;
                laserChannel.action = new MyFillCircle(data.getX() * xZoom, data.getY() * yZoom,
                        Color.RED, laserChannel.paintSize, 10);
                invalidate = true;
                break;
            case STEP_START:
                // A start that arrives while a stroke is still open commits the open stroke first
                // so it stays on screen.
                if (doodleChannel.action != null) {
                    doodleChannel.actions.add(doodleChannel.action);
                }
                // Drawing steps are recorded in the sender's history so revoke can trim them and
                // sync requests can forward them.
                saveUserData(account, data, false, false, false);
                setPlaybackColor(doodleChannel, data.getRgb());
                doodleChannel.action = new MyPath(data.getX() * xZoom, data.getY() * yZoom,
                        doodleChannel.paintColor, doodleChannel.paintSize);
                invalidate = true;
                break;
            case STEP_MOVE:
                saveUserData(account, data, false, false, false);
                if (doodleChannel.action != null) {
                    doodleChannel.action.onMove(data.getX() * xZoom, data.getY() * yZoom);
                }
                invalidate = true;
                break;
            // No redraw is flagged here because the finished path was already drawn as the live
            // action.
            case STEP_END:
                if (doodleChannel.action != null) {
                    doodleChannel.actions.add(doodleChannel.action);
                    doodleChannel.action = null;
                }
                saveUserData(account, data, false, false, false);
                break;
            default: {
            }
        }
    }

    // 存储用户最近的一次绘制导致笔迹序列的信息
    private void saveUserData(String account,
                              Transaction data,
                              boolean isRevoke,
                              boolean isClearAll,
                              boolean isFlip) {

        List<Transaction> myTransactions = userDataMap.get(account);

        // Revoke pops entries from the end up to and including the last STEP_START, removing the
        // latest stroke. Example: [S, M, M, E, S, M, E] loses E and M, then S, leaving [S, M, M,
        // E].
        if (isRevoke) {
            if (myTransactions != null) {
                while (myTransactions.size() > 0 && myTransactions.get(myTransactions.size() - 1).getStep() != STEP_START) {
                    myTransactions.remove(myTransactions.size() - 1);
                }
            }

            if (myTransactions != null && myTransactions.size() > 0) {
                myTransactions.remove(myTransactions.size() - 1);
            }
            userDataMap.put(account, myTransactions);
        } else if (isClearAll) {
            userDataMap.clear();
        } else if (isFlip) {
            // A flip replaces the first STEP_FLIP record found with the new one appended at the
            // end; otherwise data is simply appended.
            if (myTransactions != null) {
                for (Transaction transaction : myTransactions) {
                    if (transaction.getStep() == STEP_FLIP) {
                        myTransactions.remove(transaction);
                        break;
                    }
                }
                myTransactions.add(data);
            } else {
                myTransactions = new ArrayList<>();
                myTransactions.add(data);
            }
            userDataMap.put(account, myTransactions);
        }
        else {
            if (myTransactions == null) {
                myTransactions = new ArrayList<>();
                myTransactions.add(data);
            } else {
                myTransactions.add(data);
            }
            userDataMap.put(account, myTransactions);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHistoryActions(canvas);
        super.onDraw(canvas);
    }

    private void drawHistoryActions(Canvas canvas) {
        // The background colour is drawn before the matrix is applied so it always fills the view,
        // while the bitmap and every stroke are panned and zoomed.
        canvas.drawColor(bgColor);
        canvas.concat(matrix);
        int width = getWidth();
        int height = getHeight();
        if (bitmap != null) {
            // Fits the bitmap inside the view, keeping its aspect ratio and centring it. Example:
            // view 1000x800, bitmap 500x500: scales 2 and 1.6, so 1.6 is used, the image is
            // 800x800 and offsets are (100, 0).
            float scaleW = width * 1.0f / bitmap.getWidth();
            float scaleH = height * 1.0f / bitmap.getHeight();
            float scale = Math.min(scaleW, scaleH);
            float offsetX = (width - scale * bitmap.getWidth()) * 0.5f;
            float offsetY = (height - scale * bitmap.getHeight()) * 0.5f;
            targetRectf.set(offsetX, offsetY, offsetX + scale * bitmap.getWidth(), offsetY + scale * bitmap.getHeight());
            sourceBitmap.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

            canvas.drawBitmap(bitmap, sourceBitmap, targetRectf, null);
        }

        try{
            // Iterates over a copy of the peer channel map, and any exception from drawing is
            // caught and printed so the local and laser layers below are still drawn.
            Map<String, DoodleChannel> playbackChannels = new ConcurrentHashMap<>();
            playbackChannels.putAll(playbackChannelMap);
            for (Map.Entry<String, DoodleChannel> entry : playbackChannels.entrySet()) {
                DoodleChannel doodleChannel = entry.getValue();
                if (doodleChannel != null && doodleChannel.actions != null) {
                    for (Action act : doodleChannel.actions) {
                        act.onDraw(canvas);
                    }
                    if (doodleChannel.action != null) { // 实时的
                        doodleChannel.action.onDraw(canvas);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Draw order sets layering: peer strokes first, then local strokes, then the laser circle
        // on top.
        if (paintChannel != null) {
            if (paintChannel.actions != null) {
                for (Action act : paintChannel.actions) {
                    act.onDraw(canvas);
                }
                if (paintChannel.action != null) { // 实时的
                    paintChannel.action.onDraw(canvas);
                }
            }
        }
        if (laserChannel != null) {
            if (laserChannel.action != null) {
                laserChannel.action.onDraw(canvas);
            }
        }
    }

    /**
     * Removes the last committed stroke of the local channel (isPaint) or of the peer's channel,
     * trims the same stroke from that account's history and requests a redraw; returns false when
     * there is no channel or no stroke.
     */
    private boolean back(String account, boolean isPaint) {
        DoodleChannel doodleChannel;
        if (isPaint) {
            doodleChannel = paintChannel;
        } else {
            doodleChannel = playbackChannelMap.get(account);
        }
        if (doodleChannel == null) return false;
        if (doodleChannel.actions == null || doodleChannel.actions.size() <= 0) {
            return false;
        }
        doodleChannel.actions.remove(doodleChannel.actions.size() - 1);
        saveUserData(account, null, true, false, false);
        postInvalidate();
        invalidate = true;
        return true;
    }

    /**
     * Clears the recorded history for all accounts, then the committed and live strokes of every
     * peer channel and of the local channel; the laser circle is left as is.
     */
    public void clearAll() {
        saveUserData(DemoCache.getAccount(), null, false, true, false);
        for (Map.Entry<String, DoodleChannel> entry : playbackChannelMap.entrySet()) {
            clear(entry.getValue(), false);
        }
        clear(paintChannel, true);
    }

    private void clear(DoodleChannel channel, boolean isPaint) {
        // For the local channel the argument is ignored and paintChannel is used; a missing
        // channel is a no-op.
        if (isPaint) {
            channel = paintChannel;
        }
        if (channel == null) {
            return;
        }
        if (channel.actions != null) {
            channel.actions.clear();
        }
        channel.action = null;
        postInvalidate();
        invalidate = true;
    }


    /**
     * Set by drawing steps, back and clear; onTransaction reads it to issue a single
     * postInvalidate per batch.
     */
    boolean invalidate = false;

    private boolean isNewPoint(float x, float y) {
        if ((Math.abs(x - lastX) <= 0.1f) && (Math.abs(y - lastY) <= 0.1f)) {
            return false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Sends one sync transaction per recorded account, each carrying that account's whole history,
     * to the given peer.
     */
    public void sendSyncData(String to) {
        for (String account : userDataMap.keySet()) {
            transactionManager.sendSyncTransaction(to, account, 1, userDataMap.get(account));
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // Only stores the bitmap; unlike setImageView it does not request a redraw.
        this.bitmap = bitmap;
    }

    /**
     * Gesture listener used in edit mode; it pans and zooms the matrix with the same clamping
     * rules as onDrag and onScale.
     */
    class DoodleOnTouchLister extends TouchGestureDetector.OnTouchGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are previous minus current position, so they are negated to get the
            // movement of the content.
            float dx = -distanceX;
            float dy = -distanceY;

            getDisplayRect();
            if (rectF.left > 0 || rectF.right < getWidth() || rectF.top > 0 || rectF.bottom < getHeight()) {
                Log.e(">>>", "出问题了");
            }
            // Same pinned-edge handling as onDrag: a drag pulling a pinned edge inward is dropped
            // or reduced to the other axis, and true is still returned so the event counts as
            // handled.
            if (rectF.left == 0 && dx > 0) {
                if ((rectF.top == 0 && dy > 0) || (rectF.bottom == getHeight() && dy < 0)) {
                    return true;
                }
                dx = 0;
            } else if (rectF.right == getWidth() && dx < 0) {
                if ((rectF.top == 0 && dy > 0) || (rectF.bottom == getHeight() && dy < 0)) {
                    return true;
                }
                dx = 0;
            } else if (rectF.top == 0 && dy > 0) {
                if ((rectF.left == 0 && dx > 0) || (rectF.right == getWidth() && dx < 0)) {
                    return true;
                }
                dy = 0;
            } else if (rectF.bottom == getHeight() && dy < 0) {
                if ((rectF.left == 0 && dx > 0) || (rectF.right == getWidth() && dx < 0)) {
                    return true;
                }

                dy = 0;
            }

            if (rectF.left + dx > 0) {
                dx = -rectF.left;
            }

            if (rectF.right + dx < getWidth()) {
                dx = getWidth() - rectF.right;
            }

            if (rectF.top + dy > 0) {
                dy = -rectF.top;
            }

            if (rectF.bottom + dy < getHeight()) {
                dy = getHeight() - rectF.bottom;
            }
            matrix.postTranslate(dx, dy);
            invalidate();

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetectorApi27 detector) {
            // Same 1x to 5x clamp as onScale; when the limit is already reached the event is still
            // reported as handled.
            float scale = detector.getScaleFactor();

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            matrix.getValues(values);
            float curZoom = values[0];
            if (curZoom <= 1.0f && scale <= 1.0f) return true;
            if (curZoom >= 5.0f && scale >= 1.0f) return true;
            if (curZoom * scale < 1.0f) scale = 1.0f / curZoom;
            if (curZoom * scale > 5.0f) scale = 5.0f / curZoom;
            // 转换成Matrix下的点
            float[] point = map(focusX, focusY);
            float fx = 0;
            float fy = 0;
            matrix.postScale(scale, scale, point[0], point[1]);
            getDisplayRect();
            if (rectF.left > 0) {
                fx = -rectF.left;
            } else if (rectF.right < getWidth()) {
                fx = getWidth() - rectF.right;
            }
            if (rectF.top > 0) {
                fy = -rectF.top;
            } else if (rectF.bottom < getHeight()) {
                fy = getHeight() - rectF.bottom;
            }
            matrix.postTranslate(fx, fy);
            invalidate();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetectorApi27 detector) {
            return true;
        }
    }

    public void setImageView(Bitmap bitmap){
        this.bitmap = bitmap;
        postInvalidate();
    }

    /**
     * Sends the page flip to peers and records it in the own history, replacing an earlier flip
     * record, so getFlipTransaction can find it.
     */
    public void sendFlipData(String target,int sourcePosition,int page,int flipMode){
        transactionManager.sendFlipTransaction(target,sourcePosition,
               page, flipMode);
        saveUserData(DemoCache.getAccount(),new Transaction().makeFlipTranscation(target,sourcePosition,page,flipMode),false,false,true);
    }

    /**
     * rgb-->ARGB
     */
    public int convertRGBToARGB(int color) {
        // Keeps the low 24 bits as red, green and blue and forces full alpha. Example: 0x00FF0000
        // becomes 0xFFFF0000, and any alpha already in the input is discarded.
        return Color.argb(0xFF,
                0xFF & (color >> 16),
                0xFF & (color >> 8),
                0xFF & (color >> 0));
    }


}

package com.gartaro.mingjiaonline_doctor.rts.doodle;

/**
 * 白板的一条指令：笔迹点（开始/移动/结束，坐标为画板宽高的比例）、撤销、清屏、同步、翻页等
 */
public class Transaction {
    static final byte STEP_START = 1;
    static final byte STEP_MOVE = 2;
    static final byte STEP_END = 3;
    static final byte STEP_REVOKE = 4;
    static final byte STEP_CLEAR_SELF = 6;
    static final byte STEP_CLEAR_ACK = 7;
    static final byte STEP_SYNC_REQUEST = 8;
    static final byte STEP_SYNC_PREPARE = 10;
    static final byte STEP_SYNC_PREPARE_ACK = 11;
    static final byte STEP_FLIP = 14;

    private byte step;
    private float x;
    private float y;
    private int rgb;
    //同步数据：笔迹所属账号
    private String uid;
    private boolean sync;
    private int end;
    private String docId;
    private int currentPageNum;
    private int pageCount;
    private int type;

    public Transaction() {
    }

    public Transaction(byte step, float x, float y, int rgb) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
    }

    Transaction makeStep(byte step) {
        this.step = step;
        return this;
    }

    public Transaction makeClearSelfTransaction() {
        return makeStep(STEP_CLEAR_SELF);
    }

    public Transaction makeSyncRequestTransaction() {
        return makeStep(STEP_SYNC_REQUEST);
    }

    public Transaction makeFlipTranscation(String docId, int currentPageNum, int pageCount, int type) {
        this.docId = docId;
        this.currentPageNum = currentPageNum;
        this.pageCount = pageCount;
        this.type = type;
        return makeStep(STEP_FLIP);
    }

    //转为发给他人的同步数据
    Transaction makeSyncTransaction(String uid, int end) {
        Transaction t = new Transaction(step, x, y, rgb);
        t.docId = docId;
        t.currentPageNum = currentPageNum;
        t.pageCount = pageCount;
        t.type = type;
        t.uid = uid;
        t.end = end;
        t.sync = true;
        return t;
    }

    public int getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRgb() {
        return rgb;
    }

    public String getUid() {
        return uid;
    }

    public String getDocId() {
        return docId;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isRevoke() {
        return step == STEP_REVOKE;
    }

    public boolean isClearSelf() {
        return step == STEP_CLEAR_SELF;
    }

    public boolean isClearAck() {
        return step == STEP_CLEAR_ACK;
    }

    public boolean isSyncRequest() {
        return step == STEP_SYNC_REQUEST;
    }

    public boolean isSyncPrepare() {
        return step == STEP_SYNC_PREPARE;
    }

    public boolean isFlip() {
        return step == STEP_FLIP;
    }
}

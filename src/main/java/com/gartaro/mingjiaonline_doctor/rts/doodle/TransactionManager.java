package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个白板会话的指令发送
 */
public class TransactionManager {
    private final String sessionId;
    private final String toAccount;

    public TransactionManager(String sessionId, String toAccount, Context context) {
        this.sessionId = sessionId;
        this.toAccount = toAccount;
    }

    public void registerTransactionObserver(TransactionObserver observer) {
        TransactionCenter.getInstance().registerObserver(sessionId, observer);
    }

    private void send(Transaction transaction) {
        TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, Collections.singletonList(transaction));
    }

    public void sendStartTransaction(float x, float y, int rgb) {
        send(new Transaction(Transaction.STEP_START, x, y, rgb));
    }

    public void sendMoveTransaction(float x, float y, int rgb) {
        send(new Transaction(Transaction.STEP_MOVE, x, y, rgb));
    }

    public void sendEndTransaction(float x, float y, int rgb) {
        send(new Transaction(Transaction.STEP_END, x, y, rgb));
    }

    public void sendRevokeTransaction() {
        send(new Transaction().makeStep(Transaction.STEP_REVOKE));
    }

    public void sendClearSelfTransaction() {
        send(new Transaction().makeClearSelfTransaction());
    }

    public void sendSyncPrepareTransaction() {
        send(new Transaction().makeStep(Transaction.STEP_SYNC_PREPARE));
    }

    public void sendSyncPrepareAckTransaction() {
        send(new Transaction().makeStep(Transaction.STEP_SYNC_PREPARE_ACK));
    }

    public void sendFlipTransaction(String docId, int currentPageNum, int pageCount, int type) {
        send(new Transaction().makeFlipTranscation(docId, currentPageNum, pageCount, type));
    }

    //把账号account的笔迹作为同步数据发给to
    public void sendSyncTransaction(String to, String account, int end, List<Transaction> transactions) {
        if (transactions == null || transactions.isEmpty()) return;
        List<Transaction> list = new ArrayList<>(transactions.size());
        for (Transaction t : transactions) list.add(t.makeSyncTransaction(account, end));
        TransactionCenter.getInstance().sendToRemote(sessionId, to, list);
    }

    public void end() {
        TransactionCenter.getInstance().registerObserver(sessionId, null);
    }
}

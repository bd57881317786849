/*
 * Callback that receives a URL string with a list of Transaction objects.
 */
package com.gartaro.mingjiaonline_doctor.rts.doodle;

import java.util.List;

public interface TransactionObserver {
    void onTransaction(String url,List<Transaction> transactions);
}

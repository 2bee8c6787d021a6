package com.bridetra.platform.single.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bridetra.platform.single.channel.OrderDbManager;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.pending.PendingOrderManager;
import com.bridetra.platform.single.ui.DKContainerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Background run that follows the pending card orders until the server settles them. One
 * instance per card kind is kept in Constants (syncTask, orderQueryTask); a new thread runs it
 * only while its state is INVALID, i.e. not running.
 * <p>
 * Every QUERY_INTERVAL_MS it asks the server (4, queryOrderById) for each order taken from
 * PendingOrderManager. Status 3 (paid) goes to the game as 3010, status 2 (failed) as 3011, and
 * both are stored in order_info. An order still pending after MAX_QUERIES goes to the game as
 * 3011 too, but stays unfinished in order_info, so the game's order query can find it paid later.
 */
public class SyncTask implements Runnable, HttpCallback {

    /**
     * INVALID means no run is active, so a new thread may start one.
     */
    public enum State {
        INVALID, RUNNING
    }

    private static final String QUERY_URL = "https://api.example/standalone/queryOrderById";
    /**
     * With 2000 ms between rounds and 5 queries, an order that stays pending is given up after
     * about 10 s of sleeping, plus up to 30 s of waiting per query.
     */
    private static final long QUERY_INTERVAL_MS = 2000;
    private static final int MAX_QUERIES = 5;
    /** How long one query may wait for its answer. */
    private static final long ANSWER_TIMEOUT_MS = 30000;

    private Context context;
    /**
     * volatile because the running thread writes it and whoever decides to start a new run reads
     * it.
     */
    private volatile State state = State.INVALID;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Object answerLock = new Object();
    /**
     * Guarded by answerLock. answered separates a null answer that arrived from no answer yet.
     */
    private boolean answered;
    private OrderQueryResponse answer;

    public SyncTask(Context context) {
        this.context = context;
    }

    public State getState() {
        return state;
    }

    @Override
    public void run() {
        state = State.RUNNING;
        // Kept across rounds. Orders not yet settled stay here and are joined by those added
        // since.
        List<OrderInfo> orders = new ArrayList<OrderInfo>();
        // Settled orders are removed, so the map holds only the orders still being followed.
        Map<OrderInfo, Integer> queries = new HashMap<OrderInfo, Integer>();
        PendingOrderManager pending = PendingOrderManager.getInstance();
        while (true) {
            // under the manager's lock, so an order added meanwhile is either taken here or
            // finds the task INVALID and starts a new run
            synchronized (pending) {
                orders.addAll(pending.takeAll());
                if (orders.isEmpty()) {
                    state = State.INVALID;
                    return;
                }
            }
            // The first query also waits this interval, so a new order is never queried at once.
            SystemClock.sleep(QUERY_INTERVAL_MS);
            for (Iterator<OrderInfo> it = orders.iterator(); it.hasNext(); ) {
                OrderInfo order = it.next();
                OrderQueryResponse reply = query(order);
                // An error code, a failed request or a timeout all count as status 1 (still
                // pending), and each uses up one of the MAX_QUERIES.
                int status = reply != null && reply.getErrorCode() == 0 ? reply.getOrderStatus() : 1;
                int count = queries.containsKey(order) ? queries.get(order) + 1 : 1;
                queries.put(order, count);
                // After the fifth query, an order that is still pending is reported with status 1.
                // report turns this into 3011 without storing it.
                if (status == 3 || status == 2 || count >= MAX_QUERIES) {
                    it.remove();
                    queries.remove(order);
                    report(order, status);
                }
            }
        }
    }

    /**
     * Asks the server for the order's status; null when no answer came.
     */
    private OrderQueryResponse query(OrderInfo order) {
        // Any channel other than "yeepay" is queried as a game card.
        DKOrderPayChannelData channel = "yeepay".equals(order.payChannel)
                ? DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY
                : DKOrderPayChannelData.DK_ORDER_CHANNEL_GAMECARD;
        // The request is sent while holding the lock, so an answer from another thread waits until
        // wait() releases it. This means answered cannot be set before it is reset.
        synchronized (answerLock) {
            answered = false;
            answer = null;
            HttpClient2.getInstance().request(QUERY_URL, 4,
                    JsonBuilder.getInstance().buildOrderQueryRequest(order.orderId, channel), this);
            // A deadline instead of a single wait, so an early wakeup waits only for the time that
            // is left.
            long end = System.currentTimeMillis() + ANSWER_TIMEOUT_MS;
            while (!answered && System.currentTimeMillis() < end) {
                try {
                    answerLock.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. The order then counts as unanswered unless
                    // the answer has already come.
                    break;
                }
            }
            return answer;
        }
    }

    /**
     * Called from the HttpCallback methods. It wakes the query waiting in query().
     */
    private void answer(OrderQueryResponse response) {
        synchronized (answerLock) {
            answer = response;
            answered = true;
            answerLock.notifyAll();
        }
    }

    /**
     * Gives the game the order's result on the main thread, as the card views do: the loading
     * dialog goes, and a paid order also closes the pay container.
     */
    private void report(final OrderInfo order, final int status) {
        // Posted to the main looper because it touches the activity and the game's callbacks. It
        // runs later, while the loop goes on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DKOrderInfoData data = new DKOrderInfoData();
                data.setDkOrderId(order.orderId);
                data.setDkOrderPrice(order.getPrice());
                data.setDkOrderProductId(order.productId);
                data.setDkOrderPayChannel("yeepay".equals(order.payChannel)
                        ? DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY
                        : DKOrderPayChannelData.DK_ORDER_CHANNEL_GAMECARD);
                data.setPayChannelString(order.payChannel);
                // Only a settled status is written to order_info. An order that was given up keeps
                // its stored status.
                if (status == 3 || status == 2) {
                    data.setDkOrderStatus(status == 3 ? DKOrderStatus.DK_ORDER_STATUS_SUCCESS
                            : DKOrderStatus.DK_ORDER_STATUS_FAIL);
                    OrderDbManager.getInstance(context).updateOrderStatus(order.orderId, String.valueOf(status));
                }
                // getActivity must return the container here, because hideLoading and finishView
                // are called on it directly.
                DKContainerActivity activity = AppManager.getInstance().getReporter().getActivity();
                activity.hideLoading();
                AppManager.getInstance().getReporter().getEventRouter()
                        .handleRechargeResult(status == 3 ? 3010 : 3011, data);
                if (status == 3) {
                    activity.finishView(false);
                }
            }
        });
    }

    @Override
    public void onNetResponse(int reqTag, BaseResponse response, int len) {
        // The cast assumes the client parses tag 4 into an OrderQueryResponse.
        answer((OrderQueryResponse) response);
    }

    @Override
    public void onNetResponseErr(int reqTag, int method, int errCode, String msg) {
        answer(null);
    }

    @Override
    public void onDownloadProgress(long total, long loaded, int reqTag) {
    }

    @Override
    public void onCallbackError(CallbackError e, int reqTag) {
        answer(null);
    }
}

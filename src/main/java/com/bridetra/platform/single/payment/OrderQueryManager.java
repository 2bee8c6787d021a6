/*
 * Queries the server for one order's status and reports it as a result JSON string through an
 * IDKSDKCallBack. The shared singleton holds one order at a time. setOrderParams must be called
 * before start, and the callback it stores receives the answer to request id 4 sent through
 * HttpClient2.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;

public class OrderQueryManager implements HttpCallback
										,PaymentStarter {

	private String orderId = "";
	private int payChannel;
	private IDKSDKCallBack callback;

	private Context context = null;

	private static OrderQueryManager instance;

	private OrderQueryManager() {

	}

	public synchronized static OrderQueryManager getInstance() {
		if (instance == null) {
			instance = new OrderQueryManager();
		}
		return instance;
	}

	@Override
	public void onDownloadProgress(long total, long progress, int progressState) {
		
	}

	@Override
	public void onNetResponseErr(int requestId, int state, int errorCode, String msg) {
		// Any network error for the query yields code 4001 with status "0"; callback is null, and
		// this call throws, if setOrderParams was never called.
		if(requestId == 4) {
			String responseStr = JsonBuilder.getInstance().buildResultJson(4001,"0");
			callback.onResponse(responseStr);
		}
	}

	@Override
	public void onNetResponse(int requestId, BaseResponse response, int statusCode) {
		if (requestId == 4) {
			OrderQueryResponse orderQueryResponse = (OrderQueryResponse) response;
			String responseStr = "";
			// A nonzero error code leaves responseStr empty, so the callback then gets an empty
			// string; code 0 gives 4000 with the trimmed order status.
			if(orderQueryResponse.getErrorCode()==0) {
				String status = String.valueOf(orderQueryResponse.getOrderStatus()).trim();

				responseStr = JsonBuilder.getInstance().buildResultJson(4000,status);
			}
			callback.onResponse(responseStr);
		}
	}

@Override
	public void onCallbackError(CallbackError result, int taskId) {
		
	}


	@Override
	public void start(Context context) {
		this.context = context;
		// The int channel is mapped to DKOrderPayChannelData before the request body is built.
		String orderQueryRequest = JsonBuilder.getInstance().buildOrderQueryRequest(orderId, DKOrderPayChannelData.valueOf(payChannel));
		HttpClient2.getInstance().request("https://api.example/standalone/queryOrderById", 4, orderQueryRequest, this);
	}

	public void setOrderParams(String orderId, int payChannel, IDKSDKCallBack callback) {
		this.orderId = orderId;
		this.payChannel = payChannel;
		this.callback = callback;
	}

}

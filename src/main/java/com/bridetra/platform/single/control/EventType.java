/*
 * Lists the event kinds that views and controllers pass to each other, including navigation, login
 * and several payment flows; of these, ViewStackManager.handleEvent acts only on
 * ET_BackToLastView.
 */
package com.bridetra.platform.single.control;

/**
 * 各种事件类型
 */
public enum EventType {
	ET_DoUserLoginAction, //用户登陆
	ET_GOLoginView, //跳转到登陆界面
	ET_BackToLastView, //返回上一级
	
	/* 充值相关事件开始 */
	ET_ConfirmSendSMS, //弹出确认短信支付的界面
	ET_GOAlipayView, //跳转到支付宝的界面
	ET_GOWoReaderView,
	ET_GOCPWoShopView,
	ET_UploadYeeCardPay,
	ET_UploadEndPay,
	ET_StartYeeCardPay,
	ET_EndYeeCardPay,
	ET_UploadGameCardPay, //游戏点卡
	ET_UploadGameCardPayEnd,
	ET_StartGameCardPay,
	ET_EndGameCardPay,
	ET_ControlMainPayView,
	ET_TransverseToOther,
	ET_TransverseToSMS,  //短信的横屏显示
	ET_GOCMMMView,
	ET_GOCMGBView,
	ET_GOTencentMMView ,
	/* 充值相关事件结束 */
	ET_CM_YBK_VIEW
}

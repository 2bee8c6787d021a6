/*
 * Gives each screen a fixed integer id. ViewController forwards results only for ids strictly
 * between 100 and 200, so only payment views 101 to 116 reach the router, while recommend, upgrade
 * and account views do not.
 */
package com.bridetra.platform.single.control;

public enum ViewType {
	/**
	 * 充值相关界面
	 */

	VT_PayMainBaseView(101), VT_PayMainSMSView(104), VT_PayMMGBView(103), VT_PayCPWoShopView(
			105), VT_PayWoReadView(106), VT_PayMainOtherView(107), VT_PayMainPrepaidCardView(
			108), VT_PayMainGameCardView(109), VT_PayQuickpayView(110), VT_PayQuickpayDefaultView(
			111), VT_PayCMMMView(112), VT_PayCMGBView(113), VT_PayYBKView(114), VT_PayVerifyIDView(
			115), VT_VerifyView(116), VT_RecommendMainView(200), VT_ApkUpgradeManagerView(
			201),

	VT_Accountlogin(300), VT_AccountPhoneFastReg(301), VT_AccountReg(302), VT_AccountForgetPwd(
			304), VT_AccountModifyPwd(305),

	VT_Type_MAX(1000);

	/**
	 * 自定义唯一标示，类型
	 */
	private final int viewId;

	ViewType(int id) {
		this.viewId = id;
	}

	public int getViewId() {
		return viewId;
	}
}

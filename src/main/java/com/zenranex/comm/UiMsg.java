/*
 * Integer codes used as handler message values between the activity and platform layers; for
 * example, IamMT sends RE_LOGIN_BAIDU when the Baidu account changes. Codes are grouped by hex
 * range: small values below 0xc2 for network and tip dialogs, 0xfb00 upward for web page, edit box
 * and view widgets, 0xa00 upward for platform actions, 0xb00 upward for payment and server
 * results, 0xd00 for HD resource downloads and 0xf00 for the update flow. All values here are
 * distinct, which a switch on the message code relies on.
 */
package com.zenranex.comm;

public class UiMsg {

    /**
     * These two-hex-digit codes sit well below the 0xa00 platform range, so 0xa0 and 0xa00 do not
     * collide.
     */
    public static final int NETWORKERROR = 0xc1;
    public static final int LOGIN_OVERTIME = 0xb2;
    public static final int WIFIERROR = 0xb1;
    public static final int MAIL_WINDOW = 0xb0;
    public static final int TIP1 = 0xa0;
    public static final int FU_KUAN = 0xb3;
    public static final int TIP2 = 0xa1;
    /**
     * REFRESH_WEB_PAGE takes 0xfb03 and HIDE_WEB_PAGE 0xfb02, so the numbers do not follow
     * declaration order; check the whole range before adding a code.
     */
    public final static int OPEN_EDITBOX = 0xfb00;
    public final static int SHOW_WEB_PAGE = 0xfb01;
    public final static int REFRESH_WEB_PAGE = 0xfb03;
    public final static int HIDE_WEB_PAGE = 0xfb02;
    public final static int HIDE_EDITBOX = 0xfb04;

    public final static int MPVIEW_INIT = 0xfb05;
    public final static int MPVIEW_SHOW = 0xfb06;
    public final static int MPVIEW_HIDE = 0xfb07;
    public final static int MPVIEW_ADDONE = 0xfb08;
    public final static int SHOW_TCL_DIALOG = 0xfb09;
    public final static int SHOW_TOAST = 0xfb0A;

    /**
     * 平台交互信息发送
     */
    /**
     * 初始化
     */
    public final static int INIT_PLATFORM = 0xa00;
    /**
     * 登陆
     */
    public final static int LOGIN_PLATFORM = 0xa01;
    /**
     * 进入社区
     */
    public final static int ENTER_PLATFORM = 0xa02;
    /**
     * 进入BBS
     */
    public final static int ENTER_BBS = 0xa03;
    /**
     * 购买道具
     */
    public final static int BUY_ITEM = 0xa04;

    /**
     * 发送微博消息
     */
    public final static int SHARE_WEIBO = 0xa05;

    /**
     * 重新登陆
     */
    public final static int RE_LOGIN = 0xa07;

    /**
     * 上传数据
     */
    public final static int SEND_DATA = 0xa06;

    // qq登录使用
    /**
     * 通知重登陆，传账号资料
     */
    public final static int RE_LOGIN_QQ_ACCOUNT = 0xa08;

    /**
     * 通知重登陆，无账号资料
     */
    public final static int RE_LOGIN_QQ = 0xa09;

    /**
     * 充值成功后，生成订单成功
     */
    public static final int PAY_SUCCESS = 0xb01;

    /**
     * 注册成功
     */
    public static final int REGISTER_SUCCESS = 0xb00;

	/**
	 * 91平台重登陆
	 */
	public final static int RE_LOGIN_91 = 0xa10;

	/**
	 * 等级升级
	 */
	public final static int  GET_USER_LVUP_SUCCESS=0xa13;

	/**
	 * This falls among the platform codes 0xa10 to 0xa14, next to the re-login values.
	 */
	public final static int  GET_CHANGE_ACCOUNT=0xa14;

	public final static int  SESSIONINVALID=0xa12;

	/**
	 * IamMT's floating-window listener sends this when the SDK reports result code 0.
	 */
	public final static int  RE_LOGIN_BAIDU=0xa11;

	/**
	 * 获取服务器信息成功
	 */
	public static final int GET_SERVER_INFO_SUCCESS = 0xb02;
	/**
	 * 支付宝客户端签名成功
	 */
	public final static int ALIPAY_TASK = 0xb03;
	/**
	 * 请求支付宝权限
	 */
	public final static int REQUEST_ALIPAY_TASK = 0xb04;
	/**
	 * 支付宝写入ip信息
	 */
	public final static int START_LISTENING = 0xb05;
	/**
	 *开启下载HD资源
	 */	
	public final static int STARTDOWNLOAD_HD_RESOURCES = 0xd00;

	
	/**
	 * 停止下载HD资源
	 */
	public final static int STOPDOWNLOAD_HD_RESOURCES = 0xd01;
	/**
	 *  下载HD资源
	 */
	public final static int DOWNLOAD_HD_RESOURCES = 0xd02;


	/**
	 * 统计点击事件code
	 */
	public static final int TDCPA_EVENT = 0xff021;

	/**
	 * The update codes run consecutively from 0xf00 to 0xf06, so the next free value in this group
	 * is 0xf07.
	 */
	public static final int MT_ASK_UPDATE = 0xf00;
	public static final int MT_CHECK_UPDATE = 0xf01;
	public static final int MT_NO_UPDATE = 0xf02;
	public static final int MT_NOSPACE_UPDATE = 0xf03;
	public static final int MT_DLPROGRESS_UPDATE = 0xf04;
	public static final int MT_DLFINISH_UPDATE = 0xf05;
	public static final int MT_DLFAIL_UPDATE = 0xf06;
}

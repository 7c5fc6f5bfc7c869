package com.valnoto.memorandum.neveryday.bean

/**
 * A plain class, not a data class, so equality is by reference and there is no generated copy() or
 * field-listing toString(). All fields are read-only and non-null. Money-like totals such as earn,
 * walletBalance and withdrawalTotal are Strings, while coin counts are Ints. Yes/no flags such as
 * isVip and realNameStatus are Ints, but newRegisterUser and showSignBtn are Booleans.
 */
class UserBean(
    val WxUnionid: String,
    val activeDayCnt: Int, // 总活跃天数
    val addTime: String, // 加入时间
    val appSource: String,
    val cash: Int,
    val channel: String, // 注册渠道
    val cleanupTotal: String, // 清理总次数
    val code: String, // 用于注册后的写入 邀请码
    val coin: Int, // 金币
    val deleted: Int,
    val earn: String, // 总共赚取余额
    val earnBalance: String, // 任务累计赚取金额
    val earnPhase: Int, // 收入阶段
    val fantasyValue: Int, // 星星数量
    val finishedAppFuncCnt: Int, // 使用APP功能总次数
    val headPicture: String, // 用户头像
    val id: Int, // 用户唯一 id
    val idCardNumber: String, // 身份证号
    val inTime: String,
    val inviteCode: String, // 邀请码
    val isNewbieGuide: Int, // 是否完成新手引导
    val isPlatform: Int, // 注册来源
    val isVip: Int, // 是否VIP用户
    val loginStatus: Int, //  是否在线
    val luckyDrawNumber: Int, // 拥有拼图数量
    val luckyTurntablePlayNumber: Int, // 转盘可游玩次数
    val mobileDevice: String, // 手机设备
    val myBonusTreeProgressPercent: String,
    val newMessage: Int, // 新消息
    val newRegisterUser: Boolean, // 是否是新用户
    val nickname: String, // 昵称
    val outTime: String,
    val phoneNumber: String, // 手机号
    val plantTreeNumber: Int, // 种树次数
    val playNumber: Int, //可游戏次数
    val playTotalNumber: Int, // 累计游戏次数
    val realName: String, // 真实姓名
    val realNameStatus: Int, // 是否实名认证
    val remindState: Int, // 备忘录通知开关状态
    val shareNumber: Int, // 分享次数
    val shareQrCodeImage: String, // 专属二维码
    val showSignBtn: Boolean, // 是否显示签到
    val todayCoin: Int, // 今日获得金币
    val token: String,
    val updateTime: String,
    val useDays: Int,
    val uuid: String,
    val vipEndTime: String, // vip 时间
    val walletBalance: String, // 钱包总额
    val waterValue: Int,
    val withdrawalTotal: String, // 提现总金额
    val wxNumber: String, // 微信号
    val wxOpenid: String,
    val wxOpenid2: String,
    val wxUnionid2: String,
    val yesterdayCoin: Int, // 昨天获得金币
    val zfbAccount: String, // 支付宝账号
    val vipSurplusDays:Int // vip 剩余天数
)

/*
 * Collects the HTTP endpoint strings for a stock trading and community app. A few private base
 * addresses are joined with fixed paths when the class is initialized, and each nested class
 * groups the finished addresses for one feature area, such as simulated trading, favourites,
 * posts, login, chat or payments. The isInner flag picks between two hosts for the API base
 * URL_Web, the page base WEB and the OTA address. The quote, K-line, data and image bases stay
 * fixed in either mode. All fields except URL_Image_Host are compile-time constants, so any code
 * that reads them gets the literal text built in when it is compiled; no instance or method is
 * involved.
 */
package com.daldafen.stock.constant;

/**
 *          接口地址信息
 */
public class HttpUrlTable{
	
	// 是否是内网
	private static final boolean isInner = false;
	/**
	 * The NW pair is chosen only when isInner is true. With isInner false as declared, URL_Web and
	 * WEB resolve to the ZS pair. Because isInner is a compile-time constant, that choice is
	 * settled when this class is compiled, not at run time.
	 */
	private static final String URL_WEB_NW = "http://10.1.16.108:6080/api/";
	private static final String WEB_NW = "http://10.1.16.108/";
	/**
	 * The ZS bases are the ones in effect while isInner is false. Each API base ends with a slash,
	 * so the paths appended below start without one, and base plus path always gives a single
	 * separator between them.
	 */
	private static final String URL_WEB_ZS = "http://api.example:6080/api/";
	private static final String WEB_ZS = "http://wap.example/";
	/**
	 * The quote, news and K-line bases are not switched by isInner. Info, Quote and StockChart
	 * reach the same hosts in either mode through URL_Quote, URL_News and URL_Kline.
	 */
	private static final String URL_Quote_ZS = "http://quote.example:8080/cmd";
	private static final String URL_News_ZS = "http://quoteinfo.example:8080/info";
	private static final String URL_Kline_ZS = "http://kline.example:8080/cmd";
	private static final String URL_Image_ZS = "http://image.example/";
	
	/**
	 * URL_Data is likewise independent of isInner; within this class only Report.GetStockMoney is
	 * built on it.
	 */
	public static final String URL_Data = "http://quoteinfo.example:8008/";
	public static final String URL_Image = "http://image.example/";
	/**
	 * Serves as the default for URL_Image_Host. That field is read from the system properties
	 * once, when HttpUrlTable is first initialized, so a property set after that moment is not
	 * seen. Unlike every other field here it is not a compile-time constant.
	 */
	public static final String URL_Image_IP = "http://203.0.113.10:8080/";
	/** The image server that URL_Image_IP names, or the one the setting stock.image.ip names instead. */
	public static final String URL_Image_Host = System.getProperty("stock.image.ip", URL_Image_IP);
	/**
	 * A conditional over constant operands is itself a constant expression. So URL_Web, and every
	 * URL_Web + path field below, is a constant variable whose text is copied into each calling
	 * class at compile time. Flipping isInner or editing a base therefore takes effect only once
	 * the callers are recompiled too, not just this class.
	 */
	private static final String URL_Web = isInner ? URL_WEB_NW :URL_WEB_ZS;
	/**
	 * Public aliases of the private ZS bases, so that Info, Quote and StockChart share one
	 * definition of each host.
	 */
	public static final String URL_Quote = URL_Quote_ZS;
	public static final String URL_News = URL_News_ZS;
	public static final String URL_Kline = URL_Kline_ZS;
	/**
	 * WEB is the base for the browser page addresses in Web, kept apart from the API base URL_Web;
	 * both follow the same isInner switch.
	 */
	private static final String WEB = isInner ? WEB_NW :WEB_ZS;

	/**
	 * 升级检查
	 */
	public class OTA {
		/**
		 * OTA keeps both of its hosts public and picks OTAUrlNew with the same isInner flag, so it
		 * switches together with URL_Web.
		 */
		public static final String URL_OTA_ZS = "http://ota.example/cmd";
		public static final String URL_OTA_NW = "http://10.2.110.81/cmd";
		public static final String OTAUrlNew = isInner ? URL_OTA_NW : URL_OTA_ZS;
	}
	
	/**
	 * These nested classes are inner (non-static) classes, yet their fields are read as
	 * HttpUrlTable.Info.X without any instance. Before Java 16 an inner class could only declare
	 * static fields that are compile-time constants, which every field here is. A new field built
	 * from URL_Image_Host or from a method call would not compile in them on those older releases.
	 */
	public class Info				//环境配置信息
	{
		// 行情
		public static final String StockPVUrl = URL_Web + "mobile/stockpv/getall";				//股票排行信息
		/**
		 * F10Url and NewsUrl are plain aliases of the quote and news bases, with no path appended.
		 */
		public static final String F10Url = URL_Quote;
		public static final String NewsUrl = URL_News;
	}
	
	/**
	 * 模拟交易、炒股竞赛
	 */
	public class Trade {
		/**
		 * Trade endpoints all sit under the simstock and simstockrank paths of URL_Web, except
		 * AccountTalkList, which points into the community topic service.
		 */
		public static final String CreateAccount = URL_Web + "simstock/matchsignup";					//创建账号并报名
		public static final String GetMatchInfosUrl = URL_Web + "simstock/matchinfosbyuserid";			//根据用户id获取炒股竞赛列表
		public static final String MatchInfoUrl = URL_Web + "simstock/matchinfobymatchid";				//炒股竞赛信息***
		public static final String AccountInfoUrl = URL_Web + "simstock/accountinfobyaccountid";	 		//账户信息-根据accountid
		public static final String AccountStockinfos = URL_Web + "simstock/accountstockinfosbyaccountid";  //账户股票信息
		public static final String OrderInfosByAccountID = URL_Web + "simstock/orderinfosbyaccountid";  //账户委托信息***
		public static final String GetOrdersByDate = URL_Web + "simstock/orderinfosbyaccountidorderdate"; //账户委托信息,当天或者历史三个月

		
		public static final String AddAccountMoney = URL_Web + "simstock/accountinjection";	         //增加账户资金
		/**
		 * Holds the same value as UserComb.uptTradeState. The two are separate constants, so a
		 * change to this path has to be made in both places.
		 */
		public static final String AccountLockStatusChange = URL_Web + "simstock/accountlockstatusupdate";  //账户锁定更新
		public static final String GetAccountInfoByUserID = URL_Web + "simstock/accountinfoswithadditioninfobyuserid";  //用户Id获取账户信息
		public static final String OrderDelete = URL_Web + "simstock/orderdelete";  //删除委托交易
		public static final String GetAccountInfoByMid = URL_Web + "simstock/AccountInfosWithAdditionInfoByMatchIdUserId"; //获取未参加比赛的账户列表
		public static final String GetMatchRankByAccountID = URL_Web + "simstockrank/getmatchrank";  //根据账户id获取竞赛得分
		public static final String GetMatchRank = URL_Web + "simstockrank/getkmatchrankyieldlist"; //根据用户Id-账户id获取炒股竞赛排行列表
		public static final String OrderSellInsert = URL_Web + "simstock/ordersellinsert";	 			//卖出交易委托添加
		public static final String OrderBuyInsert = URL_Web + "simstock/orderbuyinsert";	 					//买入交易委托添加

		public static final String TradeRecordList = URL_Web + "simstock/tradinginfosbyaccountid";  //账户交易信息
		public static final String TradeDealList = URL_Web + "simstock/dealinfosbyaccountid";  //交易成交信息
		public static final String GetTradeStocks = URL_Web + "simstock/accountstockdetailinfosbyaccountidsortbyyield";  //按收益率排序的账户持仓股票
		
		public static final String DayProfitChartUrl = URL_Web + "simstockrank/getdetailday";  //获取账户日内盈亏信息
		public static final String AccountTalkList = URL_Web + "mobile/community/topictwitter/getsbyrealtopic";  //获取账户话题列表

	}
	
	/**
	 * 自选股
	 */
	public class UserStock {
		/**
		 * The favourite-list endpoints share the favor/ prefix. The four entries from GetStockSign
		 * on move to community/userstockstat/ instead.
		 */
		public static final String GetUserStock = URL_Web + "favor/getfavorstr";			//获取自选股
		public static final String GetUserStockInfos = URL_Web + "favor/getfavorInfo";		//获取自选股详细信息
		public static final String SortUserStock = URL_Web + "favor/changeorderfavor";
		public static final String AddUserStock = URL_Web + "favor/addfavor";				//添加自选股
		public static final String DelUserStock = URL_Web + "favor/delfavor";				//移除自选股
		public static final String SetUserWarn = URL_Web + "favor/setwarn";					//设置自选股预警
		public static final String DelUserWarn = URL_Web + "favor/delwarn";					//移除自选股预警
		public static final String GetUserkWarnById = URL_Web + "favor/getwarnbyuser";		// “我”-查询所有给设置预警的自选股
		public static final String FavorSync = URL_Web + "favor/favorsync";		// 预警股 和 登陆账号同步
		
		// 柱子标识关联接口
		public static final String GetStockSign = URL_Web + "community/userstockstat/getsign"; 	// 获取柱子信息
		public static final String GetStockStatInfos = URL_Web + "community/userstockstat/gets";// 获取柱子标识列表
		public static final String StockSign = URL_Web + "community/userstockstat/sign";		// 设置股票标识
		public static final String GetStcokStatInfo = URL_Web + "community/userstockstat/get";		// 获取股票标识
	}
	
	/**
	 * 交易账户组合
	 */
	public class UserComb {
		public static final String GetStockComb = URL_Web + "simstockhot/getrecommend";					//股票界面跟谁买推荐
		public static final String GetStockCombByCode = URL_Web + "mobile/simstock/accountinfosbystockcode";					//根据股票代码查询买该股票的账号
		/**
		 * This path ends with a slash, unlike its neighbours, so any text a caller concatenates
		 * lands as a further path segment.
		 */
		public static final String GetHotCombRecom = URL_Web + "simstock/dealinfoswithaccountinfosforwebbyhot/";						// 热门组合交易记录列表
		public static final String uptTradeIntro = URL_Web + "simstock/accountintroupdate"; 										// 更新账户简介
		public static final String uptTradeName = URL_Web + "simstock/accountnameupdate";											// 更新账户名称
		public static final String uptTradeState = URL_Web + "simstock/accountlockstatusupdate";									// 更新账户状态
		public static final String GetUserTrade = URL_Web + "favoraccount/getfavoraccountuserforwebwithlastdealinfo";		// 获取我关注的账户
		public static final String GetUserTradeByIds = URL_Web + "simstock/accountinfoscardwithadditioninfowithlastdealinfobyaccountids";		// 获取我关注的账户多
		public static final String DelTrade = URL_Web + "favoraccount/delfavoraccount";
		public static final String AddTrade = URL_Web + "favoraccount/addfavoraccount";
		public static final String AddTrades = URL_Web + "favoraccount/addfavoraccounts";
		public static final String GetTopProfit = URL_Web + "simstock/tradinginfosbyaccountidsortbyyield";
		/**
		 * The three top-100 ranking lists differ only in their last path segment: by yield, by
		 * subscribers, or the plain ranking.
		 */
		public static final String GetCombByProf = URL_Web + "simstockrank/getmatchrankyieldtop100";
		public static final String GetCombByAdd = URL_Web + "simstockrank/getmatchranksubscriberstop100";
		public static final String GetCombByType = URL_Web + "simstockrank/getmatchranktop100";
		
		public static final String GetCombProfit = URL_Web + "simstock/accountstockdetailgaininfo";
		
		public static final String AddCombWarn = URL_Web + "favoraccount/addfavorspecial"; 		// 添加关注提醒
		public static final String DelCombWarn = URL_Web + "favoraccount/delfavorspecial"; 		// 删除关注提醒
		
		public static final String GetAccountByUserID = URL_Web + "simstock/accountinfoscardwithadditioninfobyuserid"; 		// 根据用户id获取账户
	}
	
	/**
	 * 组合动态
	 */
	public class CombInfo {
		/**
		 * CombStockInfo and CombBarnStock differ only by "detail" in the path, though they carry
		 * the same note. CombTradeDealById targets the path with a trailing 2, while
		 * CombAllDealById targets the mobile/ variant without it.
		 */
		public static final String CombStockInfo = URL_Web + "simstock/accountstockdetailinfobyaccountidstockcode"; // 持仓股票信息
		public static final String CombBarnStock = URL_Web + "simstock/accountstockinfobyaccountidstockcode"; // 持仓股票信息
		public static final String CombOperate = URL_Web + "simstock/dealinfosbyuseridfavor"; 		// 关注股票的组合交易信息
		public static final String CombOperateByIds = URL_Web + "simstock/DealInfosByAccountIds"; 			// 根据id获取动态信息
		public static final String CombRankInfo = URL_Web + "simstockrank/getbestmatchrankyield"; 	// 收益率排名
		public static final String CombTradeRecord = URL_Web + "simstock/tradinginfosbyaccountIdstockcode"; 			// 交易记录列表
		public static final String CombTradeDeal = URL_Web + "simstock/dealinfosbytradingid"; 			// 根据交易委托获组合交易成交列表
		public static final String CombTradeDealById = URL_Web + "simstock/dealinfosbyaccountidstockcode2"; 			// 根据组合Id股票代码获取所有成交
		public static final String CombWeiBoInfo = URL_Web + "mobile/community/twitter/getsusertopic"; 			// 获取用户的组合微博
		public static final String MathWeiBoInfo = URL_Web + "mobile/activity/gets"; 			// 获取比赛微博动态
		public static final String CombMonthProf = URL_Web + "simstockrank/getmonthstat"; 			// 组合月收益
		public static final String CombAllDealById = URL_Web + "mobile/simstock/dealinfosbyaccountidstockcode"; 			// 根据组合id获取历史成交记录
		public static final String GetTopCombByStock = URL_Web + "simstock/accountstockdetailinfosbystockcodeuserIds"; 			// 根据股票代码以及用户ids获取最赚得组合
		public static final String CombFollowDeal = URL_Web + "simstock/dealinfosbydealids"; 			// 根据成交id获取成交信息
	}
	
	/**
	 * 查询
	 */
	public class Search {
		/**
		 * The three hot lists come from three different services: a community topic path, a mobile
		 * community path and the simstockhot path.
		 */
		public static final String GetHotStock = URL_Web + "community/topichotstock/gethot"; 			// 热门股票
		public static final String GetHotUser = URL_Web + "mobile/community/userhot/gethot"; 			// 热门达人
		public static final String GetHotAccount = URL_Web + "simstockhot/getrandomhot"; 			// 热门组合
	}
	
	/**
	 * Report mixes two bases. GetStockMoney is built on URL_Data and so ignores isInner, while the
	 * other three use URL_Web.
	 */
	public class Report {
		public static final String GetStockNews = URL_Web + "mobile/community/twitternews/gets/"; 			// 获取新闻
		public static final String GetStockReport = URL_Web + "mobile/community/twitterreport/gets/"; 		// 获取研报
		public static final String GetStockMoney = URL_Data + "finance_client/moneyFlow/"; 			// 获取资金流向
		public static final String SetReport = URL_Web + "report/reportinsert/"; 			// 上报新闻、研报
	}
	
	public class Notification {
		public static final String GetUnreadNum = URL_Web + "notification/notificationinfo"; 	// 消息的关注页面-未读消息数
		public static final String GetNotifySysInfo = URL_Web + "notification/systemmsginfos"; 	// 系统消息数目
		public static final String GetNotifyAppInfo = URL_Web + "notification/userappmessageinfos"; // App推送数目
		public static final String GetStockListByType = URL_Web + "notification/stocknotificationinfo"; // 揭底，加仓，逃顶，通知，跟帖
		/**
		 * This is the formobile variant of the same notification path as GetStockListByType,
		 * returning counts rather than the list, per its note.
		 */
		public static final String GetStockListCountByType = URL_Web + "notification/stocknotificationinfoformobile"; // 揭底，加仓，逃顶，通知，跟帖 获取数目
		public static final String GetStockAlias = URL_Web + "stock/getstockalias"; // 根据股票代码获取别称
		public static final String ClearUnreadNum = URL_Web + "notification/notificationset"; 	// 消息、用户、股票全部已读
		/**
		 * ClearUnreadNum and ClearUnreadNum2 target separate paths, notificationset and
		 * notifyset2, so they are two distinct endpoints, not aliases.
		 */
		public static final String ClearUnreadNum2 = URL_Web + "notification/notifyset2"; 	 // 消息、用户、股票全部已读2
		public static final String ClearAllUnreadNum = URL_Web + "notification/notificationremove/"; 
		public static final String ClearUnreadMsg = URL_Web + "notification/stocknotificationset";
	}
	/**
	 * T+1模拟交易、组合账户
	 */
	public class TradeBook {
		/**
		 * All TradeBook endpoints share the accountbook/ prefix and are kept apart from the
		 * simstock paths used by Trade.
		 */
		public static final String CreateBook = URL_Web + "accountbook/createaccountbook"; 	//创建一个新账户
		public static final String GetAccountBookInfo = URL_Web + "accountbook/getaccountbookinfo"; 	//根据账户ID获取账户信息
		public static final String GetBookDealByDate = URL_Web + "accountbook/getaccountbookdealinfobydealdate"; //根据日期获取账户记录
		public static final String GetAccountBookListById = URL_Web + "accountbook/getaccountbookinfobyuserid"; //根据Id获取账户列表
		public static final String Buy = URL_Web + "accountbook/buy"; 	//买入
		public static final String Sell = URL_Web + "accountbook/sell"; 	//卖出
		public static final String UpdateDeal = URL_Web + "accountbook/updatedeal"; 	//买入卖出更新
		public static final String DelteDeal = URL_Web + "accountbook/deletedeal"; 	//买入卖出删除
		public static final String GetBookDealByBookId = URL_Web + "accountbook/getaccountbookdealinfobybookid"; 	// 根据账户id获取操作记录
		public static final String AddBookMoney = URL_Web + "accountbook/accountbookinjection";
	}
	
	/**
	 * 专家
	 */
	public class Expert {
		/**
		 * Like PersonSetting.GetHonorInfoUrl and EmailverifiedUrl, these paths sit under User/ in
		 * mixed case. The strings are kept exactly as written, with no case folding.
		 */
		public static final String GetStockExperts = URL_Web + "User/GetStockExperts"; 			// 个股高手
		public static final String ExpertAD = URL_Web + "User/ExpertAD"; 			// 专家广告
	}
	
	/**
	 * 配置与版本信息
	 */
	public  class ConfigInfo{
		/**
		 * All three config paths end with a slash, so a key or id concatenated onto them becomes
		 * the next path segment.
		 */
		public static final String GetByNotInKey = URL_Web + "mobileconfig/getbynotinkey/";		//根据key不存在获取内容
		public static final String GetVersionById = URL_Web + "mobileconfig/getversionbyid/";		//根据id获取版本信息
		public static final String GetVersion = URL_Web + "mobileconfig/getversion/";		//获取版本信息
	}	
	
	/**
	 * 微博相关接口
	 */
	public  class PageUrlInfo{
		public static final String HotTopicListUrl = URL_Web + "community/topichot/gethot";			//热门话题数据 【post】
		public static final String HotWeiboListUrl = URL_Web + "mobile/community/twitterhot/gets";	//热门微博列表数据 【post】
		public static final String UserFollowWeiboListUrl = URL_Web + "mobile/community/userfeed/gets";	//用户关注人微博列表数据 【post】
		public static final String UserFavoritesWeiboListUrl = URL_Web + "mobile/community/userfavorite/gets";	//用户收藏微博列表数据 【post】
		public static final String TopicWeiboListUrl = URL_Web + "mobile/community/topictwitter/gets";	//话题微博数据 【post】
		public static final String TopicVIPWeiboListUrl = URL_Web + "mobile/community/topictwittervip/gets";	//话题大V微博数据 【post】
		public static final String VIPWeiboListUrl = URL_Web + "mobile/community/twittervip/gets";	//大V微博列表数据 【post】
		public static final String WeiboInfoUrl = URL_Web + "mobile/community/twitter/gettwitterinfo";	//单条微博详细信息 【post】
		/**
		 * The three publish variants share the community/twitter/ prefix and end with a slash. Per
		 * the notes, they split plain text, base64 image and goods-id submissions into separate
		 * endpoints.
		 */
		public static final String AddWeiboUrl = URL_Web + "community/twitter/publish/";	//发布用户原创微博微博 【post】
		public static final String AddWeibo64Url = URL_Web + "community/twitter/publishbase64/";	//带图片发布用户原创微博微博 【post】
		public static final String AddWeiboGoodsUrl = URL_Web + "community/twitter/publishforgoods/";	//带图片发布用户原创微博微博(提交gid)【post】
		public static final String DelWeiboUrl = URL_Web + "community/twitter/remove";	//删除用户原创微博微博 【post】
		public static final String WeiboCommentListUrl = URL_Web + "mobile/community/twittercomment/gets";	//微博评论列表数据【post】
		public static final String GetWeiboTimeList = URL_Web + "community/twitter/gettwitterpublishtime/";	//微博发布时间列表 【post】
		public static final String AddReCommentUrl = URL_Web + "community/comment/publishforcomment/";	//添加微博回复【post】
		public static final String AddCommentUrl = URL_Web + "community/comment/publishfortwitter/";	//添加微博评论【post】
		public static final String DelCommentUrl = URL_Web + "community/comment/remove";	//删除评论 【post】
		public static final String PersonIssueUrl = URL_Web + "mobile/community/usertwitter/gets";	//个人主页-发言【post】
		public static final String PersonRecordUrl = URL_Web + "mobile/community/usertwitteraction/gets";	//个人主页-记录【post】
		public static final String SupportWeiBoUrl = URL_Web + "community/good/set";	//赞微博 【post】
		public static final String OpposeWeiBoUrl = URL_Web + "community/bad/set";	//踩微博 【post】
		public static final String SetFavoriteUrl = URL_Web + "community/favorite/set";	//收藏微博 【post】
		public static final String GetNewcount = URL_Web + "mobile/community/userfeed/getbeforecount/";	//最新回微博路数接口 【post】
		public static final String DaldaFenWeiboListUrl = URL_Web + "mobile/community/twitterall/gets";	//关注-微博获取 【post】
		public static final String GetsByUserIds = URL_Web + "Community/UserTwitter/GetsByUserIds";	//组合微博列表通过userId获取 【post】
		public static final String RecordListUrl = URL_Web + "mobile/community/userfeedaction/gets";	//关注-我的动态【post】
		public static final String MessageAtCommentUrl = URL_Web + "community/userat/getsofcommentforweb"; 	//消息-查询@我的评论（参数 ticks - 时间）
		public static final String MessageAtTwitterUrl = URL_Web + "mobile/community/userat/getsoftwitter";		//消息-查询@我的微博
		public static final String GetCommentInfo	 = URL_Web + "community/comment/getsforweb"; 	//微博详情-获取评论信息
		public static final String TopicInfo	 = URL_Web + "community/topictwitter/getsforweb"; 	//微博详情-获取话题信息
		/**
		 * Holds the same value as WeiBo.GetRecomendWeiboList. The two names are independent
		 * constants, so a path change must be made in both.
		 */
		public static final String GetRecomendWeiboList = URL_Web + "community/stocktwitterhot/getsformobile/";	// 用户推荐微博列表
		public static final String SearchWeiBo = URL_Web + "mobile/twittersearch/search";	// 搜索
	}

	/**
	 * 个股股票牛圈
	 */
	public  class CombCircle{
		/**
		 * Most CombCircle endpoints live under tieba/, with the list reads under mobile/tieba/.
		 * GetCombUser and the assess pair use other prefixes.
		 */
		public static final String GetCombUser = URL_Web + "mobile/favoraccount/getfavorusersbyaccountid";		//关注用户
		public static final String GetCombCircle = URL_Web + "mobile/tieba/subject/gets";	//获取帖子【post】
		public static final String GetBarInfo = URL_Web + "tieba/ba/get";//股票吧相关信息
		public static final String setTop = URL_Web + "tieba/subject/top";	//设置置顶
		public static final String addTie = URL_Web + "tieba/subject/publish";	//添加帖子
		public static final String  GetCombTop = URL_Web +  "tieba/subject/getsbytop"; //获取置顶列表
		public static final String  cancelTop = URL_Web +  "tieba/subject/channeltop"; //取消置顶
		public static final String  delTie = URL_Web +  "tieba/subject/delete"; //删除帖子
		public static final String  GetCombComment = URL_Web +  "mobile/tieba/post/gets"; //获取帖子评论
		public static final String addComment = URL_Web +  "tieba/post/publish"; //评论
		public static final String addReply = URL_Web +  "tieba/reply/publish"; //回复
		public static final String GetReplyInfo = URL_Web +  "mobile/tieba/reply/gets";
		public static final String AddAssess = URL_Web +  "assess/add"; //点赞评论
		public static final String GetCombAssess = URL_Web +  "mobile/assess/getall"; // 获取点赞评论
		public static final String GetMsgList = URL_Web +  "mobile/tieba/message/gets"; // 获取消息列表
		public static final String GetDelMsgList = URL_Web +  "tieba/message/remove";// 删除系统消息
	}

	/**
	 * 后台pv统计
	 */
	public  class VisitorStat{
		/**
		 * Both visitor endpoints sit under passport/, next to the login paths in Login, and end
		 * with a slash.
		 */
		public static final String Gegistervisitorguid = URL_Web + "passport/registervisitorguid/";		//注册访客GUID
		public static final String Visitoractionstat =URL_Web +  "passport/visitoractionstat/"; // 访客行为统计
	}

	/**
	 * 后台推送
	 */
	public  class NotifyMsg {
		/**
		 * All entries except GetNotifyPersonsUrl and CommentUrl share the MsgInfo/ prefix. Those
		 * two point into community services instead.
		 */
		public static final String GetNotifyPersonsUrl = URL_Web + "mobile/community/userfeedlast/getsorderbytime"; // 个股达人
		public static final String GetNotifyPersonsListUrl = URL_Web + "MsgInfo/getPersonsInfo"; // 个股达人
		public static final String GetNotifyPersonInfoListUrl = URL_Web + "MsgInfo/getPersonInfo"; // 个股达人细节
		public static final String GetNotifyStocksListUrl = URL_Web + "MsgInfo/getStocksInfo"; // 个股信息
		public static final String GetNotifyStockInfoListUrl = URL_Web + "MsgInfo/getStockInfo"; // 个股信息细节
		public static final String NoticeUrl = URL_Web + "MsgInfo/GetNoticesInfo"; // 系统公告
		public static final String NoticeInfoUrl = URL_Web + "MsgInfo/getNoticeInfo"; // 系统公告细节
		public static final String CommentUrl = URL_Web + "community/usercomment/getsofreceiveforweb"; // 交易话题
	}

	/**
	 * 用户分享
	 */
	public  class Web{
		/**
		 * These addresses are built on WEB, the page host, not on the API base. Several end where
		 * a value would follow: RedirectURL at the redirectURL= parameter, url_comb_info at aid=,
		 * and url_stock and url_comb_profit at a slash.
		 */
		public static final String RedirectURL = WEB + "login?redirectURL="; // 页面重定向
		public static final String GetWebUserId = WEB + "NowUserId"; 	// 获取Web页面登陆的UserID
		/**
		 * Report and Report_Share are format templates whose two %s markers are filled in order.
		 * With String.format, the arguments c then d yield code=c&date=d, so swapping the
		 * arguments swaps the parameters.
		 */
		public static final String Report = WEB + "finance?code=%s&date=%s"; 	// 资金详情+
		public static final String Report_Share = WEB + "share/finance?code=%s&date=%s"; 	// 资金详情分享+
		
		/**
		 * Research_Report and its share form take a single %s, the id. Each _Share template here
		 * differs from its base only by the share/ path segment.
		 */
		public static final String Research_Report = WEB + "Research?id=%s"; 		//研报详情+
		public static final String Research_Report_Share = WEB + "share/Research?id=%s"; 	// 研报详情分享+
		
		public static final String url_stock = WEB + "stock/"; 	// 股票详情
		public static final String url_comb_info = WEB + "trade/simulate?aid="; 	//组合详情
		public static final String url_comb_profit = WEB + "trade/stock/"; 	//组合股票盈利界面
	}

	/**
	 * 用户个人信息
	 */
	public  class PersonInfo{
		public static final String HeaderInfoUrl = URL_Web + "mobile/community/user/getuserinfo";	//个人头部信息
		public static final String AttentionsUrl = URL_Web + "mobile/community/follow/gets";		//关注
		public static final String FansUrl = URL_Web + "mobile/community/fans/gets";	//粉丝
		/**
		 * AddFollowUrl and AddFollowUrls differ by the final s; per its note the second is the
		 * multi-select form, so they are separate endpoints.
		 */
		public static final String AddFollowUrl = URL_Web + "community/follow/addfollower";	//关注-添加
		public static final String AddFollowUrls = URL_Web + "community/follow/addfollowers";	//关注-添加-多选
		public static final String CancelFollowUrl = URL_Web + "community/follow/remove";	//关注-取消
		/**
		 * UserIdByName and UserInfoByName both look users up by name, but go to different
		 * services: passport/ and the mobile community search.
		 */
		public static final String UserIdByName= URL_Web + "passport/userinfomationbynickname";
		public static final String UserInfoByName = URL_Web + "mobile/community/user/search";
		public static final String MyAttentionExpert = URL_Web + "simstockrank/getuserfollowrankyieldlist";
	}
	
	/**
	 * 设置
	 */
	public  class PersonSetting{
		/**
		 * Personal data reads and writes go to passport/ paths, while the honor and e-mail
		 * verification checks use the mixed-case User/ paths shared with Expert.
		 */
		public static final String GetHonorInfoUrl = URL_Web + "User/GetHonorInfo";		//荣誉认证信息
		public static final String GetPersonInfoUrl = URL_Web + "passport/userinfomationbyuserid";	//个人信息
		public static final String ModifyInfoUrl = URL_Web + "passport/userinformationupdate";	//修改个人信息
		public static final String ModifyPwdUrl = URL_Web + "passport/userpasswordupdate";	//修改个人密码
		public static final String EmailverifiedUrl = URL_Web + "User/VerifyUser";	// 邮箱是否校验

	}

	/**
	 * 登陆/注册
	 */
	public  class Login{
		/**
		 * Registration, login, binding and password recovery sit almost entirely under passport/.
		 * GetBindInfo and BindDevice use the mobile/passport/ prefix instead.
		 */
		public static final String PhoneLogin= URL_Web + "passport/userloginbymobile";		//手机登陆
		public static final String EmailLogin = URL_Web + "passport/userloginbyemail/";		//邮箱登陆
		public static final String Register = URL_Web + "passport/userregisterbyemail/";			 //邮箱注册
		public static final String RegistThird = URL_Web + "passport/userregisterbyopenid";  		//第三方账号注册
		public static final String LoginThird = URL_Web + "passport/userloginbyopenid";  	//第三方账号登陆
		public static final String TokenRefresh = URL_Web + "passport/tokenrefresh";  	//刷新token
		/**
		 * PhoneCode and BindCode both fetch a phone code per their notes, but hit different paths
		 * (identity code versus bind identity code), so they are not interchangeable.
		 */
		public static final String PhoneCode = URL_Web + "passport/sendmobileidentitycode";  	//获取手机验证码
		public static final String BindByEmail= URL_Web + "passport/emailbind";  		//邮箱绑定
		public static final String SendEmail= URL_Web + "passport/emailbindcodesend";  		//重新发送验证邮件
		public static final String PhoneRegist= URL_Web + "passport/userregisterbymobile";  	//手机注册
		public static final String ValidatePhone= URL_Web + "passport/verificationmobilecode";  	//验证手机验证码
		public static final String UnBindByPhone= URL_Web +  "";  			//手机解绑
		public static final String BindByPhone= URL_Web + "passport/mobilebindverification";  	//手机绑定
		public static final String BindByThird= URL_Web + "passport/useropenidbind";  		//第三方绑定
		public static final String UnBindByEmail= URL_Web + "";	 		//邮箱解绑接口
		public static final String UnBindByThird= URL_Web + "passport/useropeniddisbind";  		//第三方解绑
		public static final String BindCode= URL_Web + "passport/mobilebindidentitycode";  		//获取手机验证码
		public static final String FindPwdVerification= URL_Web + "passport/findpwdverification";  	//校验验证码
		public static final String SendFindPwdCode= URL_Web + "passport/sendfindpwdcode";  		//重新获取验证码
		public static final String FindPwdUpdate= URL_Web + "passport/findpwdupdate";  		//修改密码
		public static final String SendFindPwdEmail= URL_Web + "passport/emailfindpwd"; //找回密码 - 发送邮件
		public static final String GetBindInfo = URL_Web + "mobile/passport/passportinfo"; // 获取登陆绑定信息
		public static final String BindDevice = URL_Web + "mobile/passport/mobiletokenbind"; // 用户绑定相关信息
	}

	/**
	 * 消息
	 */
	public  class Message{
		/**
		 * Message.Send_Msg and ChatRoom.Send_Msg share a simple name but point to im/msg and
		 * chatroom respectively, so code must name them through their class. Every path in both
		 * classes ends with a slash.
		 */
		public static final String GetMsgInfo = URL_Web + "im/msg/getsunreadmsg/";	//获取系统消息数量
		public static final String GetMsgTalk = URL_Web + "im/msg/getsunreadtalk/";	//获取聊天消息数量
		public static final String GetGuidMsgInfo = URL_Web + "im/msg/getsunreadguidmsg/";	//获取小助手系统消息数量
		public static final String Send_Msg = URL_Web + "im/msg/sendmsg/";	//发送消息
		public static final String GetUserInfo = URL_Web + "community/user/getuserinfo/";	//获取用户消息
	}
	
	/**
	 * 视频直播聊天室
	 */
	public  class ChatRoom{
		public static final String GetChatRoom = URL_Web + "chatroom/getproperty/"; //获取聊天室基本信息
		public static final String GetChatRoomInfo = URL_Web + "chatroom/getsproperty/"; //获取用户聊天室信息
		public static final String GetCharRoomList = URL_Web + "chatroom/getmsg/"; //获取聊天消息
		public static final String Send_Msg = URL_Web + "chatroom/sendmsg/"; //发送消息
		public static final String GetMsgCount = URL_Web + "chatroom/getmsgcount/"; //获取消息数量
		public static final String GetSmarquee = URL_Web + "chatroom/getsmarquee/"; //获取聊天室走马灯
		public static final String GetMsgProperty = URL_Web + "chatroom/getmsgproperty/"; //获取消息属性
		public static final String GetSmsgProperty = URL_Web + "chatroom/getsmsgproperty/";
		public static final String SetOwner = URL_Web + "chatroom/setowner/";
	}
	
	/**
	 * 资金相关
	 */
	public  class Money{
		/**
		 * Money spans four services: bill/ for deposit, balance and its log; rewards/ for tipping;
		 * community/goods/ for the goods purchase and assessment flow; and newbie/ for tasks and
		 * awards. Every path ends with a slash.
		 */
		public static final String Recharge= URL_Web + "bill/bbdeposit/";	//充值
		public static final String RechargeConfirm= URL_Web + "bill/bbdepositconfirm/";	//充值确认
		public static final String GetAccount= URL_Web + "bill/query/";	//获取账户信息
		public static final String GetMoneyDealList= URL_Web + "bill/querybalancelog/";	//获取资金交易记录
		public static final String Reward= URL_Web + "rewards/rewardsinsert/";	//打赏（微旦）
		public static final String GetBuyWaresList= URL_Web + "community/goods/goodsbuyinfosformobile/";	//购买商品列表
		public static final String GetSellWaresList= URL_Web + "community/goods/goodsinfosbyuserid/";	//卖出商品列表
		public static final String GoodsBuyConfirm= URL_Web + "community/goods/goodsbuyconfirm/";	//购买商品确定
		public static final String GoodsBuyOrder= URL_Web + "community/goods/goodsbuyorder/";	//购买商品下单
		public static final String GetTaskList= URL_Web + "newbie/gettaskstatusinfos/";	//获取任务列表
		public static final String IsAddAssess= URL_Web + "community/goods/goodsinsertaccess/";	//获取是否添加评价
		public static final String EditAssess= URL_Web + "community/goods/goodsbuyeditassess/";	//添加评价
		public static final String Award= URL_Web + "newbie/award/";	//领取奖励
	}
	
	/**
	 * 上传图片
	 */
	public  class Image{
		/**
		 * UploadFile and ImageUrl repeat the image host as literal text rather than using
		 * URL_Image or URL_Image_Host. Changing either base, or the stock.image.ip setting, leaves
		 * these two unchanged. UploadFileSucc goes to the API base.
		 */
		public static final String UploadFile = "http://image.example/upload.ashx";
		public static final String ImageUrl = "http://image.example/Upload/";
		public static final String UploadFileSucc = URL_Web + "passport/userinformationuserimageupdate";
	}
	
	/**
	 * 揭底 持仓 资讯 达人列表
	 */
	public  class StockIndex{
		/**
		 * Most StockIndex paths share favorindex/. GetTop100AvgYield uses simstockrank/ and
		 * FirstOpen uses favor/. The four that end with a slash take a further segment when a
		 * caller appends one.
		 */
		public static final String GetYieldRank = URL_Web + "favorindex/favoruserdayindexnumrankpercent/"; // 收益率排行
		public static final String GetTop100Index = URL_Web + "favorindex/avginfos"; // 前100平均指数
		public static final String GetTop100AvgYield = URL_Web + "simstockrank/getmatchranklastmonthyieldtop100avgyield";
		public static final String GetFavorIndexInfo = URL_Web + "favorindex/lastinfowithtop100avg"; // 关注股票全部指数
		public static final String GetFavorIndexInfo30 = URL_Web + "favorindex/favoruserdayindexnumlastinfowithtop100avg30days"; // 关注股票全部指数
		public static final String GetFavorIndexInfosByCodes = URL_Web + "favorindex/favoruserdayindexnuminfosbystockcodewithtop100avgandsz30days/"; // 关注股票
		public static final String GetFavorIndexInfos = URL_Web + "favorindex/favoruserdaydndexnuminfoswithtop100avgandsz30days"; // 关注股票全部指数
		public static final String GetFavorIndexInfoByCodes30 = URL_Web + "favorindex/favoruserdayindexnuminfobystockcodewithtop100avg30days/"; // 根据股票代码获取指数
		public static final String GetFavorIndexInfoByCodes = URL_Web + "favorindex/infosbystockcodewithtop100avg/"; // 根据股票代码获取指数
		public static final String FirstOpen = URL_Web + "favor/firstopen"; // 第一次打开
	}

	/**
	 * 行情
	 */
	public  class Quote{
		/**
		 * QuoteGlobal is a literal host, separate from URL_Quote and URL_News, so it does not
		 * follow changes to those bases; QuoteMarket is an alias of URL_Quote.
		 */
		public static final String QuoteGlobal = "http://quote.example:8080/info";
		public static final String QuoteMarket = URL_Quote;
	}

	/**
	 * 分时、K线图
	 */
	public  class StockChart{
		/**
		 * The five chart fields resolve to just two addresses. CandleUrl and KlineUrl equal
		 * URL_Kline, while ChartUrlNew, MinuteUrl and RightFactorUrl equal URL_Quote, as do
		 * Info.F10Url and Quote.QuoteMarket. Editing URL_Quote moves all of them together.
		 */
		public static final String CandleUrl = URL_Kline;
		public static final String ChartUrlNew = URL_Quote;
		public static final String KlineUrl = URL_Kline;
		public static final String MinuteUrl = URL_Quote;
		public static final String RightFactorUrl = URL_Quote;	// 复权因子
	}

	/**
	 * 公共
	 */
	public  class Common{
		public static final String GetServerTime = URL_Web + "mobile/common/servertime";	// 获取服务器时间
	}

	/**
	 * 预测
	 */
	public  class Forecast{
		public static final String GetForecastList = URL_Web + "community/forecast/getsformobile/";	// 预测列表
		public static final String GetTopForecastList = URL_Web + "community/forecast/getstop5stockformobile/";	// 预测前5股票
		/**
		 * Holds the same value as PageUrlInfo.GetWeiboTimeList; each is its own constant, so both
		 * lines need editing if the path changes.
		 */
		public static final String GetWeiboTimeList = URL_Web + "community/twitter/gettwitterpublishtime/";	// 微博发布时间列表
		public static final String SetForecast = URL_Web + "community/forecast/setforecast/";	// 设置预测
	}

	/**
	 * 个股微博
	 */
	public  class WeiBo{
		/**
		 * Three pairs here join a count path to a list path on the same resource: GetNewCount with
		 * GetNewWeiboList, GetNiurenCount with GetNiuRenOpeList, and GetRecomCount with
		 * GetRecomendWeiboList. Each count path ends in getbeforecount/ and each list path in
		 * getsformobile/.
		 */
		public static final String GetCombWeiboList = URL_Web + "community/twitteraccount/getsformobile/";	// 组合微博列表
		public static final String GetLzStockWeiboList = URL_Web + "mobile/community/userstockownertwitter/gets";
		public static final String GetNewCount = URL_Web + "mobile/community/stocktwitter/getbeforecount/";	// 获取最新微博数量
		public static final String GetNewWeiboList = URL_Web + "mobile/community/stocktwitter/getsformobile/";	// 最新微博列表
		public static final String GetNiuRenOpeList = URL_Web + "mobile/community/twitteraction/getsformobile/";	// 达人操作列表
		public static final String GetNiurenCount = URL_Web + "mobile/community/twitteraction/getbeforecount/";	// 达人操作数量
		public static final String GetRecomCount = URL_Web + "community/stocktwitterhot/getbeforecount/";	// 获取新建更新微博数量
		public static final String GetRecomList = URL_Web + "community/userstock/gettop";	// 获取推荐组合列表
		public static final String GetRecomendWeiboList = URL_Web + "community/stocktwitterhot/getsformobile/";	// 用户推荐微博列表
		public static final String GetStockCombList = URL_Web + "community/userstock/getsorderbystock";	// 查询
		public static final String GetStockRecomCombList = URL_Web + "community/userstock/getsrecommend";	// 推荐组合列表
		public static final String GetTopicInfo = URL_Web + "community/topic/get/";	// 话题信息
		public static final String GetTopicWeiboByIds = URL_Web + "mobile/community/twitter/gets/";	// 根据id获取微博
		public static final String GetUserStockWeiboList = URL_Web + "mobile/community/userstocktwitter/gets";
	}
}

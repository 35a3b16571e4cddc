/*
 * Creates the app's SQLite schema from one table list and rebuilds it when the schema version
 * changes. SQLiteOpenHelper calls onCreate when the database file is first opened and onUpgrade
 * when the stored version is lower than DB_VERSION. onUpgrade drops every listed table and then
 * calls onCreate, so an upgrade deletes all stored rows. TABLES is the only place where columns
 * are defined; changing a table means editing its entry and, for existing installs, raising
 * DB_VERSION. Tables that are no longer in the list are not dropped on upgrade.
 */
package com.daldafen.stock.dao.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（dao/database下继承DataBase的各类共用）
 * 表和列就是那些类的sql读写的；用列名写入的表按列名，整行按位置写入的表（StockInfos、StockTagInfos、
 * SearchHistory）列的顺序要与写入的值一致，UserStock的第2列须为StockCode（按位置读取）。
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name inside the app's private database directory; changing it makes the helper open a
	 * new, empty file and leaves the old file where it is.
	 */
	private static final String DB_NAME = "stock.db";

	/**
	 * Schema version passed to SQLiteOpenHelper. Raising it to 2 makes the next open call
	 * onUpgrade(db, 1, 2), which wipes and recreates every table. It must stay at least 1, because
	 * the framework rejects lower versions. Lowering it triggers onDowngrade, which this class
	 * does not override and which throws by default.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * 建表语句，表名在前
	 */
	private static final String[][] TABLES = {
			// 自选股
			{ "UserStock", "UserID integer, StockCode text, State integer default 0, "
					+ "Priority integer default 0, UpdateTime text default '', CreateTime text, "
					+ "GroupID text, BasePrice real default 0, FullPrice real default 0, "
					+ "StopPrice real default 0, Warn integer default 0, WarnState integer default 0, "
					+ "WarnUpdateTime text, StockLeve integer default 0, StockRank integer default 0, "
					+ "StockSign integer default 0" },
			// 自选股的签到信息
			{ "UserStockSign", "UserID integer, StockCode text, UStockLevel integer, "
					+ "UStockRank integer, StockScore integer, StockNextScore integer, Multiple integer, "
					+ "IsBuyStock integer, TradeCount integer, SignCount integer, UStockSign integer, "
					+ "Forecast integer, ForecastScore integer, ForecastBPrice real, CreateTime text" },
			// 自选股行情
			{ "StockQuoteInfo", "StockCode text, Price real, PctPrice real, Pct real, Total real, "
					+ "DealState text, DrState text" },
			// 股票代码表（按位置写入：代码、名称、简称、拼音、是否退市）
			{ "StockInfos", "StockCode text, StockName text, StockAbbr text, PinYin text, "
					+ "IsDelist integer default 0" },
			// 股票标签（按位置写入：代码、标签、对应代码）
			{ "StockTagInfos", "StockCode text, Tag text, ToCode text" },
			// 搜索历史（按位置写入：内容、类型、时间）
			{ "SearchHistory", "content text, type text, createtime text" },
			// 股票操作统计
			{ "StockStatistic", "StockCode text, OpeCount integer, CreateTime text" },
			// 日行情
			{ "DailyQuote", "StockCode text, OpenPrice real, Price real, HighPrice real, "
					+ "LowPrice real, TurnoverVolume integer, TurnoverValue real, VibrationRange real, "
					+ "LimitPrice real, LowerLimitPrice real, PB real, PE real, H52 real, L52 real, "
					+ "LB real, ChangePCT real, MGSY real, PrevClosePrice real, State text, "
					+ "DRState text, TurnoverRate real, UnlimitedStockNo integer, AllStockNo integer, "
					+ "TradingDay text" },
			// 分时
			{ "Timing", "Code text, Point integer, Price real, Average real, "
					+ "TurnoverVolume integer, PrevClosePrice real, TradingDay text" },
			// K线
			{ "Kline", "Code text, Type text, IsPreRight integer, Point integer, OpenPrice real, "
					+ "ClosePrice real, HighPrice real, LowPrice real, TurnoverVolume integer, "
					+ "TurnoverValue real, TurnoverRate real, ChangePrice real, ER text, MA1 real, "
					+ "MA2 real, MA3 real, K real, D real, J real, DIF real, DEA real, MACD real, "
					+ "TradingDay text" },
			// 分价表
			{ "QuotePartPrice", "Code text, Tos integer, Price real" },
			// 除权信息
			{ "StockRight", "Code text, Point integer, Cqr text, Xjhl real, Pgjg real, Ltgfbdbl real" },
			// 个股的微博
			{ "StockWeibo", "WeiboId integer, StockCode text, JsonStr text, CreateDate text, "
					+ "Type integer" },
			// 讨论间
			{ "ChatRoom", "StockCode text, Title text, IsOpen integer, RoomId integer, "
					+ "OnlineNum integer, Owner integer, OwnerRequireLevel integer, IsExpired integer, "
					+ "IsSpecial integer, RemainLockTime integer, Background text" },
			// 讨论间的消息
			{ "ChatRoomInfo", "CRId integer, CRoomId integer, StockCode text, CRTontent text, "
					+ "CreateTime text" },
			// 讨论间的滚动标题
			{ "ChatRoomSmarquee", "StockCode text, RoomTitle text" },
			// 弹股
			{ "TalkStock", "RoomId integer, UserId integer, Title text, LastChatDate text, "
					+ "LastChatContent text, StockCode text, HasNew integer" },
			// 私信会话
			{ "MsgTalk", "MsgId integer, UserId integer, OUserId integer, OImgUrl text, "
					+ "ONicname text, UnReadCount integer, Content text, CreateTime text, StockCode text" },
			// 私信
			{ "MsgInfo", "MId integer primary key autoincrement, MsgId integer, UserId integer, "
					+ "OUserId integer, OImgUrl text, ONicname text, ContentJson text, State integer" },
			// 系统通知和股票提醒
			{ "NotifySys", "NID integer, Type integer, UnreadNum integer, StockCode text default '', "
					+ "Content text, Time text" },
			// 跟帖通知
			{ "NotifyTie", "MaxMsgId integer, StockCode text, StockName text, Users text, "
					+ "MsgCount integer, MsgDate text, IsPoint integer" },
			// 通知公告
			{ "MessageNotice", "Id integer primary key autoincrement, Content text" },
			// 评论和@的通知
			{ "MessageComment", "Type text, CommentId integer, OtherUserId integer, Avater text, "
					+ "NickName text, UserVerify integer, PostDate text, Content text, "
					+ "CommentReplyType integer, OriWeiboWhatId integer, OriWeiboId integer, "
					+ "CommentReplyContent text, IsDeleted integer, StockLevel integer, OWeiboId integer, "
					+ "OUserId integer, ONickName text, OUserVerify integer, OAvatar text, OPostDate text, "
					+ "OImgs text, OAttachment text, OStockLevel integer, OContent text, TieStockCode text, "
					+ "TieStockName text, TieStockLevel integer, TieStockRank integer, TieUserId integer, "
					+ "TieNickName text, TieUserVerify integer, TieCount integer" },
			// 微博列表
			{ "MyWeibos", "CurrentUserID integer, Type text, WeiboId integer, WeiboDT text, "
					+ "WeiboType text, UserId text, NickName text, UserVerify integer, Avatar text, "
					+ "PostDate text, ComeFrom text, Title text, Content text, CommentCount integer, "
					+ "SupportCount integer, OpposeCount integer, RewardCount integer, AccountId integer, "
					+ "MatchId integer, Imgs text, Attachment text, OpeStatus integer, IsDeleted integer, "
					+ "IsFavor integer, StockLevel integer, GoodsId text, GUserId integer, GoodsTitle text, "
					+ "GoodsPrice integer, WorthUserCount integer, NotWorthUserCount integer, "
					+ "BuyUserCount integer, TieStockCode text, TieStockName text, TieStockLevel integer, "
					+ "TieStockRank integer, TieUserId integer, TieNickName text, TieUserVerify integer, "
					+ "TieCount integer, OWeiboId integer, OUserId text, ONickName text, "
					+ "OUserVerify integer, OAvatar text, OStockLevel integer, OPostDate text, OImgs text, "
					+ "OAttachment text, OTitle text, OContent text, OGoodsId text, OGUserId integer, "
					+ "OGoodsTitle text, OGoodsPrice integer, OWorthUserCount integer, "
					+ "ONotWorthUserCount integer, OBuyUserCount integer" },
			// 关注的人（@好友）
			{ "AllAttention", "UserId text, UserType integer, NickName text, UserVerify integer, "
					+ "FaceImg text, PinYin text, TotalCount integer, Introduce text" },
			// 微博草稿
			{ "Drafts", "Type integer, WeiboId integer, CommentId integer, Content text" },
			// 资讯
			{ "NewsInfo", "EcId integer, TwitterId integer, PicUrl text, Title text, UserId integer, "
					+ "NickName text, UserVerify integer, StockLevel integer, StockRank integer, "
					+ "CommentCount integer, PostCount integer, StockName text, StockCode text, "
					+ "TwitterGoodCount integer" },
			// 关注的用户
			{ "UserAttention", "CurrentUserID integer, UserID integer, Nicname text, "
					+ "Verify integer default 0, ImageUrl text, AttentNum integer default 0, "
					+ "FansNum integer default 0, CreateTime text" },
			// 关注的组合
			{ "UserComb", "CurrentUserID integer, UserID integer, Nicname text, Verify integer, "
					+ "ImageUrl text, AccountId integer, AccountName text, AccountState integer, "
					+ "MatchId integer, MatchName text, Profit real, ProfitMonth real, ProfitWeek real, "
					+ "ProfitDay real, AccountAssets real, ShipmentSpace real, CreateTime text, "
					+ "IsFavorSpecial integer default 0, Priority integer default 0, DealType integer, "
					+ "StockCode text, StockName text" },
			// 我的组合
			{ "MyComb", "CurrentUserID integer, UserID integer, Nicname text, Verify integer, "
					+ "ImageUrl text, AccountId integer, AccountName text, AccountState integer, "
					+ "MatchId integer, MatchName text, Profit real, ProfitMonth real, ProfitWeek real, "
					+ "ProfitDay real, AccountAssets real, ShipmentSpace real, CreateTime text" },
			// 组合持仓
			{ "CombBarnStock", "UserID integer, AccountId integer, StockCode text, StockName text, "
					+ "SellCount integer, StockCostPrice real, NowStockPrice real" },
			// 股票得分
			{ "StockScore", "Day text, Type text, Yield real, IndexNum real, UserId integer, "
					+ "CreateTime text" },
			{ "StockScoreInfo", "UserId integer, IndexNum real, Yield real, TopYield real, "
					+ "CreateTime text" },
			// 启动图
			{ "LoadMng", "ImgUrl text, StartTime text, EndTime text, Type text, ConfigStr text" },
			// 下载的进度（按线程）
			{ "DownloadInfo", "ThreadID integer, CompeleteSize integer, Url text" },
			// 访客统计
			{ "VisitorStatInfo", "UserId text, ActionType text, ActionTime integer, StatKey text, "
					+ "StatValue text" } };

	/**
	 * Only records the name and version; the framework opens or creates the file lazily, on the
	 * first getReadableDatabase or getWritableDatabase call, and that is when onCreate or
	 * onUpgrade run.
	 */
	public DBHelper(Context context) {
		// The null argument selects the default cursor factory.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs once, inside the transaction the framework opens for creation. If any statement throws,
	 * the whole creation is rolled back and the version is not stored, so the next open tries
	 * again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table declares a foreign key, so creation order has no effect on the result.
		for (String[] table : TABLES) {
			// Builds each statement by concatenation; for example, {"StockTagInfos", "StockCode
			// text, Tag text, ToCode text"} becomes create table if not exists
			// StockTagInfos(StockCode text, Tag text, ToCode text). Because the column text is raw
			// SQL, a typo only shows up as an SQLiteException on the first open. "if not exists"
			// lets this run again on a file where some tables survive, but an existing table keeps
			// its old columns even if its entry here has changed.
			db.execSQL("create table if not exists " + table[0] + "(" + table[1] + ")");
		}
	}

	/**
	 * Ignores oldVersion and newVersion: any upgrade, of any size, becomes a full drop and
	 * rebuild, so local data such as drafts, search history and cached quotes is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tables named in TABLES are dropped; a table removed from the list stays in the file
		// unused, and a renamed table leaves its old copy behind.
		for (String[] table : TABLES) {
			// "if exists" stops the loop from failing when a table was never created under the
			// older schema, for example one newly added to TABLES.
			db.execSQL("drop table if exists " + table[0]);
		}
		// Recreating through onCreate keeps a single schema definition. It runs inside the same
		// framework transaction, so a failure here also rolls back the drops above.
		onCreate(db);
	}
}

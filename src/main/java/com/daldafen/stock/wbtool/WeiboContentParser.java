/*
 * Turns raw post, comment, circle and search text into SpannableStrings for display. It decodes a
 * few HTML entities, strips anchor markup, then scans the final text with regexes for @names,
 * $stock tags, #topics#, URLs, smiley codes and search keywords, attaching colour, image or click
 * spans at the match offsets. One shared instance is created through getInstance, which also
 * stores the latest Context in a static field and, in the one-argument form, builds the smiley and
 * entity lookup patterns; the parse methods check whether those patterns exist. The inner click
 * spans read that static Context and the page DAO when tapped and start activities with extras
 * taken from the matched text or the attached bean. Spans are placed by character offset, so any
 * text edit that changes length must come before the SpannableString is built.
 */
package com.daldafen.stock.wbtool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.forecast.OpeStockActivity;
import com.daldafen.stock.ui.page.WeiboDialog;
import com.daldafen.stock.ui.person.PersonInfoByName;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.stockinfo.StockNewsInfo;
import com.daldafen.stock.ui.topic.HotTopicActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 微博内容解析类
public class WeiboContentParser {
	/**
	 * Single shared instance, created lazily by either getInstance overload and never reset in
	 * this class.
	 */
	private static WeiboContentParser mWeiboContentParser;// 解析器
	/**
	 * Overwritten on every getInstance call, so spans created earlier use whichever Context was
	 * passed last when they are clicked; toasts, dialogs and activity starts all go through it.
	 */
	private static Context mContext;// 上下文

	/**
	 * Matches @ followed by 2 to 12 characters from CJK ideographs, ASCII letters, digits or
	 * underscore; a longer run still matches, but only its first 12 characters.
	 */
	private final Pattern AT_PATTERN = Pattern.compile("@([一-龥|a-zA-Z|\\d|_]{2,12})");// @表达式
	public static final String REGTEXTAT = "@([一-龥|a-zA-Z|\\d|_]{2,12})";
	/**
	 * Stock tag: $ with an optional *, then 2 to 25 name characters, then an optional
	 * parenthesised code with an optional SH, SZ, HK or US prefix, e.g. "$ABC(SH600000)".
	 */
	public static final String REGTEXTSTOCK = "\\$\\*?[一-龥|a-zA-Z|\\d|\\&\\-\\_\\(\\)\\.\\']{2,25}(\\((SH|SZ|HK|US)?\\d+\\))?";// 股票名称
	private final Pattern TAG_PATTERN = Pattern.compile(REGTEXTSTOCK);// 股票标签

	public static final String CHAR = "&#183;";
	private final Pattern CHAR_PATTERN = Pattern.compile(CHAR);
	/**
	 * Lazy match from one # to the next, needing a non-# character after the first and at least
	 * two characters inside; "#abc# x #de#" yields "#abc#" and "#de#".
	 */
	private final Pattern TOPIC_PATTERN = Pattern.compile("#[^#].+?#");// 话题
	/**
	 * Lazy, so each anchor element from "<a href=" to the nearest "</a>" is matched on its own.
	 */
	private final Pattern IGNORE_PATTERN = Pattern.compile("<a href=.+?</a>");// 忽略
	private static final String REGTEXTIGNORE = "<a href=.+</a>";
	private final Pattern URL_PATTERN = Pattern
			.compile("http(s)?://([a-zA-Z|\\d]+\\.)+[a-zA-Z|\\d]+(/[a-zA-Z|\\d|\\-|\\+|_./?%&=]*)?");// url表达式
	private static final String REGTEXTHTTP = "http(s)?://([a-zA-Z|\\d]+\\.)+[a-zA-Z|\\d]+(/[a-zA-Z|\\d|\\-|\\+|_./?%&=]*)?";
	/**
	 * The forward reference to REGTEXSEARCH works because all static fields are set before any
	 * instance field initializer runs.
	 */
	private final Pattern SEARCH_PATTERN = Pattern.compile(REGTEXSEARCH);// 红色字符串搜索
	private static final String REGTEXTTOPIC = "#[^#].+?#";
	/**
	 * Search keywords arrive wrapped as {red}keyword{/red}; the lazy group stops at the first
	 * closing marker.
	 */
	private static final String REGTEXSEARCH = "\\{red\\}(.+?)\\{/red\\}";
	/**
	 * Created once with the first Context; looks up a stock by tag text when a $ span is clicked.
	 */
	private static PageDao dao;// 搜索
	/**
	 * Entry i here is the drawable for entry i of the default_smiley_texts string array, so the
	 * two must stay in the same order.
	 */
	private static final int[] DEFAULT_SMILEY_RES_IDS = SmileyParser.DEFAULT_SMILEY_RES_IDS;// 表情数组
	/**
	 * Maps each smiley text to its drawable id; filled only by the one-argument getInstance.
	 */
	private static HashMap<String, Integer> smileyToRes;// 表情键值对
	private static String[] mSmileyTexts;// 表情文字

	/**
	 * Each entity pairs by index with the replacement in symbolTxts.
	 */
	private final static String[] symbols = { "&amp;", "&lt;", "&gt;",
			"&quot;", "&#39;", "&nbsp;" };// 特殊字符
	private final static String[] symbolTxts = { "&", "<", ">", "\"", "'", " " };// 替换字符

	private static HashMap<String, String> symTexts;// 特殊字符包含

	/**
	 * Both patterns stay null until the one-argument getInstance runs, which is why every parse
	 * method checks them before use.
	 */
	private static Pattern IMAGE_PATTERN;// 表情包含表达式
	private static Pattern SYM_PATTERN;// 特殊字符包含表达式

	/**
	 * Read from resources with the first Context only: color marks names, tags, topics and links,
	 * redColor marks buy words and search hits, blueColor marks sell words.
	 */
	private static int color;
	private static int redColor;
	private static int blueColor;
	private static int commColor = Color.parseColor("#b2b2b2");// 灰色
	/**
	 * These words are coloured only when parse receives "Action" as articleOrRecord: the down
	 * words in blueColor, the up words in redColor.
	 */
	private String actionDown = "(卖出|看跌)";// 关键字集合
	private Pattern ACTION_D_PATTERN = Pattern.compile(actionDown);// 关键字解析表达式
	private String actionUp = "(买入|看涨)";
	private Pattern ACTION_U_PATTERN = Pattern.compile(actionUp);
	/**
	 * Suffix added by parseAnalyze; its span opens the news page.
	 */
	private String allStr = "查看全文";
	/**
	 * Suffix added when articleOrRecord is "Article"; it is coloured but not clickable.
	 */
	private String article = "全文>>";
	/**
	 * Suffix added for type "12" attachments; clickable through AttaClickSpan.
	 */
	private String record = "详情>>";

	/**
	 * With isAll true this delegates to the full initialisation; with false it only creates the
	 * instance, DAO and colours, so if no full call has run yet, text parsed afterwards gets no
	 * smiley images and keeps its entities.
	 */
	public static WeiboContentParser getInstance(Context context, boolean isAll) {
		mContext = context;

		if (isAll) {
			getInstance(context);
		} else {
			if (null == mWeiboContentParser) {
				mWeiboContentParser = new WeiboContentParser();
				dao = new PageImpl(context);

				color = context.getResources().getColor(R.color.name_blue);
				redColor = context.getResources().getColor(R.color.up);
				blueColor = context.getResources().getColor(R.color.down);

			}
		}
		return mWeiboContentParser;
	}

	/**
	 * On first call creates the singleton, DAO and colours, then builds each lookup pattern once;
	 * later calls only refresh mContext.
	 */
	public static WeiboContentParser getInstance(Context context) {
		mContext = context;
		if (null == mWeiboContentParser) {
			mWeiboContentParser = new WeiboContentParser();
			dao = new PageImpl(context);

			color = context.getResources().getColor(R.color.name_blue);
			redColor = context.getResources().getColor(R.color.up);
			blueColor = context.getResources().getColor(R.color.down);

		}
		// 正则表达式的表情匹配器 对象
		if (null == IMAGE_PATTERN) {
			if (null == mSmileyTexts) {
				mSmileyTexts = mContext.getResources().getStringArray(
						R.array.default_smiley_texts);
			}

			// Pairs smiley text i with resource id i and quotes each text so its symbols match
			// literally; texts A, B, C give "(\QA\E|\QB\E|\QC\E)". Comparing the running count
			// with the array length leaves out the trailing separator.
			smileyToRes = new HashMap<String, Integer>();
			String txt = "";
			int size = 0;
			for (String text : mSmileyTexts) {
				smileyToRes.put(text, DEFAULT_SMILEY_RES_IDS[size]);
				size++;
				if (size == mSmileyTexts.length) {
					txt = txt + Pattern.quote(text);
				} else {
					txt = txt + Pattern.quote(text) + "|";
				}
			}
			IMAGE_PATTERN = Pattern.compile("(" + txt + ")");

		}

		// 正则表达式的特殊字符匹配器 对象
		if (null == SYM_PATTERN) {
			// Same join as the smiley loop, but without quoting; each entity maps to the
			// replacement at its index.
			symTexts = new HashMap<String, String>();
			String txt = "";
			int size = 0;
			for (String text : symbols) {
				symTexts.put(text, symbolTxts[size]);
				size++;
				if (size == symbols.length) {
					// The entities are joined unquoted, which works because none of them contains
					// a regex metacharacter. With three entries the result is "(&amp;|&lt;|&gt;)".
					// Any entry added to symbols must have a replacement at the same index in
					// symbolTxts.
					txt = txt + text;
				} else {
					txt = txt + text + "|";
				}
			}
			SYM_PATTERN = Pattern.compile("(" + txt + ")");
		}

		return mWeiboContentParser;
	}

	// 评论
	private SpannableString parse(long userId, String name, String conmmTime,
			String msg) {
		// Builds a comment line "name：text  time": decodes entities and middle dots, joins the
		// name and time, strips anchors, then colours the name, time, @names, tags, topics and
		// URLs and swaps smiley codes for images, all without click handling.
		SpannableString ss;// 返回值

		if (UtilTool.isNull(msg)) {// 判断空
			ss = new SpannableString("");
		} else {
			// Collapses runs of newlines into one, so "a\n\n\nb" becomes "a\nb".
			msg = msg.replaceAll("\n+", "\n");

			// 转换特殊字符
			if (null != SYM_PATTERN) {
				// Each found entity is replaced everywhere in msg while the matcher keeps scanning
				// the original text, so a repeated entity replaces nothing the second time;
				// "&lt;b&gt;" becomes "<b>". Decoding runs before anchor removal, so encoded
				// anchors get stripped as well.
				Matcher m = SYM_PATTERN.matcher(msg);
				while (m.find()) {
					String tag = m.group();
					msg = msg.replace(tag, symTexts.get(tag));
				}
			}

			// Turns each "&#183;" into a middle dot; only this comment parser does so.
			Matcher mChar = CHAR_PATTERN.matcher(msg);
			while (mChar.find()) {
				String tag = mChar.group();
				msg = msg.replace(tag, "·");
			}
			// 设置评论人和内容
			if (!UtilTool.isNull(name)) {
				// The name span below relies on the name sitting at offset 0, ahead of the
				// full-width colon.
				msg = name + "：" + msg;
			}

			// 设置评论时间
			if (!UtilTool.isNull(conmmTime)) {
				msg = msg + "  " + conmmTime;
			}

			// Anchor markup is removed after the name and time have been joined on, and the spans
			// are computed against msgStr. The time span assumes the time is still at the very
			// end. The lazy ".+?" match removes each anchor on its own, so the tail stays.
			Matcher m = IGNORE_PATTERN.matcher(msg);
			String msgStr = m.replaceAll("");

			ss = new SpannableString(msgStr);

			// 设置评论人颜色
			if (!UtilTool.isNull(name)) {
				ss.setSpan(new ForegroundColorSpan(color), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置评论时间颜色
			if (!UtilTool.isNull(conmmTime)) {
				// The time span is measured from the end: a 2-char name, 5-char text and 5-char
				// time give length 15 and a span from 10 to 15, drawn grey at 12dp.
				int lenght = msgStr.length();
				ss.setSpan(new ForegroundColorSpan(commColor), lenght
						- conmmTime.length(), lenght,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new AbsoluteSizeSpan((int) (12), true),
						lenght - conmmTime.length(),
						lenght,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置@格式的字符串颜色
			m = AT_PATTERN.matcher(msgStr);
			// In comments, @names, tags, topics and URLs are only coloured, not made clickable.
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置$格式的字符串颜色
			m = TAG_PATTERN.matcher(msgStr);
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置#格式的字符串颜色
			m = TOPIC_PATTERN.matcher(msgStr);
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置url颜色
			m = URL_PATTERN.matcher(msgStr);
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 显示表情
			if (null != IMAGE_PATTERN) {
				// Each smiley code is covered by a baseline-aligned ImageSpan; the map lookup
				// finds every match because the pattern and the map were built from the same
				// array.
				m = IMAGE_PATTERN.matcher(msgStr);
				while (m.find()) {
					final String key = m.group();

					int res = smileyToRes.get(key);

					ss.setSpan(new ImageSpan(mContext, res, 1), m.start(), m
							.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ss;
	}

	// 普通
	private SpannableString parse(String msg) {
		// Plain variant: decodes entities and strips anchors, then makes $ tags clickable and
		// colours URLs and smileys; @names and topics stay unstyled.
		SpannableString ss;
		Matcher m;

		if (UtilTool.isNull(msg)) {
			ss = new SpannableString("");
		} else {
			msg = msg.replaceAll("\n+", "\n");
			// 转换特殊字符
			if (null != SYM_PATTERN) {
				m = SYM_PATTERN.matcher(msg);
				while (m.find()) {
					String tag = m.group();
					msg = msg.replace(tag, symTexts.get(tag));
				}
			}

			m = IGNORE_PATTERN.matcher(msg);
			String msgStr = m.replaceAll("");
			ss = new SpannableString(msgStr);

			// 设置$格式的字符串颜色
			m = TAG_PATTERN.matcher(msgStr);
			while (m.find()) {
				String tag = m.group();
				// The span gets the tag from index 1 on, leaving out the leading $, so "$ABC" is
				// looked up as "ABC".
				String name = UtilTool.substring(tag, 1, tag.length());
				ss.setSpan(new WeiboClickSpan(name), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置url颜色
			m = URL_PATTERN.matcher(msgStr);
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 显示表情
			if (null != IMAGE_PATTERN) {
				m = IMAGE_PATTERN.matcher(msgStr);
				while (m.find()) {
					final String key = m.group();

					int res = smileyToRes.get(key);

					ss.setSpan(new ImageSpan(mContext, res, 1), m.start(), m
							.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return ss;
	}

	// 解析普通消息
	public SpannableString parseMsg(String msg) {
		return parse(msg);
	}

	// 解析所有微博消息
	public SpannableString parseAll(String msg) {
		// The parseAll overloads share the five-argument parse with no search highlighting; by
		// default there is no suffix, no bean and newline runs are collapsed.
		return parse(msg, false, "", null, true);
	}

	// 解析所有微博消息
	public SpannableString parseAll(String msg, WeiboInfoBean weiboInfo) {
		return parse(msg, false, "", weiboInfo, true);
	}

	// 解析所有微博消息
	public SpannableString parseAll(String msg, WeiboInfoBean weiboInfo,
			boolean isZipReplace) {
		// Passing isZipReplace as false keeps repeated newlines as written.
		return parse(msg, false, "", weiboInfo, isZipReplace);
	}

	// 解析所有微博消息
	public SpannableString parseAll(String msg, String articleOrRecord) {
		return parse(msg, false, articleOrRecord, null, true);
	}

	// 解析所有微博消息
	public SpannableString parseAll(String msg, String articleOrRecord,
			WeiboInfoBean weiboInfo) {
		return parse(msg, false, articleOrRecord, weiboInfo, true);
	}

	// 解析带有查询功能的微博消息
	public SpannableString parseSearch(String msg, WeiboInfoBean weiboInfo) {
		// Search variant: removes the {red} markers and colours the marked keywords with redColor.
		return parse(msg, true, "", weiboInfo, true);
	}

	// 解析评论消息
	public SpannableString parseComment(long userId, String name,
			String conmmTime, String msg) {
		return parse(userId, name, conmmTime, msg);
	}

	// 解析圈子
	public SpannableString parseCombMsg(String msg, CombMsgBean comb) {
		SpannableString ss;
		Matcher m;

		if (UtilTool.isNull(msg)) {
			ss = new SpannableString("");
		} else {
			// Spans go on the original text while matching runs on a copy where 【 and 】 become #;
			// each swap is one character for one, so offsets still line up and bracketed titles
			// act as topics.
			ss = new SpannableString(msg);
			msg = msg.replace("【", "#").replace("】", "#");

			// 设置#格式的字符串颜色
			m = TOPIC_PATTERN.matcher(msg);
			while (m.find()) {
				// 实现自己的点击事件
				String tag = UtilTool.toString(m.group());
				// Unlike parse, the whole match including its # marks is the span content.
				ss.setSpan(new WeiboCombClickSpan(tag, comb), m.start(), m
						.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置$格式的字符串
			m = TAG_PATTERN.matcher(msg);
			while (m.find()) {
				String tag = m.group();
				String name = UtilTool.substring(tag, 1, tag.length());
				ss.setSpan(new WeiboDollarClickSpan(name), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	// 查看全文解析
	public SpannableString parseAnalyze(WeiboInfoBean info) {
		SpannableString ss;
		if (null == info) {
			ss = new SpannableString("");
		} else {
			String msg = info.getContentInfo().getContent();
			// Newlines are collapsed only when content is present; a missing content is caught by
			// the isNull test below.
			if (null != msg)
				msg = msg.replaceAll("\n+", "\n");
			if (UtilTool.isNull(msg)) {
				ss = new SpannableString("");
			} else {
				// Appends two spaces and "查看全文"; content of length 10 gives a 16-character text
				// whose clickable span covers 12 to 16.
				msg = msg + "  " + allStr;
				int length = msg.length();
				ss = new SpannableString(msg);
				ss.setSpan(new WeiboReadAll(allStr, info), length
						- allStr.length(), length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	/**
	 * Shared by every caller and replaced on each initSearchPattern call, so highlighting uses the
	 * keywords from the most recent search text.
	 */
	private static Pattern RED_PATTERN;
//扫描红色字体
	private String initSearchPattern(String msg) {
		// Removes {red} markers and builds RED_PATTERN from the quoted keywords;
		// "a{red}x{/red}b{red}y{/red}" returns "axby" and compiles "(\Qx\E|\Qy\E)".
		Matcher m;
		List<String> searchList = new ArrayList<String>();
		m = SEARCH_PATTERN.matcher(msg);
		while (m.find()) {
			String tag = UtilTool.toString(m.group());
			String search = tag.replace("{red}", "").replace("{/red}", "");
			searchList.add(search);
			// Each marked segment is unwrapped everywhere in msg, with the same loop shape as the
			// entity decoding.
			msg = msg.replace(tag, search);
		}

		if (null != searchList) {
			int size = 0;
			String txt = "";
			for (String str : searchList) {
				size++;
				// 关键字按字面匹配
				if (size == searchList.size()) {
					txt = txt + Pattern.quote(str);
				} else {
					txt = txt + Pattern.quote(str) + "|";
				}
			}
			RED_PATTERN = Pattern.compile("(" + txt + ")");
		} else {
			return msg;
		}
		return msg;
	}

	private String getAttaType(WeiboInfoBean info) {
		// Returns "12" only when the attachment text up to one character before its first "["
		// equals "12"; "12,[" is cut at index 2, giving "12". Any other case returns an empty
		// string.
		String atta = "";
		if (null == info) {
			return atta;
		} else {
			atta = info.getPropertyInfo().getAttachment();
			if (!UtilTool.isNull(atta)) {
				atta = UtilTool.substring(atta, 0, atta.indexOf("[") - 1);
				// @12：模拟圈
				if ("12".equals(atta)) {
					return "12";
				}
			}
		}
		return "";
	}
//解析数据
	private SpannableString parse(String msg, boolean isSearch,
			String articleOrRecord, WeiboInfoBean info, boolean isZipReplace) {
		// Full post parser: text edits (newline collapsing, suffixes, search markers, entities,
		// anchors) all come first, then spans are laid for action words, suffixes, @names, $ tags,
		// topics, URLs, keywords and smileys.
		SpannableString ss;
		Matcher m;

		if (UtilTool.isNull(msg)) {
			ss = new SpannableString("");
		} else {
			if (isZipReplace)
				msg = msg.replaceAll("\n+", "\n");
			// Suffixes are appended before decoding and stripping, and their spans are later
			// measured from the end of the final text.
			if ("Article".equals(articleOrRecord)) {
				msg = msg + "  " + article;
			}

			String type = getAttaType(info);
			if ("12".equals(type)) {
				msg = msg + "  " + record;
			}

			if (isSearch) {
				// Markers are removed before any span is laid, so offsets refer to the unmarked
				// text.
				msg = initSearchPattern(msg);
			}

			// 转换特殊字符
			if (null != SYM_PATTERN) {
				m = SYM_PATTERN.matcher(msg);
				while (m.find()) {
					String tag = m.group();
					msg = msg.replace(tag, symTexts.get(tag));
				}
			}

			m = IGNORE_PATTERN.matcher(msg);
			msg = m.replaceAll("");

			ss = new SpannableString(msg);

			// 文章阅读全文点击
			if ("Article".equals(articleOrRecord)) {
				// With final length L the coloured suffix spans L-4 to L, the length of "全文>>".
				int length = msg.length();
				ss.setSpan(new ForegroundColorSpan(color), length
						- article.length(), length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if ("Action".equals(articleOrRecord)) {
				// 设置卖出、看跌与买入、看涨颜色
				m = ACTION_D_PATTERN.matcher(msg);
				while (m.find()) {
					ss.setSpan(new ForegroundColorSpan(blueColor), m.start(),
							m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				m = ACTION_U_PATTERN.matcher(msg);
				while (m.find()) {
					ss.setSpan(new ForegroundColorSpan(redColor), m.start(), m
							.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

			// 模拟圈点击(模拟操盘)
			if ("12".equals(type)) {
				// Same end-anchored span for the record suffix, which opens the trade record
				// screen on click.
				int length = msg.length();
				ss.setSpan(new AttaClickSpan(record, info), length
						- record.length(), length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置@格式的字符串
			m = AT_PATTERN.matcher(msg);
			while (m.find()) {
				// 实现自己的点击事件
				String tag = m.group();
				// The name is taken from index 1 on, leaving out the @, for the profile lookup.
				String name = UtilTool.substring(tag, 1, tag.length());

				ss.setSpan(new WeiboAtClickSpan(name), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置$格式的字符串
			m = TAG_PATTERN.matcher(msg);
			while (m.find()) {
				String tag = m.group();
				String name = UtilTool.substring(tag, 1, tag.length());
				ss.setSpan(new WeiboDollarClickSpan(name, info), m.start(), m
						.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置#格式的字符串颜色
			m = TOPIC_PATTERN.matcher(msg);
			while (m.find()) {
				// 实现自己的点击事件
				String tag = m.group();
				// The topic is passed without its # marks: "#abc#" gives "abc".
				String topic = UtilTool.substring(tag, 1, tag.length() - 1);
				ss.setSpan(new WeiboTopicClickSpan(topic), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置url颜色
			m = URL_PATTERN.matcher(msg);
			while (m.find()) {
				// 实现自己的点击事件
				String tag = m.group();
				// The whole URL match is handed to WebUrl on click.
				ss.setSpan(new WeiboUrlClickSpan(tag), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 红色高亮显示
			if (isSearch && (null != RED_PATTERN)) {
				m = RED_PATTERN.matcher(msg);
				while (m.find()) {
					ss.setSpan(new ForegroundColorSpan(redColor), m.start(), m
							.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// 显示表情
			if (null != IMAGE_PATTERN) {
				m = IMAGE_PATTERN.matcher(msg);
				while (m.find()) {
					final String key = m.group();
					// Same smiley handling as the comment parser: the map lookup succeeds because
					// both structures come from one array.
					int res = smileyToRes.get(key);

					ss.setSpan(new ImageSpan(mContext, res, 1), m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return ss;
	}

	// 自选股名称搜索
	public SpannableString parseName(String name) {
		// Unwraps {red} markers in a stock name and colours the keywords; name goes straight to
		// the matcher, so it must not be null.
		Matcher m;
		name = initSearchPattern(name);
		SpannableString ss = new SpannableString(name);
		if (null != RED_PATTERN) {
			m = RED_PATTERN.matcher(name);
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(redColor), m.start(), m
						.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	private void initCombOpeInfo(String attachment, long userId) {
		// Expects at least six parsed entries; entries 0, 1, 4 and 5 become account and stock
		// extras, and userId is sent as a string. FLAG_ACTIVITY_NEW_TASK is needed when starting
		// from a non-Activity Context.
		String[] atta = UtilTool.fromJson(attachment);
		if (!UtilTool.isExtNull(atta) && atta.length >= 6) {
			Intent intent = new Intent();
			intent.setClass(mContext, CombRecordActivity.class);
			intent.putExtra("accountId", atta[0]);
			intent.putExtra("accountName", atta[1]);
			intent.putExtra("stockCode", atta[4]);
			intent.putExtra("stockName", atta[5]);
			intent.putExtra("userId", userId + "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}

	}

	private Intent getIntent(WeiboInfoBean info) {
		// The stock name is the nickname cut before its first "(" or else its first "[";
		// "ABC(123)" is cut at 3, giving "ABC". For attachments starting with "5", fields are
		// split on "&" and fixed-length prefixes are dropped from each before the code, type and
		// news id are read. Any exception is printed and the intent is returned with the extras
		// set so far.
		Intent intent = new Intent();
		try {
			String name = UtilTool.toString(info.getUserInfo().getNickName());
			int pos = 0;
			if (name.contains("(")) {
				pos = name.indexOf("(");
			} else if (name.contains("[")) {
				pos = name.indexOf("[");
			}
			name = UtilTool.substring(name, 0, pos);
			intent.putExtra("stockName", name);
			String code = "";
			String attachment = info.getPropertyInfo().getAttachment();
			String attaType = UtilTool.substring(attachment, 0, 1);
			if (!UtilTool.isNull(attachment) && "5".equals(attaType)) {
				StockNews stockNews = new StockNews();
				String[] atta = attachment.split("&");
				if (!UtilTool.isExtNull(atta) && atta.length >= 3) {
					String st = UtilTool.toString(atta[0]);
					String[] stc = st.split(",");
					code = UtilTool.substring(stc[1], 5);
					int type = UtilTool.toInteger(UtilTool
							.substring(atta[1], 5));
					stockNews.setType(type);

					long newsId = UtilTool
							.toInteger(UtilTool.substring(atta[2], 3));
					stockNews.setNewsID(newsId);
				}
				stockNews.setNewsTitle(info.getContentInfo().getContent());
				stockNews
						.setDateTimeStr(info.getPropertyInfo().getPublishTimeStr());

				intent.putExtra("stockCode", code);
				intent.putExtra("News", stockNews);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * 跳转到模拟圈操盘
	 */
	private class AttaClickSpan extends WeiboTouchSpan {

		WeiboInfoBean info;

		public AttaClickSpan(String mContent, WeiboInfoBean info) {
			super(mContent);
			this.info = info;
		}

		@Override
		protected void onViewClick(View v, String content) {
			// Re-derives the type with the same cut as getAttaType and opens the record only for
			// type "12".
			if (null != info) {
				String atta = info.getPropertyInfo().getAttachment();
				long userId = info.getUserInfo().getUserId();
				if (!UtilTool.isNull(atta)) {
					String type = UtilTool.substring(atta, 0, atta.indexOf("[") - 1);
					if ("12".equals(type)) {
						initCombOpeInfo(atta, userId);
					}
				}
			}
		}

	}

	/**
	 * 跳入@的人的个人界面
	 */
	private class WeiboAtClickSpan extends WeiboTouchSpan {

		public WeiboAtClickSpan(String msg) {
			super(msg);
		}

		@Override
		protected void onViewClick(View v, String msg) {
			// The @name is handed to PersonInfoByName, whose getPersonUserId call does the lookup.
			PersonInfoByName atInfo = new PersonInfoByName(mContext, msg);
			atInfo.getPersonUserId();
		}
	}

	/**
	 * 股票信息
	 */
	private class WeiboClickSpan extends ClickableSpan {
		/**
		 * Extends ClickableSpan directly, so it has no long-press action; the text is drawn in the
		 * name colour without underline.
		 */
		String content;

		public WeiboClickSpan(String content) {
			super();
			this.content = content;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {
			StockInfoBean stock = dao.getDollarStockInfo(content);
			if (null == stock) {
				Toast.makeText(mContext, "该股票不存在", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, StockInfoActivity.class);
				intent.putExtra("stockCode", stock.getStockCode());
				intent.putExtra("stockName", stock.getStockName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * 跳转到方案
	 */
	private class WeiboCombClickSpan extends WeiboTouchSpan {

		private CombMsgBean comb;

		public WeiboCombClickSpan(String content, CombMsgBean comb) {
			super(content);
			this.comb = comb;
		}

		@Override
		protected void onViewClick(View v, String msg) {
			if (null != comb) {

				// isSelf becomes true only when the circle owner's id equals the logged-in user
				// id; without user info it stays false.
				boolean isSelf = false;// 是否是本人
				Intent intent = null;
				intent = new Intent();
				intent.setClass(mContext, TradeAccountActivity.class);

				UserInfo uInfo = comb.getUInfo();
				if (null != uInfo) {
					long selfId = User.getUserId();
					long combId = uInfo.getUserId();
					if (selfId == combId) {
						isSelf = true;
					} else {
						isSelf = false;
					}
				}
				int accountType;
				TradeAccountBean combInfo = comb.getAInfo();
				// matchId 1 maps to accountType 2, any other value to 3.
				if (1 == combInfo.getMatchId()) {
					accountType = 2;
				} else {
					accountType = 3;
				}

				intent.putExtra("isSelf", isSelf);
				intent.putExtra("accountType", accountType);
				intent.putExtra("accountId", combInfo.getAccountId());
				intent.putExtra("accountName", combInfo.getAccountName());
				intent.putExtra("matchId", combInfo.getMatchId());
				intent.putExtra("userInfo", uInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 跳转到个股信息页面
	 */
	private class WeiboDollarClickSpan extends WeiboTouchSpan {

		/**
		 * Null when the one-argument constructor is used, so long press then does nothing after
		 * the stock lookup.
		 */
		private WeiboInfoBean info;

		public WeiboDollarClickSpan(String content) {
			super(content);
		}

		public WeiboDollarClickSpan(String content, WeiboInfoBean info) {
			super(content);
			this.info = info;
		}

		private boolean isContinue(String stockName) {
			// The first tap ever shows WeiboDialog for the stock, stores the flag as false and
			// returns false, so no page opens; later taps return true. If preferences throw, the
			// result stays true.
			boolean isContinue = true;

			SharedPreferences preference;
			try {
				preference = mContext.getSharedPreferences(Preference.Pref_First,
						0);
				boolean isFirst = preference.getBoolean(
						Preference.First_Ope_Stock, true);
				if (isFirst) {
					preference.edit()
							.putBoolean(Preference.First_Ope_Stock, false)
							.commit();
					WeiboDialog dlg = new WeiboDialog(mContext);
					dlg.setInfo(stockName);
					dlg.show();
					isContinue = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return isContinue;

		}

		@Override
		protected void onViewClick(View v, String msg) {
			StockInfoBean stock = dao.getDollarStockInfo(msg);
			if (null == stock) {
				Toast.makeText(mContext, "该股票不存在", Toast.LENGTH_SHORT).show();
			} else {
				boolean isContinue = isContinue(stock.getStockName());
				if (isContinue) {
					Intent intent = new Intent();
					intent.setClass(mContext, StockInfoActivity.class);
					intent.putExtra("stockCode", stock.getStockCode());
					intent.putExtra("stockName", stock.getStockName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}

		}

		@Override
		protected void onViewLongClick(View v, String msg) {
			// Long press opens the prediction screen with the author, stock and publish time, and
			// only when a post bean was given.
			StockInfoBean stock = dao.getDollarStockInfo(msg);
			if (null == stock) {
				Toast.makeText(mContext, "该股票不存在", Toast.LENGTH_SHORT).show();
				return;
			}

			if (null != info) {
				// 预测股票（多方操作的股票）
				Intent intent = new Intent(mContext, OpeStockActivity.class);
				intent.putExtra("userInfo", info.getUserInfo());
				intent.putExtra("stockCode", stock.getStockCode());
				intent.putExtra("stockName", stock.getStockName());
				intent.putExtra("time", info.getPropertyInfo()
						.getPublishTimeStr());
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 查看全文内容点击响应
	 */
	private class WeiboReadAll extends WeiboTouchSpan {
		private WeiboInfoBean info;

		public WeiboReadAll(String content, WeiboInfoBean info) {
			super(content);
			this.info = info;
		}

		@Override
		protected void onViewClick(View v, String msg) {

			if (null != info) {
				// Reuses the name, code and news extras from getIntent, then targets
				// StockNewsInfo.
				Intent intent = getIntent(info);
				intent.setClass(mContext, StockNewsInfo.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 话题
	 */
	private class WeiboTopicClickSpan extends WeiboTouchSpan {

		public WeiboTopicClickSpan(String topic) {
			super(topic);
		}

		@Override
		protected void onViewClick(View v, String msg) {
			Intent intent = new Intent();
			intent.setClass(mContext, HotTopicActivity.class);
			intent.putExtra("topic", msg);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 点击触发
	 */
	private abstract class WeiboTouchSpan extends TouchableSpan {
		/**
		 * Adapts TouchableSpan's one-argument callbacks to two-argument ones carrying the text
		 * captured at construction; long press does nothing unless a subclass overrides it.
		 */
		String mContent;

		public WeiboTouchSpan(String content) {
			mContent = content;
		}

		/**
		 * 点击
		 */
		@Override
		protected void onViewClick(View v) {
			onViewClick(v, mContent);
		}

		/**
		 * 开始长按
		 */
		@Override
		protected void onViewLongClick(View v) {
			onViewLongClick(v, mContent);
		}

		protected abstract void onViewClick(View v, String msg);

		protected void onViewLongClick(View v, String msg) {
		}

	}

	/**
	 * 点击网址触发
	 */
	private class WeiboUrlClickSpan extends WeiboTouchSpan {

		public WeiboUrlClickSpan(String content) {
			super(content);
		}

		@Override
		protected void onViewClick(View v, String msg) {
			WebUrl webUrl = new WebUrl(mContext);
			webUrl.toWeb(msg);
		}
	}

	/**
	 * 跳转到@用户的微博列表
	 */
	private class WeiboUserClickSpan extends WeiboTouchSpan {
		/**
		 * Opens AchieveOtherActivity with the given user id and name; the name also serves as the
		 * span content.
		 */
		private long userId;
		private String name;

		public WeiboUserClickSpan(long userId, String name) {
			super(name);
			this.userId = userId;
			this.name = name;
		}

		@Override
		protected void onViewClick(View v, String msg) {
			Intent intent = new Intent();
			intent.setClass(mContext, AchieveOtherActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("userName", name);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}

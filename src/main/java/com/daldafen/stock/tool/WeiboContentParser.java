/*
 * Turns microblog, comment, search and portfolio text into SpannableStrings: it colours names,
 * timestamps, @mentions, $stock tags, #topics#, URLs and search hits, makes some of them
 * clickable, and swaps smiley texts for images. getInstance sets up a singleton and keeps the
 * context, colours, DAO and the lazily built smiley and HTML-entity patterns in static fields that
 * every parse call reads. Each parse path first normalises the text by collapsing newlines,
 * decoding entities and stripping anchor tags, then builds the SpannableString and places spans at
 * match offsets in that final text. Click spans share an abstract base that paints them in the
 * link colour and passes their stored text to a per-type handler, which mostly starts an activity
 * through the saved context. Search parsing needs initSearchPattern to run first, because it
 * replaces the shared static RED_PATTERN.
 */
package com.daldafen.stock.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.ui.page.HotTopicActivity;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.daldafen.stock.ui.person.PersonInfoByName;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.stockinfo.StockNewsInfo;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.wbtool.SmileyParser;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance is shared through getInstance; the patterns below run against already-normalised
 * text, so span offsets match the displayed string.
 */
public class WeiboContentParser {
	/** 表情模式 */
	private static Pattern IMAGE_PATTERN;
	/**
	 * Loaded once from a string-array resource; entry i is paired with DEFAULT_SMILEY_RES_IDS[i],
	 * so the array may not be longer than that id table.
	 */
	private static String[] mSmileyTexts;
	/**
	 * Smiley text to drawable id; parse unboxes the lookup, which works because IMAGE_PATTERN is
	 * built from exactly these keys.
	 */
	private static HashMap<String, Integer> smileyToRes;
	/** @人模式 */
	private final Pattern AT_PATTERN = Pattern.compile(REGTEXTAT);
	/** 转义字符模式 */
	private static Pattern SYM_PATTERN;
	/** 转义字符对应的文字 */
	private static HashMap<String, String> symTexts;
	/** 全角·替换 */
	public static final String CHAR = "&#183;";
	
	/** @用户标识 */
	public static final String REGTEXTAT = "@([\u4E00-\u9FA5|a-zA-Z|\\d|_]{2,12})";
	/** 股票标识 */
	public static final String REGTEXTSTOCK = "\\$\\*?[\u4E00-\u9FA5|a-zA-Z|\\d]{2,8}(\\((SH|SZ)?\\d+\\))?";
	/** ·*/
	private final Pattern CHAR_PATTERN = Pattern.compile(CHAR);
	/** 主题标识 */
	private static final String REGTEXTTOPIC = "#[^#].+?#";
	/** 忽略标识 */
	private static final String REGTEXTIGNORE = "<a href=.+?</a>";
	/** 网站*/
	private static final String REGTEXTHTTP="http(s)?://([a-zA-Z|\\d]+\\.)+[a-zA-Z|\\d]+(/[a-zA-Z|\\d|\\-|\\+|_./?%&=]*)?";
	/** 需要变色的文字*/
	private static final String REGTEXSEARCH = "\\{red\\}(.+?)\\{/red\\}";
	
	/** 股票标识模式 */
	private final Pattern TAG_PATTERN = Pattern.compile(REGTEXTSTOCK);
	/**
	 * Needs one non-'#' character after the opening '#' and then at least one more character, so
	 * the shortest topic is like "#ab#"; "#a#" alone does not match.
	 */
	private final Pattern TOPIC_PATTERN = Pattern.compile(REGTEXTTOPIC);
	/**
	 * Removes whole "<a href=...</a>" anchors lazily, up to the nearest closing tag, before any
	 * span offsets are computed.
	 */
	private final Pattern IGNORE_PATTERN = Pattern.compile(REGTEXTIGNORE);
	/**
	 * Matches http or https, a dotted host and an optional path, for colouring or for
	 * WeiboUrlClickSpan.
	 */
	private final Pattern URL_PATTERN = Pattern.compile(REGTEXTHTTP);
	/**
	 * Group 1 is the text between the {red} and {/red} markers, matched lazily so adjacent marked
	 * runs stay separate.
	 */
	private final Pattern SEARCH_PATTERN = Pattern.compile(REGTEXSEARCH);
	/**
	 * Created together with the singleton and used by WeiboDollarClickSpan to resolve a tag into
	 * stock info.
	 */
	private static PageDao dao;

	/**
	 * The name_blue resource colour, used for names, mentions, tags, topics and URLs, and as the
	 * paint colour of every click span.
	 */
	private static int color;
	/** 每次收索不同的字符 */
	private static Pattern RED_PATTERN;
	/**
	 * The up colour resource, used for search highlights.
	 */
	private static int redColor;
	/**
	 * Overwritten on every getInstance call, so spans use the most recent context for resources
	 * and startActivity; the new-task flag set on most intents lets startActivity work when that
	 * context is not an Activity.
	 */
	private static Context mContext;
	private static WeiboContentParser mWeiboContentParser;
	private static final int[] DEFAULT_SMILEY_RES_IDS = SmileyParser.DEFAULT_SMILEY_RES_IDS;
	/**
	 * Parallel to symbolTxts: the entity at index i decodes to the text at index i.
	 */
	private static final String[] symbols = { "&amp;", "&lt;", "&gt;",
			"&quot;", "&#39;", "&nbsp;" };

	private static final String[] symbolTxts = { "&", "<", ">", "\"", "'", " " };

	/**
	 * Grey used for comment timestamps.
	 */
	private static int commColor = Color.parseColor("#b2b2b2");
	/**
	 * Appended by parseAnalyze as a clickable read-all link; article is appended for the "Article"
	 * type.
	 */
	private String allStr = "查看全文";
	private String article = "全文>>";
	/**
	 * With all=false only the singleton and colours are set up; smiley and entity patterns are
	 * skipped, and parse(String, …) then adds no smiley images.
	 */
	public static WeiboContentParser getInstance(Context context, boolean all) {
		// Set before branching, so an existing singleton still picks up the caller's context.
		mContext = context;
		if (all) {
			mWeiboContentParser = getInstance(context);
		} else {
			// Creates the singleton if needed but leaves the patterns alone; patterns built by an
			// earlier full call stay and are still used.
			if (mWeiboContentParser == null) {
				mWeiboContentParser = new WeiboContentParser();
				dao=new PageImpl(context);
				color = context.getResources().getColor(R.color.name_blue);
				redColor = context.getResources().getColor(R.color.up);
			}
		}
		return mWeiboContentParser;
	}
	/**
	 * Full setup: creates the singleton and colours on first use, then builds the smiley and
	 * entity patterns once each, and refreshes mContext on every call.
	 */
	public static WeiboContentParser getInstance(Context context) {
		mContext = context;
		if (mWeiboContentParser == null) {
			mWeiboContentParser = new WeiboContentParser();
			dao=new PageImpl(context);
			color = context.getResources().getColor(R.color.name_blue);
			redColor = context.getResources().getColor(R.color.up);
		}
		if (IMAGE_PATTERN == null) {
			if (mSmileyTexts == null)
				mSmileyTexts = mContext.getResources().getStringArray(
						R.array.default_smiley_texts);
			smileyToRes = new HashMap<String, Integer>();
			int i = 0;
			String sNames = "";
			// Each text is wrapped in Pattern.quote so smiley punctuation is literal, and '|' is
			// left out after the last one; for texts "[a]" and "[b]" this gives
			// "(\Q[a]\E|\Q[b]\E)".
			for (String str : mSmileyTexts) {
				smileyToRes.put(str, DEFAULT_SMILEY_RES_IDS[i]);
				i++;
				if (i == mSmileyTexts.length)
					sNames = sNames + Pattern.quote(str);
				else
					sNames = sNames + Pattern.quote(str) + "|";
			}
			IMAGE_PATTERN = Pattern.compile("(" + sNames + ")");
		}

		if (SYM_PATTERN == null) {
			symTexts = new HashMap<String, String>();
			String sSymNames = "";
			int j = 0;
			// Entities are joined without quoting; their characters &, #, ; and letters and digits
			// are all literal in a regex.
			for (String str : symbols) {
				symTexts.put(str, symbolTxts[j]);
				j++;
				if (j == symbols.length)
					sSymNames = sSymNames + str;
				else
					sSymNames = sSymNames + str + "|";
			}
			// Built once; "&amp;" comes first, so an entity like "&amp;lt;" decodes to "&lt;" and
			// the loop may then decode that to "<" as well.
			SYM_PATTERN = Pattern.compile("(" + sSymNames + ")");
		}
		return mWeiboContentParser;
	}

	/**
	 * 解析
	 * 
	 * @param name
	 *            评论人
	 * @param time
	 *            评论时间
	 * @param content
	 *            评论内容
	 */
	private SpannableString parse(long replyUId, String name, String time,
			String content) {
		// Comment layout is "name：content  time"; the name span starts at 0 and the time span is
		// measured back from the end, so both rely on this exact layout.
		if (!UtilTool.isNull(content)) {
			String sContent = content.replaceAll("\n+", "\n");
			if (SYM_PATTERN != null) {
				Matcher m = SYM_PATTERN.matcher(sContent);
				// The matcher keeps scanning the string it was created on, while each replace
				// rewrites every occurrence of that entity in sContent at once; later matches of
				// the same entity change nothing more.
				while (m.find()) {
					String group = m.group();
					String nw = symTexts.get(group);
					sContent = sContent.replace(group, nw);
				}
			}
			// Each "&#183;" sequence becomes the middle-dot character, shortening the text before
			// any offsets are taken.
			Matcher m = CHAR_PATTERN.matcher(sContent);
			while (m.find()) {
				String group = m.group();
				sContent = sContent.replace(group, "·");
			}
			if (!UtilTool.isNull(name))
				sContent = name + "：" + sContent;

			if (!UtilTool.isNull(time))
				sContent = sContent + "  " + time;
			// Anchors are stripped after the name and time are added, so the offsets used below
			// refer to the final text.
			Matcher mI = IGNORE_PATTERN.matcher(sContent);
			sContent = mI.replaceAll("");
			SpannableString spannableString = new SpannableString(sContent);
			if (!UtilTool.isNull(name)) {
				spannableString.setSpan(new ForegroundColorSpan(color), 0,
						name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The timestamp gets grey and a 12dp size; for content "hi" and time "10:00" the text
			// is "hi  10:00", length 9, and both spans cover 4..9.
			if (!UtilTool.isNull(time)) {
				int length = sContent.length();
				spannableString.setSpan(new ForegroundColorSpan(commColor),
						length - time.length(), length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(
						new AbsoluteSizeSpan(12, true),
						length - time.length(), length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// In comments, mentions, tags, topics and URLs get only a ForegroundColorSpan, not a
			// click span as in parse(String, boolean, String).
			Matcher matcherAt = AT_PATTERN.matcher(sContent);
			while (matcherAt.find()) {
				spannableString.setSpan(new ForegroundColorSpan(color),
						matcherAt.start(), matcherAt.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mTag = TAG_PATTERN.matcher(sContent);
			while (mTag.find()) {
				spannableString.setSpan(new ForegroundColorSpan(color),
						mTag.start(), mTag.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mTopic = TOPIC_PATTERN.matcher(sContent);
			while (mTopic.find()) {
				spannableString.setSpan(new ForegroundColorSpan(color),
						mTopic.start(), mTopic.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mURL = URL_PATTERN.matcher(sContent);
			while (mURL.find()) {
				spannableString.setSpan(new ForegroundColorSpan(color),
						mURL.start(), mURL.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// smileyToRes.get is unboxed into an int; every match is a key, because the pattern
			// was built from the same smiley texts.
			if (IMAGE_PATTERN != null) {
				Matcher imageMatcher = IMAGE_PATTERN.matcher(sContent);
				while (imageMatcher.find()) {
					String sImage = imageMatcher.group();
					int nImage = smileyToRes.get(sImage);
					spannableString.setSpan(new ImageSpan(mContext, nImage,
							ImageSpan.ALIGN_BASELINE), imageMatcher.start(),
							imageMatcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			return spannableString;
		} else {
			return new SpannableString("");
		}
	}

	/**
	 * 微博列表、热点
	 * 
	 * @param content
	 */
	public SpannableString parseAll(String content) {
		// Plain list or hot-topic parsing: no search highlighting and no suffix.
		return parse(content, false, "");
	}
	/**
	 * 按类型解析，Article 类型在末尾追加“全文>>”
	 * @param content
	 * @param type
	 */
	public SpannableString parseAll(String content,String type){
		return parse(content, false, type);
	}

	/**
	 * 搜索
	 * 
	 * @param content
	 */
	public SpannableString parseSearch(String content) {
		// Expects content marked with {red}…{/red}; the markers are removed and their words are
		// highlighted wherever they occur.
		return parse(content, true, "");
	}

	/**
	 * 评论
	 * 
	 * @param replyName
	 *            评论人
	 * @param replyTime
	 *            评论时间
	 * @param replyContent
	 *            评论内容
	 */
	public SpannableString parseComment(long userId, String replyName,
			String replyTime, String replyContent) {
		// The user id is passed as replyUId; name and time become the coloured prefix and suffix.
		return parse(userId, replyName, replyTime, replyContent);
	}

	/**
	 * 进入详细页面 组合信息
	 * 
	 * @param msg
	 */
	public SpannableString parseCombMsg(String msg, CombMsgBean comb) {
		// Spans go on the original msg, but matches are found in msg_new, where 【 and 】 became
		// '#'; these are one-for-one character swaps, so offsets line up. For example, "【组合】" is
		// matched as "#组合#" over 0..4 and the span covers the bracketed original.
		if (!UtilTool.isNull(msg)) {
			SpannableString spannableString = new SpannableString(msg);
			// 【】替换成#
			String msg_new = msg.replace("【", "#").replace("】", "#");
			Matcher mTopic = TOPIC_PATTERN.matcher(msg_new);
			while (mTopic.find()) {
				// The group comes from msg_new, so the WeiboCombClickSpan text keeps the '#'
				// characters.
				String group = UtilTool.toString(mTopic.group());
				spannableString.setSpan(new WeiboCombClickSpan(group, comb),
						mTopic.start(), mTopic.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mTag1 = TAG_PATTERN.matcher(msg_new);
			while (mTag1.find()) {
				String group = mTag1.group();
				// Drops the leading '$' before the text is stored for the stock lookup.
				String subString = UtilTool.substring(group, 1, group.length());
				spannableString.setSpan(new WeiboDollarClickSpan(subString),
						mTag1.start(), mTag1.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return spannableString;
		} else {
			return new SpannableString("");
		}
		
	}
	/**
	 * 分析师观点
	 * @param info
	 */
	public SpannableString parseAnalyze(WeiboInfoBean info) {
		if (info == null) {
			return new SpannableString("");
		}
		// A null content bean throws here; a missing content string or an empty one after
		// collapsing newlines returns early.
		String sContent = info.getContentInfo().getContent();
		if (sContent != null)
			sContent = sContent.replaceAll("\n+", "\n");
		if (UtilTool.isNull(sContent)) {
			return new SpannableString("");
		}
		// The span covers exactly the trailing link text; "abc" becomes "abc  查看全文", length 9, so
		// WeiboReadAll spans 5..9.
		sContent = sContent + "  " + allStr;
		int start = sContent.length();
		SpannableString spannableString = new SpannableString(sContent);
		spannableString.setSpan(new WeiboReadAll(allStr, info), start
				- allStr.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
		
	}

	/**
	 * 处理需要变色的位置
	 * 
	 * @param content
	 *            原始内容
	 */
	private String initSearchPattern(String content) {
		// Strips the search markers, collects the marked words, and compiles RED_PATTERN as a
		// quoted alternation of them. For "a{red}股{/red}b" it returns "a股b" and the pattern
		// "(\Q股\E)". With no markers the list is empty, the pattern is "()", and its empty matches
		// only give zero-length spans.
		List<String> list = new ArrayList<String>();
		Matcher mSearch = SEARCH_PATTERN.matcher(content);
		while (mSearch.find()) {
			String group = UtilTool.toString(mSearch.group());
			String ch = group.replace("{red}", "").replace("{/red}", "");
			list.add(ch);
			// String.replace rewrites every copy of this marked group, not only the one just
			// found.
			content = content.replace(group, ch);
		}
		if (list != null) {
			int i = 0;
			String sNames = "";
			for (String str : list) {
				i++;
				if (i == list.size())
					sNames = sNames + Pattern.quote(str);
				else
					sNames = sNames + Pattern.quote(str) + "|";
			}
			// Static and replaced on each call, so parse and parseName highlight with the pattern
			// from the latest call.
			RED_PATTERN = Pattern.compile("(" + sNames + ")");
		}
		return content;
	}

	/**
	 * 解析
	 * 
	 * @param content
	 *            内容
	 * @param search
	 *            是否为搜索结果
	 * @param type
	 *            内容类型
	 */
	private SpannableString parse(String content, boolean search,String type) {
		if (!UtilTool.isNull(content)) {
			String sContent = content.replaceAll("\n+", "\n");
			// The Article suffix is added before decoding and anchor stripping, and its span is
			// measured from the final length, so it stays on the last characters.
			if("Article".equals(type)){
				sContent = sContent + "  " + article;
			}
		
			// Markers are removed first so the later patterns and offsets see the visible text.
			if (search) {
				sContent = initSearchPattern(sContent);
			}
			if (SYM_PATTERN != null) {
				Matcher m = SYM_PATTERN.matcher(sContent);
				while (m.find()) {
					String group = m.group();
					String nw = symTexts.get(group);
					sContent = sContent.replace(group, nw);
				}
			}
			Matcher matcherIgnore = IGNORE_PATTERN.matcher(sContent);
			sContent = matcherIgnore.replaceAll("");
			SpannableString spannableString = new SpannableString(sContent);
			if("Article".equals(type)){
				int length = sContent.length();
				spannableString.setSpan(new ForegroundColorSpan(color),
						length - article.length(), length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher matcherAt = AT_PATTERN.matcher(sContent);
			while (matcherAt.find()) {
				String at_Name = matcherAt.group();
				// Drops the '@' so WeiboAtClickSpan gets the bare name.
				String subString = UtilTool.substring(at_Name, 1, at_Name.length());
				spannableString.setSpan(new WeiboAtClickSpan(subString),
						matcherAt.start(), matcherAt.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mTag = TAG_PATTERN.matcher(sContent);
			while (mTag.find()) {
				String group = mTag.group();
				String subString = UtilTool.substring(group, 1, group.length());
				spannableString.setSpan(new WeiboDollarClickSpan(subString),
						mTag.start(), mTag.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mTopic = TOPIC_PATTERN.matcher(sContent);
			while (mTopic.find()) {
				String group = mTopic.group();
				// Drops both '#' characters, so "#ab#" passes "ab" to the topic screen.
				String subString = UtilTool.substring(group, 1, group.length()-1);
				spannableString.setSpan(new WeiboTopicClickSpan(subString),
						mTopic.start(), mTopic.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Matcher mURL = URL_PATTERN.matcher(sContent);
			while (mURL.find()) {
				String group = mURL.group();
				spannableString.setSpan(new WeiboUrlClickSpan(group), mURL.start(),
						mURL.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Highlights every occurrence of each marked word, including copies that were never
			// marked.
			if (search && RED_PATTERN != null) {
				Matcher matcherRed = RED_PATTERN.matcher(sContent);
				while (matcherRed.find()) {
					spannableString.setSpan(new ForegroundColorSpan(redColor),
							matcherRed.start(), matcherRed.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			// IMAGE_PATTERN and smileyToRes are only built by getInstance(Context) or
			// getInstance(context, true); without them no smiley images are added.
			if (IMAGE_PATTERN != null) {
				Matcher imageMatcher = IMAGE_PATTERN.matcher(sContent);
				while (imageMatcher.find()) {
					String sImage = imageMatcher.group();
					int nImage = smileyToRes.get(sImage);
					spannableString.setSpan(new ImageSpan(mContext, nImage,
							ImageSpan.ALIGN_BASELINE), imageMatcher.start(),
							imageMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			return spannableString;
		} else {
			return new SpannableString("");
		}
	}

	/**
	 * Highlights search markers in a name only: there is no newline collapsing, no entity decoding
	 * and no empty-input check before initSearchPattern.
	 */
	public SpannableString parseName(String name) {
		name = initSearchPattern(name);
		SpannableString spannableString = new SpannableString(name);
		if (RED_PATTERN != null) {
			Matcher matcherRed = RED_PATTERN.matcher(name);
			while (matcherRed.find()) {
				spannableString.setSpan(new ForegroundColorSpan(redColor),
						matcherRed.start(), matcherRed.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * base
	 * 
	 */
	private abstract class WeiboClickSpan extends ClickableSpan {
		String mContent;

		public WeiboClickSpan(String content) {
			mContent = content;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces ClickableSpan's default link look with the shared colour and no underline.
			ds.setColor(color);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			onClick(widget, mContent);
		}
		abstract void onClick(View widget, String content);
	}

	/**
	 * @用户，向用户页面跳转
	 * 
	 */
	private class WeiboAtClickSpan extends WeiboClickSpan {
		public WeiboAtClickSpan(String content) {
			super(content);
		}
		@Override
		void onClick(View widget, String content) {
			// content is the mention without its '@'.
			PersonInfoByName byName=new PersonInfoByName(mContext, content);
			byName.getPersonUserId();
		}
	}

	/**
	 * $标识，行情界面的股票，跳转
	 * 
	 * 
	 */
	private class WeiboDollarClickSpan extends WeiboClickSpan {
		public WeiboDollarClickSpan(String content) {
			super(content);
		}

		@Override
		void onClick(View widget, String content) {
			// content is the tag without its '$'; when the DAO finds no stock, a short toast is
			// shown instead of opening the stock page.
			StockInfoBean dollarStockInfo = dao.getDollarStockInfo(content);
			if(dollarStockInfo==null){
				Toast.makeText(mContext, "该股票不存在", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("stockCode", dollarStockInfo.getStockCode());
				intent.putExtra("stockName", dollarStockInfo.getStockName());
				intent.setClass(mContext, StockInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			
		}
	}
	
	/**
	 * #主题，主题跳转
	 */
	private class WeiboTopicClickSpan extends WeiboClickSpan {
		public WeiboTopicClickSpan(String content) {
			super(content);
		}
		@Override
		void onClick(View widget, String content) {
			Intent intent = new Intent();
			intent.setClass(mContext, HotTopicActivity.class);
			intent.putExtra("topic", content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 网址
	 */
	private class WeiboUrlClickSpan extends WeiboClickSpan {
		public WeiboUrlClickSpan(String content) {
			super(content);
		}

		@Override
		void onClick(View widget, String content) {
			// Opens the matched URL with ACTION_VIEW, leaving the choice of handling app to the
			// system.
			Uri uri = Uri.parse(content);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens PersonInfoActivity using the stored id and name rather than the clicked text.
	 */
	private class WeiboUserClickSpan extends WeiboClickSpan {
		private long userId;
		private String name;

		public WeiboUserClickSpan(long userId, String name) {
			super(name);
			this.userId = userId;
			this.name = name;
		}

		@Override
		void onClick(View widget, String content) {
			Intent i = new Intent();
			i.setClass(mContext, PersonInfoActivity.class);
			i.putExtra("userId", userId);
			i.putExtra("userName", name);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	private class WeiboCombClickSpan extends WeiboClickSpan {
		private CombMsgBean comb;

		public WeiboCombClickSpan(String content, CombMsgBean comb) {
			super(content);
			this.comb = comb;
		}

		@Override
		void onClick(View widget, String content) {
			// With no portfolio bean the click does nothing. isSelf is true only when the
			// logged-in user's id equals the author's id, and stays false when there is no author
			// info.
			if (comb != null) {
				Intent i = new Intent();
				i.setClass(mContext, TradeAccountActivity.class);
				UserInfo userInfo = comb.getUInfo();
				boolean isSelf = false;
				if (userInfo != null) {
					if (User.getUserId() == (userInfo.getUserId())) {
						isSelf = true;
					} else {
						isSelf = false;
					}
				}
				int accountType = 2;
				TradeAccountBean aInfo = comb.getAInfo();
				// A match id of 1 gives account type 2; any other id gives type 3.
				if (1L == aInfo
						.getMatchId()) {
					accountType = 2;
				} else {
					accountType = 3;
				}
				i.putExtra("isSelf", isSelf);
				i.putExtra("accountType", accountType);
				i.putExtra("accountId", aInfo.getAccountId());
				i.putExtra("accountName", aInfo.getAccountName());
				i.putExtra("matchId", aInfo.getMatchId());
				i.putExtra("userInfo", userInfo);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}

	private class WeiboReadAll extends WeiboClickSpan {
		private WeiboInfoBean info;
		public WeiboReadAll(String content,  WeiboInfoBean info) {
			super(content);
			this.info = info;
		}
		@Override
		void onClick(View widget, String content) {
			// The intent from getIntent carries the stock name and, for stock-news attachments,
			// the code and a StockNews; the target class and new-task flag are set here.
			if (info != null) {
				Intent i = getIntent(info);
				i.setClass(mContext, StockNewsInfo.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
		
	}

	/**
	 * The stock name is the nickname before the first '(', or else before the first '['; with
	 * neither, index stays 0. Any exception is printed and the intent is returned with whatever
	 * extras were already set.
	 */
	private Intent getIntent(WeiboInfoBean weibo) {
		Intent i = new Intent();
		try {
			String nicname = UtilTool.toString( weibo.getUserInfo()
					.getNickName());
			String name = "";
			int index = 0;
			if (nicname.contains("("))
				index = nicname.indexOf("(");
			else if (nicname.contains("["))
				index = nicname.indexOf("[");

			name = UtilTool.substring(nicname, 0, index);
			i.putExtra("stockName", name);
			String subStr ="";
			String attachment = weibo.getPropertyInfo().getAttachment();
			// An attachment whose first character is "5" is stock news. It must split on '&' into
			// at least three parts: the code comes from the second comma field of the first part
			// after 5 characters, the type from the second part after 5 characters, and the id
			// from the third part after 3 characters.
			String substring = UtilTool.substring(attachment, 0, 1);
			// 附件类型 5 为股票新闻
			if (!UtilTool.isNull(attachment) && "5".equals(substring)) {
				StockNews news = new StockNews();
				String[] str = attachment.split("&");
				if (!UtilTool.isExtNull(str) && str.length >= 3) {
					String s = UtilTool.toString(str[0]);
					subStr = UtilTool.substring(s.split(",")[1], 5);
					int type = UtilTool.toInteger(UtilTool.substring(str[1], 5));
					news.setType(type);
					long id = UtilTool.toInteger(UtilTool
							.substring(str[2], 3));
					news.setNewsID(id);
				}
				// Title and time are set even when the attachment had too few parts, in which case
				// the code stays empty and type and id are not set.
				news.setNewsTitle(weibo.getContentInfo().getContent());
				news.setDateTimeStr(weibo.getPropertyInfo().getPublishTimeStr());
				i.putExtra("stockCode", subStr);
				i.putExtra("News", news);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;

	}
}

/*
 * Turns post text into a styled SpannableStringBuilder. parse normalises line breaks, appends
 * optional "全文>>" or "详情>>" suffixes, decodes a fixed set of HTML entities and strips <a href>
 * links. It then lays spans over the cleaned text for @names, $stock tags, #topics#, URLs and
 * smileys, and for the Action type it colours trade words. Finally it rewrites [color], [i], [b]
 * and [u] markup in place. Each clickable span keeps its matched text and, when tapped, starts an
 * activity or helper through the shared context. parse relies on the patterns init builds in the
 * constructor.
 */
package com.daldafen.stock.wbtool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.forecast.OpeStockActivity;
import com.daldafen.stock.ui.page.WeiboDialog;
import com.daldafen.stock.ui.person.PersonInfoByName;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.topic.HotTopicActivity;
import com.daldafen.stock.view.TextStyleSpan;
import com.dalvivex.stock.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboParser {
	
	private static int		redColor	= Color.parseColor("#e84338");
	private static int		blueColor	= Color.parseColor("#73b23b");
	
	private Context         mContext;
	private String[]        mSmileyTexts;                                   // 图片符号
	private HashMap<String, Integer> smileyToRes;                           // 图片符号映射HashMap
	private HashMap<String, String> symTexts;
	// 匹配表达式
	private final String REGTEXTAT = "@([\u4e00-\u9fa5|a-zA-Z|\\d|_]{2,12})";
	                                                                                         // 用户名称
	private final String REGTEXTSTOCK = "\\$\\*?[\u4e00-\u9fa5|a-zA-Z|\\d|\\&\\-\\_\\(\\)\\.\\']{2,25}(\\((SH|SZ|HK|US)?\\d+\\))?";
	                                                                                                                  // 股票名称
	private final String REGTEXTTOPIC = "#[^#].+?#";                        // 主题
	private final String REGTEXTIGNORE = "<a href=.+?</a>";                 // 话题转发，以超链接标签显示
	private final String REGTEXTHTTP = "http(s)?://([a-zA-Z|\\d]+\\.)+[a-zA-Z|\\d]+(/[a-zA-Z|\\d|\\-|\\+|_./?%&=]*)?";
	 
	// 正则表达式Pattern
	private final Pattern AT_PATTERN = Pattern.compile(REGTEXTAT);                  // @Pattern
	/**
	 * Matches "$", an optional "*", 2 to 25 name characters and an optional bracketed market code
	 * such as (SH600000).
	 */
	private final Pattern TAG_PATTERN = Pattern.compile(REGTEXTSTOCK);              // 股票Pattern
	/**
	 * A lazy match from one # to the next that needs at least two characters between them, so
	 * "#ab#" matches but "#a#" does not.
	 */
	private final Pattern TOPIC_PATTERN = Pattern.compile(REGTEXTTOPIC);            // Topic
	private final Pattern IGNORE_PATTERN = Pattern.compile(REGTEXTIGNORE);          // 忽略
	private final Pattern URL_PATTERN = Pattern.compile(REGTEXTHTTP);               // URL
	
	private PageDao dao;
	
	// 表情图片与文字对应数组R.array.default_smiley_texts对应
	private final int[] DEFAULT_SMILEY_RES_IDS = SmileyParser.DEFAULT_SMILEY_RES_IDS;
	
	// 图片文字对照Patten
	private Pattern IMAGE_PATTERN;                                          // 图片Pattern
	                                                                        
	// 前者对应symbolTxts
	private final String[] symbols = new String[] { "&amp;", "&lt;", "&gt;",
	        "&quot;", "&#39;", "&nbsp;" };
	
	/**
	 * Paired with symbols by index, so both arrays must keep the same order and length.
	 */
	private final String[] symbolTxts = new String[] { "&", "<", ">", "\"",
	        "'", " " };
	
	private Pattern SYM_PATTERN;                                            // 对照Pattern
	
	/**
	 * Colour of the "全文>>" suffix span.
	 */
	private int             color        = Color.parseColor("#0171d0");     // 颜色
	private String          article      = "全文>>";
	private String          record       = "详情>>";
	
	/**
	 * In Action mode, sell/bearish words get blueColor and buy/bullish words get redColor.
	 */
	private String          actionDown   = "(卖出|看跌)";                   // Action
	private Pattern         ACTION_D_PATTERN = Pattern.compile(actionDown);
	private String          actionUp     = "(买入|看涨)";
	private Pattern         ACTION_U_PATTERN = Pattern.compile(actionUp);
	
	/**
	 * The smiley and entity lookup tables are built here, and parse needs IMAGE_PATTERN to be
	 * non-null.
	 */
	public WeiboParser(Context context) {
		mContext = context;
		dao = new PageImpl(context);
		init(context);
	}
	
	/**
	 * 初始化表情及转义符号的匹配
	 */
	private void init(Context context) {
		String key;
		if (IMAGE_PATTERN == null) {
			if (mSmileyTexts == null) {
				mSmileyTexts = mContext.getResources().getStringArray(
				        R.array.default_smiley_texts);
			}
			smileyToRes = new HashMap<String, Integer>();
			int index = 0;
			key = "";
			// Pairs the i-th smiley string with the i-th resource id, so DEFAULT_SMILEY_RES_IDS
			// needs at least as many entries as the string array. Each text is quoted so its
			// brackets match literally, and the last one gets no trailing "|", which gives for
			// example (\Q[a]\E|\Q[b]\E).
			for (String smileyText : mSmileyTexts) {
				smileyToRes.put(smileyText, DEFAULT_SMILEY_RES_IDS[index]);
				index++;
				key += (index == mSmileyTexts.length) ? Pattern
				        .quote(smileyText) : (Pattern.quote(smileyText) + "|");
			}
			IMAGE_PATTERN = Pattern.compile("(" + key + ")");
		}
		
		if (SYM_PATTERN == null) {
			symTexts = new HashMap<String, String>();
			key = "";
			int index = 0;
			// The entity names hold no regex metacharacters, so they are joined unquoted into one
			// alternation.
			for (String symName : symbols) {
				
				symTexts.put(symName, symbolTxts[index]);
				index++;
				key += (index == symbols.length) ? symName : (symName + "|");
			}
			SYM_PATTERN = Pattern.compile("(" + key + ")");
		}
	}
	
	/**
	 * 转换文字为可见SpannableString
	 */
	
	public SpannableStringBuilder parseAll(String content, WeiboInfoBean weibo) {
		return parse(content, "", weibo);
		
	}
	
	/**
	 * A type of "Article" adds the full-text suffix and "Action" colours trade words; any other
	 * value, such as the "" used by the two-argument overload, adds neither.
	 */
	public SpannableStringBuilder parseAll(String content, String type,
	        WeiboInfoBean weibo) {
		
		return parse(content, type, weibo);
	}
	
	private SpannableStringBuilder parse(String content, String type,
	        WeiboInfoBean weibo) {
		SpannableStringBuilder mBuilder = null;
		// Null or empty content returns an empty builder before any weibo lookup is done.
		if (UtilTool.isNull(content)) {
			mBuilder = new SpannableStringBuilder("");
			return mBuilder;
		}
		
		// [br] and [p] become newlines, and runs of newlines then collapse to one, so "a[br][p]b"
		// becomes "a\nb".
		content = content.replaceAll("(\\[br\\]|\\[p\\])", "\n");
		// 去除多余空白行
		content = content.replaceAll("\n+", "\n");
		
		// Suffixes are added before entity decoding and link stripping, so they end up as the last
		// characters of textHead, which is where the suffix spans below are placed.
		if ("Article".equals(type)) {
			content += "  " + article;
		}
		
		String attaType = getAttaType(weibo);
		
		if ("12".equals(attaType)) {
			content += "  " + record;
		}
		
		// 匹配Symbol
		Matcher mSymMatcher;
		if (SYM_PATTERN != null) {
			String symNameMatch;
			String resTxt;
			mSymMatcher = SYM_PATTERN.matcher(content);
			// Each replace() covers every occurrence in the whole string, but the matcher keeps
			// scanning the original text, so later finds may be repeats that change nothing. Each
			// entity is replaced once, so "&amp;lt;" becomes "&lt;", not "<".
			while (mSymMatcher.find()) {
				symNameMatch = mSymMatcher.group();
				resTxt = symTexts.get(symNameMatch);
				content = content.replace(symNameMatch, resTxt);
			}
		}
		
		// 删去多余http标签
		Matcher mIgnoreMatcher = IGNORE_PATTERN.matcher(content);
		// The lazy pattern removes each link on its own, keeping the text between separate links.
		String textHead = mIgnoreMatcher.replaceAll("");
		mBuilder = new SpannableStringBuilder(textHead);
		
		if ("Article".equals(type)) {
			// Colours the final article.length() characters, which hold the suffix appended
			// earlier.
			int length = textHead.length();
			mBuilder.setSpan(new ForegroundColorSpan(color), length
			        - article.length(), length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if ("Action".equals(type)) {
			Matcher actionMatcher = ACTION_D_PATTERN.matcher(textHead);
			while (actionMatcher.find()) {
				mBuilder.setSpan(new ForegroundColorSpan(blueColor),
				        actionMatcher.start(), actionMatcher.end(),
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			actionMatcher = ACTION_U_PATTERN.matcher(textHead);
			while (actionMatcher.find()) {
				mBuilder.setSpan(new ForegroundColorSpan(redColor),
				        actionMatcher.start(), actionMatcher.end(),
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		if ("12".equals(attaType)) {
			int length = textHead.length();
			// Makes "详情>>" tappable; a tap opens the combination record described by the
			// attachment.
			mBuilder.setSpan(new AttaClickSpan(record, weibo), length
			        - record.length(), length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		String atNameMatch;
		Matcher mUrlMatcher;
		String urlNameMatch;
		// 匹配@
		Matcher mAtMatcher = AT_PATTERN.matcher(textHead);
		// All link and image matching runs on textHead, whose offsets match mBuilder until the
		// markup rewriting below changes its length.
		while (mAtMatcher.find()) {
			// 全匹配超链接(包括偏移量)
			atNameMatch = mAtMatcher.group();
			
			// 去掉@前缀
			String subAtNameMatch = UtilTool.substring(atNameMatch, 1,
			        atNameMatch.length());
			// 为用户名加入超链接
			mBuilder.setSpan(new WeiboAtClickSpan(subAtNameMatch), mAtMatcher.start(),
			        mAtMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 匹配股票
		String tagNameMatch;
		Matcher mTagMatcher = TAG_PATTERN.matcher(textHead);
		while (mTagMatcher.find()) {
			// 全匹配超链接(包括偏移量)
			tagNameMatch = mTagMatcher.group();
			// Drops only the leading "$", so an optional "*" and any market code stay in the text
			// that getDollarStockInfo looks up.
			String subTagNameMatch = UtilTool.substring(tagNameMatch, 1,
			        tagNameMatch.length());
			
			// 为股票名加入超链接
			mBuilder.setSpan(new WeiboDollarClickSpan(subTagNameMatch, weibo), mTagMatcher.start(),
			        mTagMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 匹配Topic
		Matcher mTopicMatcher = TOPIC_PATTERN.matcher(textHead);
		while (mTopicMatcher.find()) {
			tagNameMatch = mTopicMatcher.group();
			// Strips both # marks; the bare topic name is what HotTopicActivity receives.
			String subTagNameMatch = UtilTool.substring(tagNameMatch, 1,
			        tagNameMatch.length() - 1);
			
			mBuilder.setSpan(new WeiboTopicClickSpan(subTagNameMatch),
			        mTopicMatcher.start(), mTopicMatcher.end(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 匹配URL
		mUrlMatcher = URL_PATTERN.matcher(textHead);
		while (mUrlMatcher.find()) {
			// 全匹配超链接(包括偏移量)
			urlNameMatch = mUrlMatcher.group();
			// 为匹配到的URL加入超链接
			mBuilder.setSpan(new WeiboUrlClickSpan(urlNameMatch),
			        mUrlMatcher.start(), mUrlMatcher.end(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 这里使用自定义ClickSpan
		}
		// 匹配表情
		Matcher mImageMatcher = IMAGE_PATTERN.matcher(textHead);
		// Each matched string is a key in smileyToRes, because the pattern and the map were both
		// built from mSmileyTexts.
		while (mImageMatcher.find()) {
			String imageNameMatch = mImageMatcher.group();
			int resId = smileyToRes.get(imageNameMatch);
			// 为匹配到的表情图片加入图片
			mBuilder.setSpan(new ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE),
			        mImageMatcher.start(), mImageMatcher.end(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 这里使用ImageSpan
		}
		
		// Runs after all other spans are set; SpannableStringBuilder.replace shifts existing spans
		// to follow the edited text. Example: "[color=red]hi[/color]" starting at offset 4 becomes
		// "hi" at 4..6, coloured Color.BLUE, and the colour value written in the tag is dropped.
		Matcher hcp = h_c_p.matcher(mBuilder.toString());
		while (hcp.find()) {
			String hStr = UtilTool.toString(hcp.group());
			
			hStr = hStr.replaceAll("\\[color=(.*?)\\]", "").replace("[/color]",
			        "");
			
			// A tag that ends at the end of the text is converted like any other.
			if (hcp.end() > mBuilder.length()) {
				break;
			}
			mBuilder.replace(hcp.start(), hcp.end(), hStr);
			mBuilder.setSpan(
			        new ForegroundColorSpan(Color.BLUE),
			        hcp.start(),
			        hcp.start() + hStr.length(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 替换后文本长度改变，重新匹配
			hcp.reset(mBuilder.toString());
		}
		
		Matcher hip = h_i_p.matcher(mBuilder.toString());
		while (hip.find()) {
			String hStr = UtilTool.toString(hip.group());
			hStr = hStr.replace("[i]", "").replace("[/i]", "");
			
			if (hip.end() > mBuilder.length()) {
				break;
			}
			mBuilder.replace(hip.start(), hip.end(), hStr);
			mBuilder.setSpan(new StyleSpan(Typeface.ITALIC), hip.start(),
			        hip.start() + hStr.length(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The replaced text is shorter, so the old offsets no longer hold; resetting on the
			// edited text makes matching restart from the beginning.
			hip.reset(mBuilder.toString());
		}
		
		Matcher hbp = h_b_p.matcher(mBuilder.toString());
		while (hbp.find()) {
			String hStr = UtilTool.toString(hbp.group());
			
			hStr = hStr.replace("[b]", "").replace("[/b]", "");
			
			if (hbp.end() > mBuilder.length()) {
				break;
			}
			mBuilder.replace(hbp.start(), hbp.end(), hStr);
			// Bold markup gets a TextStyleSpan(0) rather than a StyleSpan.
			mBuilder.setSpan(
			        new TextStyleSpan(0),
			        hbp.start(),
			        hbp.start() + hStr.length(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hbp.reset(mBuilder.toString());
		}
		
		Matcher hup = h_u_p.matcher(mBuilder.toString());
		while (hup.find()) {
			String hStr = UtilTool.toString(hup.group());
			
			hStr = hStr.replace("[u]", "").replace("[/u]", "");
			
			if (hup.end() > mBuilder.length()) {
				break;
			}
			mBuilder.replace(hup.start(), hup.end(), hStr);
			mBuilder.setSpan(new UnderlineSpan(), hup.start(),
			        hup.start() + hStr.length(),
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hup.reset(mBuilder.toString());
		}
		
		return mBuilder;
	}
	
	/**
	 * Binds the matched text to the span so subclasses receive it in the two-argument callbacks; a
	 * long click does nothing unless a subclass overrides it.
	 */
	private abstract class WeiboTouchSpan extends TouchableSpan {
		String mContent;
		
		public WeiboTouchSpan(String content) {
			mContent = content;
		}
		
		@Override
		protected void onViewClick(View view) {
			onViewClick(view, mContent);
		}
		
		protected abstract void onViewClick(View view, String content);
		
		@Override
		protected void onViewLongClick(View view) {
			onViewLongClick(view, mContent);
		}
		
		protected void onViewLongClick(View view, String content) {
			
		}
	}
	
	private class WeiboTopicClickSpan extends WeiboTouchSpan {
		public WeiboTopicClickSpan(String content) {
			super(content);
		}
		
		@Override
		protected void onViewClick(View view, String content) {
			
			Intent intent = new Intent();
			intent.setClass(mContext, HotTopicActivity.class);
			intent.putExtra("topic", content);
			// Lets startActivity work when mContext is not an Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			
		}
		
	}
	
	private class WeiboDollarClickSpan extends WeiboTouchSpan {
		
		private WeiboInfoBean weibo;
		
		public WeiboDollarClickSpan(String content) {
			super(content);
		}
		
		public WeiboDollarClickSpan(String content, WeiboInfoBean weibo) {
			super(content);
			this.weibo = weibo;
		}
		
		/**
		 * 判断是否继续执行跳转操作
		 * 
		 * @return
		 */
		private boolean isContinue(String stockName) {
			// Returns false only on the first stock tap recorded in the Pref_First preferences:
			// that call clears the flag and shows WeiboDialog instead of navigating. Later taps,
			// and any exception, return true.
			boolean isC = true;
			try {
				SharedPreferences share = mContext.getSharedPreferences(
				        Preference.Pref_First, 0);
				boolean isFirst = share.getBoolean(Preference.First_Ope_Stock,
				        true);
				if (isFirst) {
					share.edit().putBoolean(Preference.First_Ope_Stock, false)
					        .commit();
					WeiboDialog dialog = new WeiboDialog(mContext);
					dialog.setInfo(stockName);
					dialog.show();
					isC = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isC;
		}
		
		@Override
		protected void onViewClick(View view, String content) {
			// Text that matches no stock shows a toast and stops; otherwise navigation waits on
			// isContinue.
			StockInfoBean sib = dao.getDollarStockInfo(content);
			if (sib == null) {
				Toast.makeText(mContext, "该股票不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			
			boolean isContinue = isContinue(sib.getStockName());
			
			if (isContinue) {
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", sib.getStockCode());
				i.putExtra("stockName", sib.getStockName());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
		
		@Override
		protected void onViewLongClick(View view, String content) {
			
			StockInfoBean sib = dao.getDollarStockInfo(content);
			if (sib == null) {
				Toast.makeText(mContext, "该股票不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only spans built with a weibo act on a long click; the one-argument constructor
			// leaves weibo null.
			if (weibo != null) {
				Intent intent = new Intent(mContext, OpeStockActivity.class);
				intent.putExtra("userInfo", weibo.getUserInfo());
				intent.putExtra("stockCode", sib.getStockCode());
				intent.putExtra("stockName", sib.getStockName());
				intent.putExtra("time", weibo.getPropertyInfo().getPublishTimeStr());
				mContext.startActivity(intent);
			}
			
		}
	}
	
	private class WeiboUrlClickSpan extends WeiboTouchSpan {
		public WeiboUrlClickSpan(String content) {
			super(content);
		}
		
		@Override
		protected void onViewClick(View view, String content) {
			final WebUrl wu = new WebUrl(mContext);
			wu.toWeb(content);
		}
	}
	
	private class WeiboAtClickSpan extends WeiboTouchSpan {
		public WeiboAtClickSpan(String content) {
			super(content);
		}
		
		@Override
		protected void onViewClick(View view, String content) {
			// The user name is resolved through PersonInfoByName.getPersonUserId, which handles
			// the rest.
			PersonInfoByName pibn = new PersonInfoByName(mContext, content);
			pibn.getPersonUserId();
		}
	}
	
	private class AttaClickSpan extends WeiboTouchSpan {
		WeiboInfoBean weibo;
		
		public AttaClickSpan(String content, WeiboInfoBean weibo) {
			super(content);
			this.weibo = weibo;
		}
		
		@Override
		protected void onViewClick(View view, String content) {
			
			// Works out the attachment type the same way getAttaType does and acts only on type
			// "12".
			if (weibo != null) {
				String attachment = weibo.getPropertyInfo().getAttachment();
				long userId = weibo.getUserInfo().getUserId();
				if (!UtilTool.isNull(attachment)) {
					String type = UtilTool.substring(attachment, 0,
					        attachment.indexOf("[") - 1);
					if ("12".equals(type)) {
						initCombOpeInfo(attachment, userId);
					}
				}
			}
		}
	}
	
	/**
	 * The type is the text that ends one character before the first "[": "12 [..." has "[" at
	 * index 3, so substring(0, 2) gives "12". Any other type, a null weibo or an empty attachment
	 * gives "".
	 */
	private String getAttaType(WeiboInfoBean weibo) {
		String attaType = "";
		if (weibo == null) {
			return attaType;
		}
		String attachment = weibo.getPropertyInfo().getAttachment();
		if (!UtilTool.isNull(attachment)) {
			String type = UtilTool.substring(attachment, 0,
			        attachment.indexOf("[") - 1);
			if ("12".equals(type)) {
				attaType = "12";
			}
		}
		
		return attaType;
	}
	
	private void initCombOpeInfo(String attachment, long userId) {
		// "[accountId, name, icon, description,stockCode, stockName,
		// totalStockProfit, totalAssets, knockDownWeight, success, succRate]"
		String[] record = UtilTool.fromJson(attachment);
		// At least six fields are needed because index 5, the stock name, is read; only indexes 0,
		// 1, 4 and 5 are passed on.
		if (UtilTool.isExtNull(record) || record.length < 6) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(mContext, CombRecordActivity.class);
		intent.putExtra("accountId", record[0]);
		intent.putExtra("accountName", record[1]);
		intent.putExtra("stockCode", record[4]);
		intent.putExtra("stockName", record[5]);
		// userId is passed as a String extra.
		intent.putExtra("userId", userId + "");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * Each markup pattern is lazy, so "[b]x[/b]y[b]z[/b]" gives two separate matches. Because '.'
	 * does not match a newline, a tag pair split by a line break is left unchanged.
	 */
	private final Pattern h_c_p = Pattern.compile(
	        "\\[color=(.*?)\\](.*?)\\[/color\\]", Pattern.CASE_INSENSITIVE);
	private final String htmlColor = "\\[color=(.*?)\\](.*?)\\[/color\\]";
	private final Pattern h_i_p = Pattern.compile("\\[i\\](.*?)\\[/i\\]",
	        Pattern.CASE_INSENSITIVE);
	private final String htmlI = "\\[i\\](.*?)\\[/i\\]";
	private final Pattern h_b_p = Pattern.compile("\\[b\\](.*?)\\[/b\\]",
	        Pattern.CASE_INSENSITIVE);
	private final String htmlB = "\\[b\\](.*?)\\[/b\\]";
	private final Pattern h_u_p = Pattern.compile("\\[u\\](.*?)\\[/u\\]",
	        Pattern.CASE_INSENSITIVE);
	private final String htmlU = "\\[u\\](.*?)\\[/u\\]";
}

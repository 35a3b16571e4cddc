/*
 * Turns text marked with {red}...{/red} into a SpannableString with the markers removed and the
 * enclosed text coloured red. initSearchPattern strips each marked run from the content and
 * compiles the stripped runs into the static RED_PATTERN. parse then spans every occurrence of
 * those runs in the cleaned text. RED_PATTERN is rebuilt on each parse and is shared by all
 * instances.
 */
package com.daldafen.stock.wbtool;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextParser {
	/**
	 * The reluctant group makes "{red}a{/red} b {red}c{/red}" match two runs, "a" and "c", rather
	 * than one run spanning both. An empty pair "{red}{/red}" never matches.
	 */
	private final static String REGTEXSEARCH = "\\{red\\}(.+?)\\{/red\\}";
	private final Pattern SEARCH_PATTERN = Pattern.compile(REGTEXSEARCH);
	private static Pattern RED_PATTERN;

	private static TextParser textParser;
	private int redColor;
	
	public TextParser(){
		redColor=Color.parseColor("#e84338");
	}
	
	public static TextParser getInstance(Context context){
		if(textParser==null){
			textParser=new TextParser();
		}
		return textParser;
	}

	private String initSearchPattern(String content) {
		List<String> textList = new ArrayList<String>();
		String textMatch;
		String redText;
		Matcher mTxtMatcher = SEARCH_PATTERN.matcher(content);
		while (mTxtMatcher.find()) {
			textMatch = UtilTool.toString(mTxtMatcher.group());
			redText=textMatch.replace("{red}", "").replace("{/red}", "");
			
			textList.add(redText);
			content=content.replace(textMatch, redText);
		}
		// textList is never null, so RED_PATTERN is rebuilt on every call. With no tags it becomes
		// "()", which only matches empty positions.
		if(textList!=null){
			String texts = "";
			int i = 0;
			for (String temp : textList) {
				i++;
				if (i == textList.size()) {
					// Quoting keeps regex characters literal, so red text "a+b" matches only the
					// exact string "a+b".
					texts += Pattern.quote(temp);
				} else {
					texts += Pattern.quote(temp) + "|";
				}
			}
			RED_PATTERN = Pattern.compile("(" + texts + ")");
		}
		return content;
	}

	public SpannableString parse(String message) {
		SpannableString mSpannableString;
		if(UtilTool.isNull(message)){
			mSpannableString=new SpannableString("");
		}else{
			message=initSearchPattern(message);
			mSpannableString=new SpannableString(message);
			if (RED_PATTERN != null) {
				Matcher mRedMatcher = RED_PATTERN.matcher(message);
				// Matching is by text, not position. For example, "{red}up{/red} and up" becomes
				// "up and up", and both "up" are coloured.
				while (mRedMatcher.find()) {
					mSpannableString.setSpan(new ForegroundColorSpan(redColor), mRedMatcher
							.start(), mRedMatcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
				}
			}
		}
		return mSpannableString;
	}
}

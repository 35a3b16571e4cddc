/*
 * Turns smiley text codes into inline images. The constructor loads the text array, pairs each
 * text with the drawable id at the same index, and joins all texts into one alternation pattern.
 * replace scans the text with that pattern and lays an ImageSpan over each match. The map and the
 * pattern are built once per instance from the same array, so every match that replace finds has
 * an entry in the map.
 */
package com.daldafen.stock.wbtool;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dalvivex.stock.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析
 * <p>
 * The smiley texts of R.array.default_smiley_texts (such as "[微笑]") map by position to
 * DEFAULT_SMILEY_RES_IDS; replace puts the matching image over each smiley text and keeps the
 * text itself, so lengths and cursor positions stay those of the plain text.
 */
public class SmileyParser {

	// 表情图片，与R.array.default_smiley_texts一一对应
	public static final int[] DEFAULT_SMILEY_RES_IDS = {
			R.drawable.sface1, R.drawable.sface2, R.drawable.sface3, R.drawable.sface4, R.drawable.sface5, R.drawable.sface6,
			R.drawable.sface7, R.drawable.sface8, R.drawable.sface9, R.drawable.sface10, R.drawable.sface11, R.drawable.sface12,
			R.drawable.sface13, R.drawable.sface14, R.drawable.sface15, R.drawable.sface16, R.drawable.sface17, R.drawable.sface18,
			R.drawable.sface19, R.drawable.sface20, R.drawable.sface21, R.drawable.sface22, R.drawable.sface23, R.drawable.sface24,
			R.drawable.sface25, R.drawable.sface26, R.drawable.sface27, R.drawable.sface28, R.drawable.sface29, R.drawable.sface30,
			R.drawable.sface31, R.drawable.sface32, R.drawable.sface33, R.drawable.sface34, R.drawable.sface35, R.drawable.sface36,
			R.drawable.sface37, R.drawable.sface38, R.drawable.sface39, R.drawable.sface40, R.drawable.sface41, R.drawable.sface42,
			R.drawable.sface43, R.drawable.sface44, R.drawable.sface45, R.drawable.sface46, R.drawable.sface47, R.drawable.sface48,
			R.drawable.sface49, R.drawable.sface50, R.drawable.sface51, R.drawable.sface52, R.drawable.sface53, R.drawable.sface54,
			R.drawable.sface55, R.drawable.sface56, R.drawable.sface57, R.drawable.sface58, R.drawable.sface59, R.drawable.sface60,
			R.drawable.sface61, R.drawable.sface62, R.drawable.sface63, R.drawable.sface64, R.drawable.sface65, R.drawable.sface66,
			R.drawable.sface67, R.drawable.sface68, R.drawable.sface69, R.drawable.sface70, R.drawable.sface71, R.drawable.sface72,
			R.drawable.sface73, R.drawable.sface74, R.drawable.sface75, R.drawable.sface76, R.drawable.sface77, R.drawable.sface78,
			R.drawable.sface79, R.drawable.sface80, R.drawable.sface81, R.drawable.sface82, R.drawable.sface83, R.drawable.sface84
	};

	private Context mContext;
	private String[] mSmileyTexts;
	private HashMap<String, Integer> mSmileyToRes;
	private Pattern mPattern;

	public SmileyParser(Context context) {
		mContext = context;
		// The array must not hold more texts than DEFAULT_SMILEY_RES_IDS has ids (84), because
		// buildSmileyToRes indexes both arrays with the same i.
		mSmileyTexts = mContext.getResources().getStringArray(R.array.default_smiley_texts);
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
	}

	/**
	 * 表情文字与图片的对照
	 */
	private HashMap<String, Integer> buildSmileyToRes() {
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>();
		for (int i = 0; i < mSmileyTexts.length; i++) {
			// If a text appears twice, put overwrites the earlier entry, so it keeps the id of its
			// later position.
			smileyToRes.put(mSmileyTexts[i], DEFAULT_SMILEY_RES_IDS[i]);
		}
		return smileyToRes;
	}

	/**
	 * 匹配任一表情文字的表达式，文字按原样匹配
	 */
	private Pattern buildPattern() {
		// The size here is only a starting capacity; the builder grows as needed.
		StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);
		patternString.append('(');
		for (int i = 0; i < mSmileyTexts.length; i++) {
			if (i > 0) {
				patternString.append('|');
			}
			// Pattern.quote makes bracket characters in a text like "[微笑]" literal instead of a
			// character class. At each position the alternatives are tried in array order, so if
			// one text is a prefix of another, the earlier one wins.
			patternString.append(Pattern.quote(mSmileyTexts[i]));
		}
		patternString.append(')');
		return Pattern.compile(patternString.toString());
	}

	/**
	 * 把文字中的表情文字显示为图片
	 */
	public CharSequence replace(CharSequence text) {
		// The matcher runs on the original text. Its offsets line up with the builder's because no
		// characters are changed, only spans added.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			int resId = mSmileyToRes.get(matcher.group());
			// Exclusive-exclusive spans don't stretch over text typed just before or after a
			// smiley. ALIGN_BASELINE sits the image on the line's baseline.
			builder.setSpan(new ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE),
					matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 是否是一个表情文字
	 */
	public boolean isExpression(String text) {
		// Only an exact smiley text matches: "[微笑]" is found but "a[微笑]" is not.
		return mSmileyToRes.containsKey(text);
	}
}

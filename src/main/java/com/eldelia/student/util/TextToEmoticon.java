/*
 * Turns emoticon codes such as "[a01]" in text into inline images loaded from the app's assets.
 * The constructor compiles one regex that matches any of the codes. setEmoticon finds each match,
 * loads the image named after the code and puts an ImageSpan over the code's characters.
 * getInstance keeps one shared instance, built from the first Context it receives.
 */
package com.eldelia.student.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextToEmoticon {

	private AssetManager asm;

	private Pattern mPattern;
	private static TextToEmoticon instance;
	private Context mContext;
	
	public static TextToEmoticon getInstance(Context context){
		// Later calls reuse the first instance, so their context argument is ignored.
		if(instance == null){
			instance = new TextToEmoticon(context);
		}
		return instance;
	}
	
	public TextToEmoticon(Context context){
		mContext = context;
		asm = mContext.getAssets();
		buildPattern();
	}

	/**
	 * Twelve letter groups, a to l, of ten codes each: 120 codes, all five characters long.
	 */
	public final String[] Emoticons = new String[] { "[a01]", "[a02]", "[a03]",
		"[a04]", "[a05]", "[a06]", "[a07]", "[a08]", "[a09]", "[a10]",
		"[b01]", "[b02]", "[b03]",
		"[b04]", "[b05]", "[b06]", "[b07]", "[b08]", "[b09]", "[b10]",
		"[c01]", "[c02]", "[c03]",
		"[c04]", "[c05]", "[c06]", "[c07]", "[c08]", "[c09]", "[c10]",
		"[d01]", "[d02]", "[d03]",
		"[d04]", "[d05]", "[d06]", "[d07]", "[d08]", "[d09]", "[d10]",
		"[e01]", "[e02]", "[e03]",
		"[e04]", "[e05]", "[e06]", "[e07]", "[e08]", "[e09]", "[e10]",
		"[f01]", "[f02]", "[f03]",
		"[f04]", "[f05]", "[f06]", "[f07]", "[f08]", "[f09]", "[f10]",
		"[g01]", "[g02]", "[g03]",
		"[g04]", "[g05]", "[g06]", "[g07]", "[g08]", "[g09]", "[g10]",
		"[h01]", "[h02]", "[h03]",
		"[h04]", "[h05]", "[h06]", "[h07]", "[h08]", "[h09]", "[h10]",
		"[i01]", "[i02]", "[i03]",
		"[i04]", "[i05]", "[i06]", "[i07]", "[i08]", "[i09]", "[i10]",
		"[j01]", "[j02]", "[j03]",
		"[j04]", "[j05]", "[j06]", "[j07]", "[j08]", "[j09]", "[j10]",
		"[k01]", "[k02]", "[k03]",
		"[k04]", "[k05]", "[k06]", "[k07]", "[k08]", "[k09]", "[k10]",
		"[l01]", "[l02]", "[l03]",
		"[l04]", "[l05]", "[l06]", "[l07]", "[l08]", "[l09]", "[l10]",
	};

	private void buildPattern() {
		StringBuilder patternString = new StringBuilder(Emoticons.length * 5);

		patternString.append('(');
		for (String s : Emoticons) {
			// quote makes the brackets match literally instead of forming a character class.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Swaps the trailing '|' for ')', which closes one group of alternatives, one quoted code
		// each.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		mPattern = Pattern.compile(patternString.toString());
	}

	public CharSequence setEmoticon(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Matching runs on the original text; spans don't change characters, so its offsets also
		// index the builder.
		Matcher matcher = mPattern.matcher(text);

		while (matcher.find()) {
			// A match such as "[c07]" loses its brackets below, so the asset opened is "c07.png".
			String file = matcher.group();
			//去掉前后的[]
			file = file.substring(1, file.length() - 1);

			try {
				InputStream is = asm.open(file + ".png");

				Bitmap bitmap = BitmapFactory.decodeStream(is);
				
				Drawable da = new BitmapDrawable(mContext.getResources(), bitmap);
				// Without bounds the drawable has zero size and the span would draw nothing.
				da.setBounds(0, 0, da.getIntrinsicWidth(), da.getIntrinsicHeight());
				builder.setSpan(new ImageSpan(da, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();
			} catch (IOException e) {
				// If an image can't be opened, the input comes back unchanged, without the spans
				// already set for earlier codes.
				return text;
			}
		}

		return builder;
	}

}

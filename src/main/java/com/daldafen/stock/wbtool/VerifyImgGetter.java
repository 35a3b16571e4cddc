/*
 * Turns the low three bits of a share value into verification badges. getVerifys maps a set bit 1,
 * 2 or 3 to index 0, 1 or 2. The public methods use those indices into vimgs (or vimgs2 in
 * getVerifyLayout2) to return resource ids, build 19 dp ImageViews, fill a LinearLayout, or fit a
 * name beside the badges within a width limit. Bits above the third are ignored.
 */
package com.daldafen.stock.wbtool;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户认证标识
 */
public class VerifyImgGetter {
    /**
     * The two arrays are parallel: index k is the badge for bit k+1. Each must keep three entries
     * to match the indices getVerifys produces.
     */
    public static int[] vimgs = new int[]{R.drawable.verify_ex, R.drawable.verify_fo, R.drawable.verify_op};
    public static int[] vimgs2 = new int[]{R.drawable.verify_ex01, R.drawable.verify_fo01,
            R.drawable.verify_op01};


    /**
     * 把share的低三位转换成认证标识下标的列表
     *
     * @param share int值
     * @return 下标列表
     */
    private static List<Integer> getVerifys(int share) {
        List<Integer> result = new ArrayList<Integer>();
        // For example, share 5 (binary 101) gives [0, 2], while share 8 gives [] because bit 4 is
        // never read.
        for (int x = 1; x <= 3; x++) {
            if (See_N_To_01(share, x) == 1) {
                result.add(x - 1);
            }
        }
        return result;
    }

    /**
     * 传入share变量，获取IMG_RESID[]
     */
    public static int[] getVerifyImgIds(int share) {
        // Returns null rather than an empty array when none of the low three bits is set.
        int[] imgIds = null;

        List<Integer> result = getVerifys(share);

        int size = result.size();

        if (size > 0) {
            imgIds = new int[size];
            for (int i = 0; i < imgIds.length; i++) {
                imgIds[i] = vimgs[result.get(i)];
            }
        }

        return imgIds;
    }

    /**
     * 传入share变量，获取要显示的verify_img集合
     */
    public static ImageView[] getVerifyImgs(int share, Context context) {
        ImageView[] imgs = null;

        int width = UtilTool.dip2px(context, 19);

        // A single LayoutParams instance is shared by every image built in this call.
        LayoutParams param = new LayoutParams(width, width);

        List<Integer> result = getVerifys(share);

        int size = result.size();

        if (size > 0) {

            imgs = new ImageView[size];

            for (int i = 0; i < imgs.length; i++) {

                ImageView img = new ImageView(context);

                img.setImageResource(vimgs[result.get(i)]);
                img.setLayoutParams(param);

                imgs[i] = img;
            }
        }

        // Returns null when there are no badges, just like getVerifyImgIds.
        return imgs;
    }

    /**
     * 获取有认证标识的布局
     */
    public static LinearLayout getVerifyLayout(int share, Context context) {
        int width = UtilTool.dip2px(context, 19);
        LayoutParams param = new LayoutParams(width, width);

        List<Integer> result = getVerifys(share);
        int size = result.size();
        // A new layout is always returned; it is empty when there are no badges.
        LinearLayout layout = new LinearLayout(context);

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ImageView img = new ImageView(context);

                img.setImageResource(vimgs[result.get(i)]);
                img.setLayoutParams(param);

                layout.addView(img);
            }
        }
        return layout;
    }

    /**
     * 获取有认证标识的布局,填入传入的layout
     */
    public static void getVerifyLayout(int share, Context context, LinearLayout layout) {
        if (layout != null) {
            int width = UtilTool.dip2px(context, 19);
            LayoutParams param = new LayoutParams(width, width);
            // Clearing first lets the same layout be refilled when share changes, without stacking
            // old badges.
            layout.removeAllViews();
            List<Integer> result = getVerifys(share);
            int size = result.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ImageView img = new ImageView(context);
                    img.setImageResource(vimgs[result.get(i)]);
                    img.setLayoutParams(param);
                    layout.addView(img);
                }
            }
        }
    }

    public static void getVerifyLayout2(int share, Context context, LinearLayout layout) {
        if (layout != null) {
            int width = UtilTool.dip2px(context, 19);
            LayoutParams param = new LayoutParams(width, width);
            layout.removeAllViews();
            List<Integer> result = getVerifys(share);
            int size = result.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ImageView img = new ImageView(context);
                    img.setImageResource(vimgs2[result.get(i)]);
                    img.setLayoutParams(param);
                    // setPadding takes pixels, so each badge gets a 3 px right gap.
                    img.setPadding(0, 0, 3, 0);
                    layout.addView(img);
                }
            }
        }
    }

    /**
     * 获取名字+认证标识
     */
    public static void getNameAndVerify(int share, Context context, String name, int maxWidth, TextView textview) {
        if (name != null && textview != null) {
            int verifyWidth = UtilTool.dip2px(context, 19);
            Paint textPaint = new Paint();
            textPaint.setTextSize(textview.getTextSize());

            List<Integer> result = getVerifys(share);
            int size = result.size();
            int imageWidth = size * verifyWidth;

            // The trailing space separates the name from the inline badges.
            String text = name + " ";
            float nameWidth = textPaint.measureText(text);
            if (imageWidth + nameWidth > maxWidth) {
                float dotWidth = textPaint.measureText("... ");

                String subName = name;
                // The int cast truncates the limit. If the badges alone exceed maxWidth, the limit
                // is negative and the name is cut to empty. For example, with maxWidth 200, two 38
                // px badges and a 20 px "... ", characters are dropped until the name measures at
                // most 104 px.
                int nameMaxWidth = (int) (maxWidth - imageWidth - dotWidth);

                while (nameWidth > nameMaxWidth && subName.length() > 0) {
                    subName = UtilTool.substring(subName, 0, subName.length() - 1);
                    nameWidth = textPaint.measureText(subName);
                }

                text = subName + "... ";
            }

            // 判断是否有标识
            if (size > 0) {
                int start = text.length();
                // Appends one placeholder character per badge: 10^(size-1) gives "1", "10" or
                // "100". Each character is then covered by one ImageSpan.
                text += (int) Math.pow(10, size - 1) + "";
                SpannableString spanStr = new SpannableString(text);

                for (int i = 0; i < size; i++) {
                    Drawable d = context.getResources().getDrawable(vimgs[result.get(i)]);
                    // ImageSpan draws the drawable at its bounds, so the bounds are set to the
                    // badge size. getDrawable(int) is a deprecated Resources call.
                    d.setBounds(0, 0, verifyWidth, verifyWidth);

                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    spanStr.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Moving to the next character gives each badge its own placeholder.
                    start++;
                }

                textview.setText(spanStr);
            } else {
                textview.setText(text);
            }
        }
    }

    /**
     * This variant puts the badges into the separate layout instead of inline. It adds no trailing
     * space, and its truncation budget uses "..." without a space.
     */
    public static void getNameAndVerify(int share, Context context, String name, int maxWidth, TextView textview, LinearLayout layout) {
        if (name != null && textview != null && layout != null) {
            int verifyWidth = UtilTool.dip2px(context, 19);
            Paint textPaint = new Paint();
            textPaint.setTextSize(textview.getTextSize());

            List<Integer> result = getVerifys(share);
            int size = result.size();
            int imageWidth = size * verifyWidth;

            String text = name;
            float nameWidth = textPaint.measureText(text);
            if (imageWidth + nameWidth > maxWidth) {
                float dotWidth = textPaint.measureText("...");

                String subName = name;
                int nameMaxWidth = (int) (maxWidth - imageWidth - dotWidth);

                while (nameWidth > nameMaxWidth && subName.length() > 0) {
                    subName = UtilTool.substring(subName, 0, subName.length() - 1);
                    nameWidth = textPaint.measureText(subName);
                }

                text = subName + "...";
            }

            textview.setText(text);
            layout.removeAllViews();

            // 判断是否有标识
            if (size > 0) {
                LayoutParams param = new LayoutParams(verifyWidth, verifyWidth);

                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ImageView img = new ImageView(context);
                        img.setImageResource(vimgs[result.get(i)]);
                        img.setLayoutParams(param);
                        layout.addView(img);
                    }
                }
            }
        }
    }

    /**
     * 读取i的二进制第n位(从1开始)
     *
     * @param n 读取第几位
     * @return 如果n位为1，返回1，否则返回0
     */
    private static int See_N_To_01(int i, int n) {
        // Shifts bit n down to position 0 and masks it. For example, i=6 (110) and n=2 gives
        // 6>>1=3, and 3&1=1.
        return (i >> (n - 1)) & 1;
    }
}

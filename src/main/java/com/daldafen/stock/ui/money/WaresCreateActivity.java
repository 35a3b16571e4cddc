/*
 * Collects a title, body and price for a new item and returns them to the calling screen as an
 * activity result. The price comes either from three preset views or from PriceDialog through the
 * other-amount view, and choosing one kind resets the look of the other. toWaresCreate checks that
 * both texts are non-blank and that the price is positive, then returns goods_title, goods_content
 * and goods_price with RESULT_OK and finishes.
 */
package com.daldafen.stock.ui.money;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.net.URLEncoder;

public class WaresCreateActivity extends ActivityQN {
	
	private TextView [] views;
	private EditText edtTitle;
	private EditText edtContent;
	private TextView txtOther;
	
	private int[] resIds = {
		R.id.txt_price10,
		R.id.txt_price15,
		R.id.txt_price20,
	};
	// 白色
	private int colorWhite = Color.parseColor("#ffffff");
	// 黑色
	private int colorBlack = Color.parseColor("#333333");
	// 默认价格
	private final int defPrice = 10;
	
	/**
	 * Starts at the default of 10, so submitting without picking a price still passes the price
	 * check.
	 */
	private int price = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wares_create_activity);
		initLayout();
	}
	
	private void initLayout() {
		edtTitle = (EditText)findViewById(R.id.edt_wares_title);
		edtContent = (EditText)findViewById(R.id.edt_wares_content);
		txtOther = (TextView) findViewById(R.id.txt_price_other);
		txtOther.setOnClickListener(new ClickListener());
		// views[i] keeps the same index as resIds, and setView uses that index to work out the
		// price.
		if (resIds != null && resIds.length > 0) {
			views = new TextView[resIds.length];
			for (int i = 0; i < resIds.length; i++) {
				views[i] = (TextView) findViewById(resIds[i]);
				views[i].setOnClickListener(new ClickListener());
			}
		}
	}
	
	/**
     * 判断输入字符是否为空
     */
    private boolean isEmpty(String text) {
        // Returns true for text that is empty, only spaces, or only spaces and line breaks; other
        // whitespace, such as tabs, counts as content.
        boolean result = true;
        // 判断输入文字长度
        if (text.length() != 0) {
            // 判断输入字符是否都为空格
            String cText = text.replaceAll(" ", "");
            if (cText.length() != 0) {
                try {
                    // URL-encoding turns each line break into %0A, so removing that sequence below
                    // drops every newline. Example: two line breaks with a space between them lose
                    // the space, encode to %0A%0A and end empty, so the text counts as blank.
                    cText = URLEncoder.encode(cText, "UTF-8");
                } catch (Exception e) {
                    Logs.v("TAG", "encode text error " + e);
                }
                // 判断输入字符是否都为换行
                cText = cText.replaceAll("%0A", "");
                if (cText.length() != 0) {
                    result = false;
                }
            }
        }
        return result;
    }

	public void toWaresCreate(View view) {
		String title = UtilTool.toString(edtTitle.getText());
		if (isEmpty(title)) {
			Toast.makeText(mContext, "请输入商品主题", Toast.LENGTH_SHORT).show();
		} else {
			String content = UtilTool.toString(edtContent.getText());
			if (isEmpty(content)) {
				Toast.makeText(mContext, "请输入商品内容", Toast.LENGTH_SHORT).show();
			} else if (price <= 0) {
				Toast.makeText(mContext, "请输入你的商品价格", Toast.LENGTH_SHORT).show();
			} else {
				waresCreate(title, content, price);
			}
		}
	}
	
	private void waresCreate(String title, String content, int price) {
		Intent i = new Intent(mContext, getIntent().getClass());
		i.putExtra("goods_title", title);
		i.putExtra("goods_content", content);
		i.putExtra("goods_price", price);
		setResult(RESULT_OK, i);
		finish();
	}
	
	private void setView(View view) {
		if (views != null && views.length > 0) {
			for (int i = 0; i < views.length; i ++) {
				if (view == views[i]) {
					views[i].setBackgroundResource(R.xml.round_bg_blue);
					views[i].setTextColor(colorWhite);
					// Preset index i gives a price of i*5 + 10, so index 0 is 10, index 1 is 15
					// and index 2 is 20.
					price = i*5 + defPrice;
				} else {
					views[i].setBackgroundResource(R.xml.boder_send);
					views[i].setTextColor(colorBlack);
				}
			}
		}
	}
	
	private void showDialog() {
		PriceDialog dialog = new PriceDialog(mContext);
		dialog.setInfo(new PriceDialog.PriceDialogListener() {
			
			@Override
			public void setPrice(int p) {
				price = p;
				txtOther.setText(p + " 牛券");
				txtOther.setTextColor(colorWhite);
				txtOther.setBackgroundResource(R.xml.round_bg_blue);
				// Passing null matches no preset view, so all three return to the unselected look
				// while price keeps the dialog's value.
				setView(null);
			}
		});
		dialog.show();
	}
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == txtOther) {
				showDialog();
			} else {
				// Tapping a preset resets the other-amount view to its default text and look
				// before setView selects the tapped preset.
				txtOther.setBackgroundResource(R.xml.boder_send);
				txtOther.setTextColor(colorBlack);
				txtOther.setText("其他金额");
				setView(view);
			}
		}
	}
}

/*
 * Edits a portfolio's name, introduction and public/private state; viewers who are not the owner
 * get a read-only view. Saving validates the name and then sends three separate update requests.
 * Each response sets a success or failure flag and calls succ, which shows a single success toast
 * once all three flags are set, or a failure toast. On leaving, an owner's saved values are
 * returned as the activity result, so the caller can show them.
 */
package com.daldafen.stock.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 组合信息设置界面
 */
public class TradeSettingActivity extends ActivityQN {
	private UserCombDao dao = null;
	private EditText edtName, edtInfo;
	private Button saveButton;
	private LinearLayout layoutGroup;
	private RadioGroup rgState;
	// 组合ID、组合名称、组合介绍、组合状态
	private long accountId;
	private String accountName, accountIntro;
	/**
	 * accountState holds the last saved state, while state follows the radio buttons and is what
	 * uptTradeState sends.
	 */
	private int accountState, state;
	// 是否是本人
	private boolean isSelf = false;
	/**
	 * Per-save flags that succ combines. The success flags reset only after a full success, and
	 * isFail resets at each save and after its toast.
	 */
	private boolean nameSucc = false, introSucc = false, stateSucc = false, isFail = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_setting_activity);

		dao = new UserCombImpl(mContext);
		initIntent();
		initLayout();
	}

	/**
	 * 初始化数据
	 */
	private void initIntent() {
		Intent i = getIntent();
		isSelf = i.getBooleanExtra("isSelf", false);
		// An id of 0 makes every upt method skip its request, so saving then shows no toast.
		accountId = i.getLongExtra("accountId", 0);
		accountName = i.getStringExtra("accountName");
		accountIntro = i.getStringExtra("accountIntro");
		accountState = i.getIntExtra("accountState", 0);
		state = accountState;
	}

	/**
	 * 初始化控件
	 */
	private void initLayout() {
		saveButton = (Button) findViewById(R.id.btn_save);
		layoutGroup = (LinearLayout) findViewById(R.id.layout_group);
		edtName = (EditText) findViewById(R.id.edt_portfolio_name);
		edtInfo = (EditText) findViewById(R.id.edit_info);
		edtName.setText(accountName);
		edtInfo.setText(accountIntro);

		// Non-owners never look up rgState, so state remains the value passed in.
		if (!isSelf) {
			saveButton.setVisibility(View.INVISIBLE);
			layoutGroup.setVisibility(View.GONE);
			edtName.setFocusable(false);
			edtInfo.setFocusable(false);
		} else {
			rgState = (RadioGroup) findViewById(R.id.rg_state);
			// Only states 0 and 1 check a button; any other value leaves both unchecked until the
			// user picks one.
			switch (accountState) {
			case 0:
				rgState.check(R.id.radio0);
				break;
			case 1:
				rgState.check(R.id.radio1);
				break;
			}
			rgState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radio0:
						state = 0;
						break;
					case R.id.radio1:
						state = 1;
						break;
					}
				}
			});
		}
	}

	/**
	 * 调用接口，修改组合名称
	 */
	private void uptTradeName() {
		if (accountId > 0) {
			final String name = UtilTool.toString(edtName.getText());
			dao.uptTradeName(User.getUserId(), accountId, name, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
				}

				@Override
				public void onSucc(MsgInfo result) {
					// A null response shows its own failure toast without setting isFail, so it
					// does not join the combined result in succ.
					if (result == null) {
						showToast("修改失败");
					} else {
						if (result.getCode() == 0) {
							nameSucc = true;
							accountName = name;
						} else if (!isFail) {
							isFail = true;
						}
						succ();
					}
				}
			});
		}
	}

	/**
	 * 调用接口，修改介绍
	 */
	private void uptTradeIntro() {
		if (accountId > 0) {
			final String intro = UtilTool.toString(edtInfo.getText());
			// An empty introduction counts as saved without a request, and succ is not called for
			// it.
			if (UtilTool.isNull(intro)) {
				introSucc = true;
			} else {
				dao.uptTradeIntro(User.getUserId(), accountId, intro, new ResultListener<MsgInfo>() {
					@Override
					public void onRequestEnd() {
					}

					@Override
					public void onSucc(MsgInfo result) {
						if (result != null && result.getCode() == 0) {
							introSucc = true;
							accountIntro = intro;
						} else if (!isFail) {
							isFail = true;
						}
						succ();
					}
				});
			}
		}
	}

	/**
	 * 调用接口，修改状态
	 */
	private void uptTradeState() {
		if (accountId > 0) {
			dao.uptTradeState(User.getUserId(), accountId, state, new ResultListener<MsgInfo>() {
				@Override
				public void onRequestEnd() {
				}

				@Override
				public void onSucc(MsgInfo result) {
					if (result != null && result.getCode() == 0) {
						stateSucc = true;
						accountState = state;
					} else if (!isFail) {
						isFail = true;
					}
					succ();
				}
			});
		}
	}

	/**
	 * 根据各项修改结果给出提示
	 */
	private void succ() {
		// The success toast needs all three flags, so it appears only after the last of the three
		// responses. If any response failed, the next call shows the failure toast instead.
		if (nameSucc && introSucc && stateSucc) {
			nameSucc = false;
			introSucc = false;
			stateSucc = false;
			showToast("修改成功");
		} else if (isFail) {
			isFail = false;
			showToast("修改失败");
		}
	}

	/**
	 * 组合名称检测
	 */
	private boolean validation() {
		String name = UtilTool.toString(edtName.getText());
		String eMsg = "";
		if (UtilTool.isNull(name)) {
			eMsg = "请输入组合名称";
		} else if (!validateName(name)) {
			eMsg = "请输入2--16字符组合名称";
		}
		if ("".equals(eMsg)) {
			return true;
		} else {
			showToast(eMsg);
			return false;
		}
	}

	/**
	 * 只允许字母、数字和汉字
	 */
	private boolean validateName(String name) {
		// Both checks must pass: the pattern allows 2 to 16 CJK characters, letters or digits, and
		// the measure from UtilTool.validateLength must fall between 4 and 12.
		String strPattern = "^[\u4e00-\u9fa5a-zA-Z0-9]{2,16}$";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(name);
		int length = UtilTool.validateLength(name);
		return matcher.matches() && length <= 12 && length >= 4;
	}

	/**
	 * 提示信息
	 */
	private void showToast(String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 保存组合名称、介绍和状态
	 */
	public void toSave(View view) {
		// isFail is cleared before validation, so a failure from an earlier save cannot show up in
		// this round's result.
		isFail = false;
		if (validation()) {
			uptTradeName(); // 名称调用接口
			uptTradeIntro(); // 介绍调用接口
			uptTradeState(); // 状态调用接口
		}
	}

	/**
	 * 继承父类返回按钮
	 */
	@Override
	public void toBack(View view) {
		finishBack();
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware back key takes the same path as the back button, so the result is set
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 自定义返回方法
	 */
	public void finishBack() {
		// Only the owner returns values: the last saved name, state and introduction, because the
		// upt callbacks update these fields only on success.
		if (isSelf) {
			Intent i = new Intent(mContext, this.getIntent().getClass());
			i.putExtra("accountName", accountName);
			i.putExtra("accountState", accountState);
			i.putExtra("accountIntro", accountIntro);
			setResult(RESULT_OK, i);
		}
		finish();
	}
}

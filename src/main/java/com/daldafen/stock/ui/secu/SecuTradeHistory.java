/*
 * Lets the user pick a start and end date for historical trades and shows both in labels above a
 * pull-to-refresh list backed by SecuTradeItemAdapter. initData sets both dates to today. Tapping
 * either date row opens a TimeDialog. Its confirm button checks the pick against today and against
 * the other date, then writes it into the shared sYear/sMonth/sDate or eYear/eMonth/eDate fields.
 * It then posts a message to handler, which redraws the labels through initTime. A refresh only
 * stops the spinner after two seconds; no rows are loaded here.
 */
package com.daldafen.stock.ui.secu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.adapter.SecuTradeItemAdapter;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.Calendar;

/**
 * 历史成交
 */
public class SecuTradeHistory extends QnFragment implements
		XListView.IXListViewListener {
	private View view;
	private LinearLayout startLayout, endLayout;
	/**
	 * Start date parts as Calendar gives them, so the month is zero-based (January is 0). Written
	 * by initData and the start dialog's confirm button; read by initTime, initDatePicker and the
	 * end dialog's checks.
	 */
	private int sDate, sMonth, sYear;
	/**
	 * End date parts, with the same ranges as the start fields; the start dialog compares its pick
	 * against them.
	 */
	private int eDate, eMonth, eYear;
	private TextView txt_dateStart, txt_yearStart, txt_dateEnd, txt_yearEnd;
	private XListView listView;
	private TimeDialog sDialog, eDialog;
	private SecuTradeItemAdapter adapter;
	/**
	 * One Toast reused for every message, so a new message replaces the visible text instead of
	 * queueing another toast.
	 */
	private Toast toast = null;

	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.secu_trade_history, container, false);
		return super.onCreateView(view);
	}

	/**
	 * Writes one date into its two labels: type 15 (TimeDialog.TYPE_START) the start pair, 16 the
	 * end pair, any other value nothing. The month is shifted from zero-based to one-based, and
	 * month and day are padded to two digits; for sMonth 2 and sDate 5 the date label reads
	 * "03-05". The text views come from initView, so this must not run before it.
	 */
	private void initTime(int type) {
		int month = 0;
		String pre = "";
		String preD = "";
		switch (type) {
		case 15:
			month = sMonth + 1;
			if (month < 10) {
				pre = "0";
			}
			if (sDate < 10) {
				preD = "0";
			}
			txt_dateStart.setText(pre + month + "-" + preD + sDate);
			txt_yearStart.setText(sYear + "");
			break;
		case 16:
			month = eMonth + 1;
			if (month < 10) {
				pre = "0";
			}
			if (eDate < 10) {
				preD = "0";
			}
			txt_dateEnd.setText(pre + month + "-" + preD + eDate);
			txt_yearEnd.setText(eYear + "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		adapter = new SecuTradeItemAdapter(getActivity());
		listView = (XListView) view.findViewById(R.id.list_secuHistory);
		txt_dateStart = (TextView) view.findViewById(R.id.txt_dateStart);
		txt_yearStart = (TextView) view.findViewById(R.id.txt_yearStart);
		txt_dateEnd = (TextView) view.findViewById(R.id.txt_dateEnd);
		txt_yearEnd = (TextView) view.findViewById(R.id.txt_yearEnd);
		startLayout = (LinearLayout) view.findViewById(R.id.layout_start);
		endLayout = (LinearLayout) view.findViewById(R.id.layout_end);

		// Each dialog is created once and reused; its type decides which shared date fields it
		// reads and writes.
		sDialog = new TimeDialog(this.getActivity(), R.style.secuTradeDialog,
				TimeDialog.TYPE_START);
		eDialog = new TimeDialog(this.getActivity(), R.style.secuTradeDialog,
				TimeDialog.TYPE_END);

		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		startLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initDatePicker follows show() because the dialog's DatePicker is looked up in
				// onCreate, which runs during the first show; before that dp is null. Calling it
				// on every open resets the picker to the stored start date.
				if (!sDialog.isShowing()) {
					sDialog.show();
					sDialog.initDatePicker();
				}
			}
		});

		endLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!eDialog.isShowing()) {
					eDialog.show();
					eDialog.initDatePicker();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Both dates default to today; the initTime calls then need the labels, so this depends on
		// initView having run first.
		Calendar d = Calendar.getInstance();
		d.setTimeInMillis(System.currentTimeMillis());
		sYear = d.get(Calendar.YEAR);
		sMonth = d.get(Calendar.MONTH);
		sDate = d.get(Calendar.DATE);
		eYear = d.get(Calendar.YEAR);
		eMonth = d.get(Calendar.MONTH);
		eDate = d.get(Calendar.DATE);
		initTime(TimeDialog.TYPE_START);
		initTime(TimeDialog.TYPE_END);
	}

	@Override
	public void onRefresh() {
		// Message 0 stops the refresh indicator after two seconds; no data is requested.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Date picker dialog for one end of the range; TYPE_START and TYPE_END are also the codes
	 * initTime switches on.
	 */
	private class TimeDialog extends Dialog {
		public static final int TYPE_START = 15;
		public static final int TYPE_END = 16;
		/**
		 * Stays -1 with the one-argument constructor; then the title, initDatePicker and the
		 * confirm button all fall to their default cases and do nothing.
		 */
		private int type = -1;
		private DatePicker dp;

		public TimeDialog(Context context) {
			super(context);
		}

		public TimeDialog(Context context, int theme, int type) {
			super(context, theme);
			this.type = type;
		}

		public void initDatePicker() {
			switch (type) {
			case TYPE_START:
				dp.init(sYear, sMonth, sDate, null);
				break;
			case TYPE_END:
				dp.init(eYear, eMonth, eDate, null);
				break;
			default:
				break;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_secutrade_timedialog);
			ImageView img_cancel = (ImageView) findViewById(R.id.img_cancel);
			TextView txt_confirm = (TextView) findViewById(R.id.txt_dialogConfirm);
			TextView txt_dialogTitle = (TextView) findViewById(R.id.txt_dialogTitle);
			switch (type) {
			case TYPE_START:
				txt_dialogTitle.setText("开始时间设置");
				break;
			case TYPE_END:
				txt_dialogTitle.setText("结束时间设置");
				break;
			default:
				break;
			}

			dp = (DatePicker) findViewById(R.id.datePicker);

			img_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			txt_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// All three calendars come from getInstance, and set(year, month, day) keeps
					// their time of day. calendarNow is read last, so a pick of today lands no
					// later than it and is accepted.
					Calendar calendarStart = Calendar.getInstance();
					Calendar calendarEnd = Calendar.getInstance();
					Calendar calendarNow = Calendar.getInstance();
					calendarNow.setTimeInMillis(System.currentTimeMillis());
					Logs.d("kxq test2", "dp.getMonth = " + dp.getMonth());
					switch (type) {
					case TYPE_START:
						calendarStart.set(dp.getYear(), dp.getMonth(),
								dp.getDayOfMonth());
						calendarEnd.set(eYear, eMonth, eDate);
						// The start date is rejected if it is after today or after the stored end
						// date. On rejection a toast shows, the fields stay unchanged and the
						// dialog stays open; a start equal to the end passes.
						if (calendarStart.after(calendarNow)) {
							showTextToast("开始时间不能晚于今天");
							break;
						} else if (calendarStart.after(calendarEnd)) {
							showTextToast("开始时间不能晚于结束时间");
							break;
						}
						// The shared fields are written only after both checks pass; message 1
						// makes the handler redraw the start labels.
						sYear = dp.getYear();
						sMonth = dp.getMonth();
						sDate = dp.getDayOfMonth();
						handler.sendEmptyMessage(1);
						dismiss();
						break;
					case TYPE_END:
						calendarEnd.set(dp.getYear(), dp.getMonth(),
								dp.getDayOfMonth());
						calendarStart.set(sYear, sMonth, sDate);
						// Mirrors the start checks: the end may not be after today or before the
						// stored start date.
						if (calendarEnd.after(calendarNow)) {
							showTextToast("结束时间不能晚于今天");
							break;
						}
						if (calendarEnd.before(calendarStart)) {
							showTextToast("结束时间不能早于开始时间");
							break;
						}
						eYear = dp.getYear();
						eMonth = dp.getMonth();
						eDate = dp.getDayOfMonth();
						// Message 2 makes the handler redraw the end labels.
						handler.sendEmptyMessage(2);
						dismiss();
						break;
					default:
						break;
					}

				}
			});

		}

	}

	/**
	 * what 0 ends the pull refresh, and 1 and 2 redraw the start and end labels; any other code is
	 * ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.stopRefresh();
				break;
			case 1:
				initTime(15);
				break;
			case 2:
				initTime(16);
				break;
			}
		}
	};
}

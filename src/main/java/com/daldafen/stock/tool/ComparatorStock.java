/*
 * Orders UserStockBean items for a stock list. The header id picks the value compared: a
 * change-percent variant chosen by type, or the price. orderInt picks the order: descending for 0,
 * ascending for 1, and descending priority for anything else. In both sorted directions, stocks
 * listed by OpeStock.isDelist or with deal state "5" get a sentinel value so they land at the end.
 */
package com.daldafen.stock.tool;

import com.daldafen.stock.bean.stock.UserStockBean;
import com.dalvivex.stock.R;

import java.util.Comparator;

/**
 * 根据不同条件排序 规则 停牌的排到最后
 */
public class ComparatorStock implements Comparator<Object> {
	// 排序方式 0 降序 1 升序 其他按优先级排序
	private int orderInt = -1;
	private int id;
	private int type;

	/**
	 * flag becomes orderInt; id is a header view id from R.id; type chooses which percent-like
	 * value head_pct sorts by, with 1 and any unlisted type both using the change-percent string.
	 */
	public ComparatorStock(int flag, int id, int type) {
		this.orderInt = flag;
		this.id = id;
		this.type = type;
	}

	@Override
	public int compare(Object o1, Object o2) {
		UserStockBean p1 = (UserStockBean) o1;
		UserStockBean p2 = (UserStockBean) o2;
		Double price1 = 0.0;
		Double price2 = 0.0;

		// Both values start at 0.0 and stay there for an unmatched id, so then only the suspension
		// sentinels separate items; a parse failure is printed and keeps whatever was assigned
		// before it.
		try {
			switch (id) {
			case R.id.head_pct:
				if (type == 1) {
					price1 = UtilTool.toDouble(p1.getChangePctStr());
					price2 = UtilTool.toDouble(p2.getChangePctStr());
				} else if (type == 2) {
					price1 = p1.getPctPrice();
					price2 = p2.getPctPrice();
				} else if (type == 3) {
					price1 = p1.getTotal();
					price2 = p2.getTotal();
				} else {
					price1 = UtilTool.toDouble(p1.getChangePctStr());
					price2 = UtilTool.toDouble(p2.getChangePctStr());
				}
				break;

			case R.id.head_price:
				price1 = UtilTool.toDouble(p1.getPrice());
				price2 = UtilTool.toDouble(p2.getPrice());
				break;
			default:
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		int flag = 0;
		if (0 == orderInt) {
			// 停牌排在后面
			String ds1 = p1.getDealState();
			if (OpeStock.isDelist(p1.getStockCode())
					|| "5".equals(ds1)) {
				// -1E12 is below any real value, so descending order puts it last: prices 5.0, 3.0
				// and a suspended stock sort as 5.0, 3.0, suspended.
				price1 = -1E12;
			}
			String ds2 = p2.getDealState();
			if (OpeStock.isDelist(p2.getStockCode())
					|| "5".equals(ds2)) {
				price2 = -1E12;
			}
			flag = price2.compareTo(price1);
		} else if (1 == orderInt) {
			// 停牌排在后面
			String ds1 = p1.getDealState();
			if (OpeStock.isDelist(p1.getStockCode())
					|| "5".equals(ds1)) {
				// 1E12 mirrors this for ascending order, so suspended stocks still sort after
				// every real value.
				price1 = 1E12;
			}
			String ds2 = p2.getDealState();
			if (OpeStock.isDelist(p2.getStockCode())
					|| "5".equals(ds2)) {
				price2 = 1E12;
			}
			flag = price1.compareTo(price2);
		} else {
			// Priority ignores the header choice and the suspension sentinels; the higher priority
			// comes first.
			price1 = UtilTool.toDouble(p1.getPriority());
			price2 = UtilTool.toDouble(p2.getPriority());
			flag = price2.compareTo(price1);
		}
		return flag;
	}
}

/*
 * Shows a list of trade orders and lets the user cancel pending ones from it. getView binds each
 * order and stores it in the shared order field; initLayout sets the buy, sell or stock-event look
 * from that field, then initType picks the date, status and cancel button from the isShow flag set
 * by setInfo. A cancel tap opens a confirm dialog, which runs a DAO call on a worker thread. The
 * result comes back through handler on the thread that built the adapter, which updates the list,
 * reports the amount to the listener and shows a toast.
 */
package com.daldafen.stock.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 交易订单列表适配器
 * @ClassName: TradeOrderAdapter 
 */
public class TradeOrderAdapter extends BaseAdapter  {
	   private final static int mResource = R.layout.trade_order_item;
	   protected LayoutInflater mInflater;
	   private Context context;
	   private TradeOrderBean order ;
	   private List<TradeOrderBean> infos;
	   private int accountType = 0;
	   private boolean isShow = false;
	   private TradeBuyPriceListener  listener ;
	   public static double price=0;
	   private TradeDao tradeDao;
	   private long  accountId ;
	/**
	 * Leaves context, infos and the inflater null; getCount still returns 0 because infos is null.
	 */
	public TradeOrderAdapter() {
		super();
	}
	
	public TradeOrderAdapter(Context c,List<TradeOrderBean> infos) {
		super();
		this.context = c;
		this.infos = infos;
		mInflater = LayoutInflater.from(context);
		tradeDao = new TradeImpl(context);
	}
	
	//isShow==true 未完成的单子 false==历史的单子 
	public void setInfo(long accountId,int accountType,boolean isShow){
		// Call before the list is shown: isShow chooses between the history and pending layouts,
		// and accountType becomes the type passed through the cancel dialog into orderDelete and
		// back as msg.arg1.
		this.accountId = accountId ;
		this.accountType = accountType;
		this.isShow = isShow;
	}
	

	   public int getCount() {
	   // A null or empty list both give a count of 0.
	   return infos!=null && !infos.isEmpty()?infos.size():0;
	   }

	   public Object getItem(int position) {

		   return infos.get(position);
	   }
	   public long getItemId(int position) {
	       return position;
	   }
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the adapter, so
	 * the worker thread in orderDelete can hand its result back here to touch views and infos.
	 */
	private Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			String alert = "";
			// arg1 carries the type given to orderDelete; a non-null obj means the DAO returned
			// code 0 and obj is the order that was acted on.
			if(msg.arg1 == 4){
				if(msg.obj != null){
					alert = "删除成功";
					TradeOrderBean bean = (TradeOrderBean)msg.obj;
					if(!UtilTool.isExtNull(infos) && bean != null) {
						for (int i = 0; i < infos.size(); i++) {
							// Rows are matched by orderId, and only the first match is removed
							// before the loop stops.
							if (bean.getOrderId() == infos.get(i).getOrderId()) {
								infos.remove(i);
								break;
							}
						}
					}
					notifyDataSetChanged();
				} else {
					alert = "删除失败";
				}
			} else {
				if(msg.obj != null){
					alert = "撤单成功";
					TradeOrderBean bean = (TradeOrderBean)msg.obj;
					// Marks the order as cancelled in place, so the next bind of that row shows
					// the cancelled label and hides the cancel button.
					bean.setOrderStatus(4);
					// The order's value is price times count, for example 10.5 × 200 = 2100.0, and
					// it is passed to the listener when one is set.
					double price = bean.getStockPrice() * bean.getStockCount();
					if(listener != null)
						listener.tradeBuy(price);
					notifyDataSetChanged();
				} else {
					alert = "撤单失败";
				}
			}
			if(!"".equals(alert))
				Toast.makeText(context,  alert,Toast.LENGTH_LONG).show();
		}
	};

	   public View getView(int position, View convertView, ViewGroup parent) {

		   ViewHolder holder ;
	        if (convertView == null) {
	        	convertView = mInflater.inflate(mResource, null);
	        	holder = new ViewHolder();
	       	 	holder.stockCode = (TextView)convertView.findViewById(R.id.txt_stock_code);
	       	 	holder.stockName = (TextView)convertView.findViewById(R.id.txt_stock_name);
	       	 	holder.imgAction = (ImageView)convertView.findViewById(R.id.img_order_action);
	       	 	holder.action = (TextView)convertView.findViewById(R.id.txt_order_action);
	       	 	holder.time = (TextView)convertView.findViewById(R.id.txt_order_time);
	       	 	holder.price = (TextView)convertView.findViewById(R.id.txt_order_price);
	       	 	holder.num = (TextView)convertView.findViewById(R.id.txt_order_num);
	       	 	holder.cancel = (TextView)convertView.findViewById(R.id.txt_order_cancel);
	       	 	holder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
	       	 	convertView.setTag(holder);
	            } else {
	        	holder = (ViewHolder) convertView.getTag();
	            }

			   // Stored in a field because initLayout, initType and the CancelClickListener built
			   // there all read it, so it must be set before initLayout runs.
			   order=infos.get(position);
			   holder.stockCode.setText(UtilTool.toStockCode(order.getStockCode()));
			   holder.stockName.setText(order.getStockName());
			   //对应的是四个数据类型 0买入1卖出 2红利3红股送股4配股转股
			   holder.price.setText(UtilTool.formatNumber(order.getStockPrice()));
			   holder.num.setText(formatStockNum(order.getStockCount()));
			   //0委托 1部分成交 2已成交 3过期 4已撤单
			   int orderState = order.getOrderStatus();
			   String orderDate = UtilTool.formatHttpDateString(order.getOrderDate());
			   initLayout(holder,orderState,position,orderDate);
	        return  convertView;
	}

		static class ViewHolder {
		   TextView stockCode;
		   TextView stockName;
		   LinearLayout llShow;
		   ImageView imgAction;
		   TextView action;//操作
		   TextView time;
		   TextView price;
		   TextView num;
		   TextView cancel;//撤销
           ImageView itemImg;
	   }
		
		


	/**
	 * 初始化布局
	 * @方法名: initLayout
	 * @param holder
	 * @param orderState
	 * @param position
	 * @param orderDate
	 */
	private void initLayout(ViewHolder holder,int orderState,int position,String orderDate) {
		// Reset on every bind because a recycled row may have hidden it; initType hides it again
		// for every row except a pending-list order in state 0.
		holder.cancel.setVisibility(View.VISIBLE);
		if(order.getOrderType()==0){
			holder.imgAction.setImageResource(R.drawable.order_buy);
			 holder.action.setText("买入");
			 holder.action.setTextColor(Color.parseColor("#ff9d03"));
		  }else if(order.getOrderType()==1){
			  holder.imgAction.setImageResource(R.drawable.order_sell);
			  holder.action.setText("卖出");
			  holder.action.setTextColor(Color.parseColor("#0000ff"));
		  }else{
			  holder.imgAction.setImageResource(R.drawable.order_stock);
			  holder.action.setTextColor(Color.parseColor("#ff9d03"));
			  if (order.getOrderType()==2) {
				  holder.action.setText("红利");
			  }else if (order.getOrderType()==3) {
				  holder.action.setText("红股");
			  }else if (order.getOrderType()==4) {
				  holder.action.setText("配股");
			  }
			 holder.action.setTextColor(Color.parseColor("#e4007f"));
		  }
		initType(holder,orderState,position,orderDate);
}

	private void initType(ViewHolder holder, int orderState, int position, String orderDate) {
		// History mode shows the full formatted date with its space turned into a line break, and
		// never shows a cancel button.
		if(!isShow){
			String s = orderDate.replace(" ", "\n");
			holder.time.setText(s);
			holder.time.setVisibility(View.VISIBLE);
			holder.cancel.setVisibility(View.GONE);
		} else {
			holder.itemImg.setVisibility(View.GONE);
			// Pending mode shows only the first 10 characters of the date, with the status label
			// on the next line.
			String s = UtilTool.substring(orderDate, 0, 10) + "\n";
			if(orderState ==4){
				holder.time.setText(s+"已撤单");
				holder.time.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
			}else if(orderState==2){
				holder.time.setText(s+"已成交");
				holder.time.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
			}else if(orderState==3){
				holder.time.setText(s+"过期");
				holder.time.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
			}else if(orderState==1){
				holder.time.setText(s+"部分成交");
				holder.time.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
			}else if(orderState==0){
				holder.time.setText(" ");
				holder.time.setVisibility(View.GONE);
				holder.cancel.setVisibility(View.VISIBLE);
				// The listener keeps the order reference it was given at bind time, so later
				// rebinds of other rows do not change which order it cancels.
				holder.cancel.setOnClickListener(new CancelClickListener(order, accountType));
			}
		}
	}

	/**
	 * Counts of 10000 or more are shown in units of ten thousand: 30000 gives 3 and is printed as
	 * a whole number, while 25000 gives 2.5, which is not whole and goes through
	 * UtilTool.formatNumber; 800 stays as 800 with the share unit.
	 */
	private String formatStockNum(int num) {
		String strStockNum = "";
		if(num >= 10000){
			double s = Double.valueOf(num)/10000;
			int x = (int) s;
			if(x != s){
				strStockNum = UtilTool.formatNumber(s) + "万股";
			}else{
				strStockNum = x + "万股";
			}
		}else{
			strStockNum = num + "股";
		}

		return strStockNum;
	}

	/**
	 * 显示对话框
	 * @方法名: showDialog
	 * @param orderBean
	 * @param msg
	 * @param type
	 * void
	 */
	private void showDialog(final TradeOrderBean orderBean,String msg,final int type) {
		// The confirm button forwards the order and type to orderDelete, and the cancel button
		// only closes the dialog.
		Dialog dialog = new AlertDialog.Builder(context)
		.setMessage(msg)
               .setPositiveButton(context.getString(R.string.exit_confirm),
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog,int which) {
                        	   orderDelete(orderBean,type);
                           }
                       })
               .setNegativeButton(context.getString(R.string.exit_cancel),
                  new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   dialog.dismiss();
                       }
                   })
            .create();
	dialog.show();
	}
	/**
	 * 删除订单
	 * @方法名: orderDelete
	 * @param orderBean
	 * @param type
	 * void
	 */
	private void orderDelete(final TradeOrderBean orderBean,final int type) {
		// The DAO call runs off the UI thread; type 4 uses delBookDeal and any other type uses
		// orderDelete with accountId.
		new Thread(){
			@Override
			public void run() {
				MsgInfo msgInfo ;
				if(type == 4){
					msgInfo = tradeDao.delBookDeal(orderBean.getOrderId(),User.getUserId());
				} else {
					msgInfo = tradeDao.orderDelete(accountId, orderBean.getOrderId(),User.getUserId());
				}
           	    // obj stays null when the DAO returns null or a non-zero code, so handleMessage
           	    // reports failure.
           	    Message msg = new Message();
           	    msg.arg1 = type;
           	 if(msgInfo!=null && msgInfo.getCode()==0){
           		msg.obj = orderBean;
                }
           	 handler.sendMessage(msg);
			}
		}.start();
	}

	public void setListener(TradeBuyPriceListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives price times count of an order whose cancel succeeded.
	 */
	public interface TradeBuyPriceListener {

		void tradeBuy(double price);
	}




/**
 * 撤销按钮点击监听
 * @ClassName: CancelClickListener 
 */
private class CancelClickListener implements android.view.View.OnClickListener{
	TradeOrderBean orderBean;
	private int type;
	public CancelClickListener(TradeOrderBean order,int type) {
		this.orderBean = order;
		this.type = type;
	}
	/**
	 * The prompt includes the stock name and share count; only order types 0 and 1 get a buy or
	 * sell suffix.
	 */
	public void onClick(View v) {
		if(orderBean!=null){
			String msg="是否撤销'"+orderBean.getStockName()+"'的"+orderBean.getStockCount()+"股";
			if(orderBean.getOrderType()==0){
				msg = msg + "买入委托";
			}else if(orderBean.getOrderType() == 1){
				msg = msg + "卖出委托";
			}
			 showDialog(orderBean,msg,type);
		}
	}
}


}

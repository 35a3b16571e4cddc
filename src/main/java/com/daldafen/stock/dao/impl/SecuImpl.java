/*
 * Serves the securities DAO calls for tokens, bank accounts, entrusts, positions, business
 * records, bank transfers, transfer opening, "almost buy" queries and real-time info by passing
 * arguments unchanged and in order to one SecuHttp made in the constructor. None of these methods
 * returns a value, so results can only come back through the ResultListener the caller supplies,
 * and callers must keep their follow-up work inside that listener. Most methods forward directly,
 * and no argument is checked, trimmed or converted here.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.secu.AccessToken;
import com.daldafen.stock.bean.secu.BankAccountInfo;
import com.daldafen.stock.bean.secu.BankTransfer;
import com.daldafen.stock.bean.secu.Business;
import com.daldafen.stock.bean.secu.Entrust;
import com.daldafen.stock.bean.secu.RealInfo;
import com.daldafen.stock.bean.secu.StockPosition;
import com.daldafen.stock.dao.SecuDao;
import com.daldafen.stock.http.SecuHttp;

import java.util.List;

/**
 * 证券数据实现类
 */
public class SecuImpl implements SecuDao {
	
	/**
	 * The only collaborator: every forwarding method uses this one instance, so whatever SecuHttp
	 * keeps between calls is shared by all of them.
	 */
	private SecuHttp http;
	
	public SecuImpl(Context context){
		http=new SecuHttp(context);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#getPublicToken(com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void getPublicToken(ResultListener<AccessToken> rListener) {
		// The public token needs nothing but the listener, unlike getPrivateToken, which also
		// takes account and password strings.
		http.getPublicToken(rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#getPrivateToken(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void getPrivateToken(String sendercomp_id,String targetcomp_id,String targetbusinsys_no,
			String op_station,String input_content,String account_content,String password,ResultListener<AccessToken> rListener) {
		// The seven strings go through in the declared order. Because all of them are plain
		// Strings, swapping two at a call site still compiles and only fails at the server, so
		// keep the order in step on both sides.
		http.getPrivateToken(sendercomp_id,targetcomp_id,targetbusinsys_no,op_station,
				input_content,account_content,password,rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#qryBankAccount(java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void qryBankAccount(String bank_no, String sendercomp_id,String targetcomp_id,
			ResultListener<BankAccountInfo> rListener) {
		// Here bank_no comes before sendercomp_id and targetcomp_id, while most other methods
		// start with those two ids, so check positions when adding calls.
		http.qryBankAccount(bank_no,sendercomp_id,targetcomp_id,rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#normalEntrustEnter(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void normalEntrustEnter(String sendercomp_id, String targetcomp_id, String exchange_type, 
			String stock_account, String stock_code, String entrust_amount, 
			String entrust_price, String entrust_bs,String entrust_prop, ResultListener<Entrust> rListener) {
		// Amount and price stay Strings all the way through: no parsing or range check happens
		// here, so values reach SecuHttp exactly as typed.
		http.normalEntrustEnter(sendercomp_id, targetcomp_id, exchange_type, stock_account, stock_code, 
				entrust_amount, entrust_price, entrust_bs,entrust_prop, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#withdrawEntrust(java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void withdrawEntrust(String sendercomp_id, String targetcomp_id,
			String entrust_no, ResultListener<Entrust> rListener) {
		
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#qryEntrust(java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void qryEntrust(String sendercomp_id, String targetcomp_id,
			ResultListener<List<Entrust>> rListener) {
		// Current entrusts arrive as a list through the listener. This query takes only
		// sendercomp_id and targetcomp_id.
		http.qryEntrust(sendercomp_id, targetcomp_id, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#qryStockPosition(java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void qryStockPosition(String sendercomp_id, String targetcomp_id,
			ResultListener<List<StockPosition>> rListener) {
		// Same two-id shape as qryEntrust and qryBusiness; only the listener's element type
		// differs.
		http.qryStockPosition(sendercomp_id,targetcomp_id, rListener);
	}
	
	@Override
	public void qryBusiness(String sendercomp_id, String targetcomp_id,
			ResultListener<List<Business>> rListener) {
		http.qryBusiness(sendercomp_id, targetcomp_id, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#bankTransfer(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void bankTransfer(String sendercomp_id, String targetcomp_id,String bank_no, 
			String money_type, String client_account, String transfer_direction,String occur_balance, 
			String fund_password, String bank_password, String bank_account,ResultListener<BankTransfer> rListener) {
		// Ten strings, including both passwords, are forwarded as given and in this order. The
		// listener receives a single BankTransfer, not a list.
		http.bankTransfer(sendercomp_id, targetcomp_id, bank_no, money_type, client_account,
				transfer_direction, occur_balance, fund_password, bank_password, bank_account, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#stockTransOpen(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void stockTransOpen(String bank_no,String bank_account, String company_account,
			String id_kind, String id_no,String holder_name, ResultListener<String> rListener) {
		// Unlike most calls here, this one takes no sendercomp_id or targetcomp_id, and its
		// listener is typed to String, so reading the reply is left to the caller.
		http.stockTransOpen(bank_no, bank_account, company_account, id_kind, id_no, holder_name, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#qryEntrustHistory(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void qryEntrustHistory(String sendercomp_id, String targetcomp_id,
			String exchange_type, String stock_account, String start_date,
			String end_date, ResultListener<List<Entrust>> rListener) {
		// The start and end dates are forwarded as strings without validation, so their format is
		// whatever SecuHttp and the server accept.
		http.qryEntrustHistory(sendercomp_id, targetcomp_id, exchange_type, stock_account, start_date, end_date, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#qryBusinessHistory(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void qryBusinessHistory(String sendercomp_id, String targetcomp_id,
			String start_date, String end_date, String position_str,
			String request_num, ResultListener<List<Business>> rListener) {
		// position_str and request_num are passed through untouched after the date range, in that
		// order.
		http.qryBusinessHistory(sendercomp_id, targetcomp_id, start_date, end_date, position_str, request_num, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#qryAlmostBuy(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void qryAlmostBuy(String sendercomp_id, String targetcomp_id,
			String exchange_type, String stock_account, String stock_code,
			String entrust_price, String entrust_prop,
			ResultListener<String> rListener) {
		// Shaped like order entry but without amount or direction; the answer comes back as a
		// plain String.
		http.qryAlmostBuy(sendercomp_id, targetcomp_id, exchange_type, stock_account, stock_code,
				entrust_price, entrust_prop, rListener);
	}


	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.SecuDao#getRealInfo(java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void getRealInfo(String en_prod_code, ResultListener<RealInfo> rListener) {
		// Takes a product code alone, with no sender or target id, and delivers one RealInfo.
		http.getRealInfo(en_prod_code, rListener);
	}

}

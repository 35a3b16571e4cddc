/*
 * Draws a portrait candlestick chart: a price panel with candle bodies, shadow lines, three
 * moving-average lines and ex-rights icons, a volume panel beneath it, axis labels, and a caption
 * row for a secondary indicator. The constructors inflate a layout and load sizes, colours, icons
 * and row counts from resources once. onLayout stores the view size, and onDraw then recomputes
 * every panel edge from that size and the measured text before calling the drawing helpers. The
 * helpers read per-day values from the superclass's mDayInfos rows and share the paints and the
 * scratch rect, so the order of calls in onDraw matters.
 */
package com.daldafen.stock.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.constant.StockChartConstant;
import com.dalvivex.stock.R;

public class KlineChartPort  extends KlineChart {

	/**
	 * Pixel edges of the price panel (mTopDay to mBottomDay), its inner price range (mTopPrice to
	 * mBottomPrice) and the volume panel (mTopVolume to mBottomVolume). onDraw recomputes them on
	 * every pass, so the initial values only matter to onLayout before the first draw.
	 */
	private int mRight,mLeft=0,mBottomDay,mBottomPrice,mTopPrice,mTopDay=10,mHeightIndexsPanel,mTopVolume,mBottomVolume;
	private int paddingTop=0,paddingBottom=5,paddingWidth=0;
	private Paint mPaintVolume=new Paint();
	private int mHeightAll,mWidthAll,mWidthDay,mHeightPrice,mHeightVolume,mBottomIndexsPanel,gap_in,gap_bkrect_bottom,gap_bkrect_panel,height_background_rect;
	private int colorDay5,colorDay10,colorDay20,colorRect,colorDec,colorInc,colorCharater;
	private float sizeSolidLine,sizeRectLine,kline_ma1_startx,kline_ma2_startx,kline_ma3_startx;
	private final double gap=3;
	private int left,top,right;
	Context mContext;
	double tempHeight;
	private int heightXRPic,widthXRPic;
	private int heightDate=0;
	private Drawable pic_xd=null,pic_xr=null,pic_dr=null;
	private int banWidth=2,volumeNo=8;
	/**
	 * rect is a scratch rectangle reused by every text measurement, so its contents hold only
	 * until the next getTextBounds call.
	 */
	private Rect r,rect=new Rect();
	public KlineChartPort(Context context) {
		super(context);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_kline_port, this);
		// The layout is inflated into this view, so drawing has to be enabled explicitly; without
		// it onDraw would not be called.
		setWillNotDraw(false);
		initContext(context);		
	}
	public KlineChartPort (Context context,AttributeSet attributeset ){
		super(context, attributeset);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_kline_port, this);
		setWillNotDraw(false);
		initContext(context);	
	}
	public KlineChartPort (Context context,AttributeSet attributeset,int defStyle ){
		super(context, attributeset,defStyle);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_kline_port, this);
		setWillNotDraw(false);
		initContext(context);
	}
	/**
	 * 初始化
	 * @param context
	 */
	private void initContext(Context context){
		mContext=context;
		Resources resource = context.getResources();
		// These preferences are read later in drawFtIndex for the MACD and KDJ parameter captions.
		klineConfigPre=mContext.getSharedPreferences("Pref_Local_Data",0);
		paddingWidth = (int)resource.getDimension(R.dimen.left_gap);
		paddingBottom = (int)resource.getDimension(R.dimen.gap_down_quote);//底部留出画布空间
		this.sizeSolidLine = resource.getDimension(R.dimen.size_solid_line);
		this.sizeRectLine = resource.getDimension(R.dimen.size_rect);
		this.gap_in = (int)resource.getDimension(R.dimen.gap_maxprice_top);
		this.mHeightIndexsPanel = (int)resource.getDimension(R.dimen.kline_middle_height);
		gap_bkrect_bottom=(int)resource.getDimension(R.dimen.gap_bkrect_bottom);
		gap_bkrect_panel=(int)resource.getDimension(R.dimen.gap_bkrect_panel);
		height_background_rect=(int)resource.getDimension(R.dimen.height_background_rect);
		this.pic_dr = resource.getDrawable(R.drawable.dr);
		this.pic_xr = resource.getDrawable(R.drawable.xr);
		this.pic_xd = resource.getDrawable(R.drawable.xd);
		this.widthXRPic = pic_xr.getIntrinsicWidth();
		this.heightXRPic = pic_xr.getIntrinsicHeight();
		textsize_time_kline = mContext.getResources().getDimension(R.dimen.textsize_time_kline);
		colorRect=resource.getColor(R.color.rect);
		colorDec=resource.getColor(R.color.down);
		colorInc=resource.getColor(R.color.up);
		colorDay5=resource.getColor(R.color.ma5);
		colorDay10=resource.getColor(R.color.ma10);
		colorDay20=resource.getColor(R.color.ma20);
		colorCharater=resource.getColor(R.color.character);
		rowNoPrice=resource.getInteger(R.integer.kline_price_row_no);
		rowNoVolume=resource.getInteger(R.integer.kline_volume_row_no);
		volumeNo=resource.getInteger(R.integer.kline_price_volume_no);
		// Only the first moving-average caption is shifted by the side padding; the second and
		// third x positions are used as given.
		kline_ma1_startx=resource.getDimensionPixelOffset(R.dimen.kline_ma1_startx)+paddingWidth;
		kline_ma2_startx=resource.getDimensionPixelOffset(R.dimen.kline_ma2_startx);
		kline_ma3_startx=resource.getDimensionPixelOffset(R.dimen.kline_ma3_startx);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.mWidthAll = getWidth();
		this.mHeightAll = getHeight();
        // Uses whatever mTopDay currently holds: 10 before the first draw, and the value computed
        // in onDraw after it.
        mBottomIndexsPanel = mTopDay+(mHeightAll-mTopDay)*3/5;			
	}

	/**
	 * 绘制图形中心
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When there is no data, or drawing is switched off, nothing beyond the superclass's
		// drawing is painted.
		if(isNoData) return;
		mPaintCharacter.setAntiAlias(true);
		if(!mIsDraw) return;
		//画笔样式
		mPaintRect.setStyle(Paint.Style.STROKE);
		mPaintRect.setColor(colorRect);
		mPaintRect.setStrokeWidth(sizeRectLine );
		//画笔样式
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setStrokeWidth(sizeRectLine);
		//画笔样式
		mPaintSolidLine.setAntiAlias(true);
		mPaintSolidLine.setStrokeWidth(sizeSolidLine );
		//画笔样式
		mPaintCharacter.setStyle(Paint.Style.FILL);
		mPaintCharacter.setTextSize(textsize_time_kline);
		// The top strip holds the background rect with the moving-average captions, so the price
		// panel starts below it.
		mTopDay=paddingTop+gap_bkrect_bottom+gap_bkrect_panel+height_background_rect;//顶部留出画图空间,顶部显示最大的价格值、成交量...
		mTopPrice=mTopDay+gap_in;
		String maxPrice=df.format(mMaxPrice);//最大价格
		
		//计算绘画区域的left,必须先确定画布高度:根据汇市和国内显示最底部价格也不一样，要分开来确定
		mPaintCharacter.getTextBounds("0", 0, "0".length(), rect);
		// Half the width of one digit serves as the gap between axis labels and the panel border.
		banWidth=rect.width()/2;

	    if(maxPrice!=null){
			// Ones are swapped for zeros before measuring, so a price full of narrow digits still
			// reserves the width of wider ones.
			String temp = maxPrice.replace("1", "0");
			mPaintCharacter.getTextBounds(temp, 0, temp.length(), rect);
		}else if(!isStock){
			mPaintCharacter.getTextBounds("00000.00", 0, "00000.00".length(), rect);
		}else {
			mPaintCharacter.getTextBounds("100.00", 0, "100.00".length(), rect);
		}
		// The left edge leaves room for the widest price label plus the gap and the side padding.
		mLeft=rect.width()+banWidth+paddingWidth;
		
		heightDate=rect.height();
		mRight=mWidthAll-paddingWidth;
		// The price panel ends a gap above three quarters of the height, and the volume panel
		// starts exactly at three quarters. Example: height 800 and gap 40 give mBottomDay 560 and
		// mTopVolume 600.
		mBottomDay = mHeightAll*3/4 - (int)getResources().getDimension(R.dimen.gap_time_volume);
		mTopVolume=mBottomDay+(int)getResources().getDimension(R.dimen.gap_time_volume);
		mBottomPrice=mBottomDay-gap_in;
		mBottomVolume=mHeightAll-paddingBottom;
		mWidthDay = mRight-mLeft;//绘画区域实际宽度
		mHeightPrice=mBottomPrice-mTopPrice;
		mHeightVolume=mBottomVolume-mTopVolume;

		//绘画矩形
		canvas.drawRect(mLeft, mTopDay, mRight, mBottomDay, mPaintRect);
		canvas.drawRect(mLeft, mTopVolume, mRight, mBottomVolume, mPaintRect);

		//绘画文字
		drawUpperCharacter(canvas);
		
		//绘画k线
		drawKline(canvas);	

		//绘制副图
		drawFtIndex(canvas);
		
	}
	
	/**
	 * 绘画K线
	 * @param canvas
	 */
	private void drawKline(Canvas canvas){
		mPaintCharacter.setTextSize(textsize_time_kline);
		mPaintRect.setStyle(Paint.Style.FILL);
		// Each day gets an equal slot of width unit, sized for Units_DayK days, so a short series
		// leaves empty space on the right.
		unit =(double) this.mWidthDay /Units_DayK;
		double spanPrice=mMaxPrice-mMinPrice;//最大差价
		double prePointX5=0,prePointX10=0,prePointX20=0,nowPointX;
		double prePointY5=0,prePointY10=0,prePointY20=0,nowPointY5,nowPointY10,nowPointY20;
		boolean isLine=false,isPre5=false,isPre10=false,isPre20=false;
		drawDotLineCharacter(canvas);
		for(int i=0;i<daysCount;i++){
			double startX,endX,startY,endY;
			// Rows 2 and 3 choose the colour. When they are equal, the colour follows the
			// comparison of row 3 with the previous day; on the first day it falls back to the
			// down colour. isLine marks the flat body for a horizontal stroke.
			if(this.mDayInfos[2][i]>this.mDayInfos[3][i]){//下跌
				mPaintRect.setColor(colorDec);
				mPaintLine.setColor(colorDec);
			}else if(this.mDayInfos[2][i]<this.mDayInfos[3][i]){//上升
				mPaintRect.setColor(colorInc);
				mPaintLine.setColor(colorInc);
			}else{//如果开盘价等于收盘价,则看前一天
				if(i>0&&this.mDayInfos[3][i]>=this.mDayInfos[3][i-1]){//收盘价不低于前一天收盘价，设为上涨色
					mPaintRect.setColor(colorInc);
					mPaintLine.setColor(colorInc);
				}else{//否则设为下跌色
					mPaintRect.setColor(colorDec);
					mPaintLine.setColor(colorDec);
				}
				isLine=true;
			}
			     
			float startXLine=(float)(mLeft+i*unit+unit/2);
			// Values map linearly from mMaxPrice at mTopPrice down to mMinPrice at mBottomPrice.
			// Example: max 20, min 10, height 200 and value 15 give mTopPrice+100.
			startY=mTopPrice+(mMaxPrice-this.mDayInfos[0][i])*mHeightPrice/spanPrice;
			float endXLine=startXLine;
			endY=mTopPrice+(mMaxPrice-this.mDayInfos[1][i])*mHeightPrice/spanPrice;
		    canvas.drawLine(startXLine, (float)startY, endXLine, (float)endY, mPaintLine);//上下影线

			//画除权除息的标识
		    if(isStock&&rightStates[i]!=null){ 
		    	int left=(int)(startXLine-this.widthXRPic/2);
		    	// The icon is centred on the candle but clamped so it never starts left of the
		    	// panel.
		    	if(left<mLeft)left=mLeft;
				if(rightStates[i].equals(ChartType.CQCX_XD)){
					rect=new Rect(left, mTopDay+1, (int)(this.widthXRPic/2+startXLine), mTopDay+1+heightXRPic);
					pic_xd.setBounds(rect);
					pic_xd.draw(canvas);
				}else if(rightStates[i].equals(ChartType.CQCX_XR)){
					rect=new Rect(left, mTopDay+1, (int)(this.widthXRPic/2+startXLine), mTopDay+1+heightXRPic);
					pic_xr.setBounds(rect);
					pic_xr.draw(canvas);
				}else if(rightStates[i].equals(ChartType.CQCX_DR)){
					rect=new Rect(left, mTopDay+1, (int)(this.widthXRPic/2+startXLine), mTopDay+1+heightXRPic);
					pic_dr.setBounds(rect);
					pic_dr.draw(canvas);
				}
		    }
			
			// The body is inset 1.5 px on each side, so neighbouring candles keep a visible gap.
			startX=mLeft+i*unit+1.5;
			endX=mLeft+i*unit+unit-1.5;
			startY=mTopPrice+(mMaxPrice-this.mDayInfos[2][i])*mHeightPrice/spanPrice;
			endY=mTopPrice+(mMaxPrice-this.mDayInfos[3][i])*mHeightPrice/spanPrice;
			
			// Screen y grows downwards, so the two ends are ordered before drawing.
			if(startY>endY) {
				double temp=startY;
				startY=endY;
				endY=temp;
			}
			// A flat body gets a horizontal stroke, because the filled rect alone would be nearly
			// invisible.
			if(isLine) {
				canvas.drawLine((float)startX, (float)startY, (float)endX,(float)endY, mPaintRect);
				isLine=false;
			}
			// Forces at least 1 px of body height.
			if((endY-startY)<1) endY=startY+1;
			canvas.drawRect((float)startX, (float)startY, (float)endX,(float)endY, mPaintRect);//开盘收盘价
			
			//价格存储矩形，以便获取点击Kline柱的位置
			rects[i]=new Rect((int)(mLeft+i*unit), mTopPrice, (int)(mLeft+i*unit+unit), mBottomPrice);
			//画5日均线
			if(!isPreRight&&isPre5&&mDayInfos[5][i]>0){
				nowPointX=startXLine;
				nowPointY5=mTopPrice+(mMaxPrice-mDayInfos[5][i])*mHeightPrice/spanPrice;
				mPaintSolidLine.setColor(colorDay5);
				canvas.drawLine((float)prePointX5, (float)prePointY5, (float)nowPointX, (float)nowPointY5, mPaintSolidLine);
				prePointX5=nowPointX;
				prePointY5=nowPointY5;
			}
			//画10日均线
			if(!isPreRight&&isPre10&&mDayInfos[6][i]>0){
				nowPointX=startXLine;
				nowPointY10=mTopPrice+(mMaxPrice-mDayInfos[6][i])*mHeightPrice/spanPrice;
				mPaintSolidLine.setColor(colorDay10);
				canvas.drawLine((float)prePointX10, (float)prePointY10, (float)nowPointX, (float)nowPointY10, mPaintSolidLine);
				prePointX10=nowPointX;
				prePointY10=nowPointY10;
			}
			//画20日均线
			if(!isPreRight&&isPre20&&mDayInfos[7][i]>0){
				nowPointX=startXLine;
				nowPointY20=mTopPrice+(mMaxPrice-mDayInfos[7][i])*mHeightPrice/spanPrice;
				mPaintSolidLine.setColor(colorDay20);
				canvas.drawLine((float)prePointX20, (float)prePointY20, (float)nowPointX, (float)nowPointY20, mPaintSolidLine);
				prePointX20=nowPointX;
				prePointY20=nowPointY20;
			}
			
			// The start point is the first day whose average lies within the displayed range. It
			// is set after the draw checks, so the first segment appears one day later.
			if(!isPre5&&mDayInfos[5][i]<=mMaxPrice&&mDayInfos[5][i]>=mMinPrice){//均线不一定是顺序的
				prePointX5=startXLine;
				prePointY5=mTopPrice+(mMaxPrice-mDayInfos[5][i])*mHeightPrice/spanPrice;
				isPre5=true;
			}
			if(!isPre10&&mDayInfos[6][i]<=mMaxPrice&&mDayInfos[6][i]>=mMinPrice){
				prePointX10=startXLine;
				prePointY10=mTopPrice+(mMaxPrice-mDayInfos[6][i])*mHeightPrice/spanPrice;
				isPre10=true;
			}
			if(!isPre20&&mDayInfos[7][i]<=mMaxPrice&&mDayInfos[7][i]>=mMinPrice){
				prePointX20=startXLine;
				prePointY20=mTopPrice+(mMaxPrice-mDayInfos[7][i])*mHeightPrice/spanPrice;
				isPre20=true;
			}
			
			//绘画成交量
			double vol=mDayInfos[0][i];
			// Bars grow up from mBottomVolume in proportion to row 4. Example: max 1000, panel
			// height 100 and volume 250 give a top 75 px below mTopVolume.
			startY=mTopVolume+(mMaxVolume-mDayInfos[4][i])*mHeightVolume/mMaxVolume;//成交量
			endY=mBottomVolume;
			canvas.drawRect((float)startX, (float)startY, (float)endX, (float)endY, mPaintRect);
		}
		
		//X轴坐标数据
		mPaintCharacter.setColor(colorCharater);
		// Dates are measured against a fixed ten-character sample, so every date is assumed to
		// have that width.
		int y=mBottomDay+banWidth+heightDate;//时间坐标点的y坐标点
		mPaintCharacter.getTextBounds("2012-12-26", 0, "2012-12-26".length(), rect);
		int widthDate=rect.width();
		//X轴坐标数据位置固定,左，中，右边坐标显示
		if(daysCount<Units_DayK){
			int u=mWidthDay/Units_DayK;
			int x=mRight-widthDate-(Units_DayK-daysCount)*u;
			if(x<mLeft) x=mLeft;
			if(mDates[daysCount-1]!=null&&!mDates[daysCount-1].equals(""))canvas.drawText(mDates[daysCount-1], x,y, mPaintCharacter);
			if(daysCount>=Units_DayK/2&&mDates[0]!=null&&!mDates[0].equals("")) canvas.drawText(mDates[0], mLeft,y, mPaintCharacter);//在快显示满时才显示第一个坐标数据
		}else{
			// With a full window, the first, middle and last dates sit at the left edge, centre
			// and right edge.
			if(mDates[0]!=null&&!mDates[0].equals("")) canvas.drawText(mDates[0], mLeft,y, mPaintCharacter);
			if(mDates[Units_DayK/2]!=null&&!mDates[Units_DayK/2].equals("")) canvas.drawText(mDates[Units_DayK/2], mLeft+mWidthDay/2-widthDate/2,y, mPaintCharacter);
			if(mDates[Units_DayK-1]!=null&&!mDates[Units_DayK-1].equals("")) canvas.drawText(mDates[Units_DayK-1], mRight-widthDate,y, mPaintCharacter);
		}
		
		
	
	}
	
	/**
	 * 绘制顶部均线数值
	 * @param canvas
	 */
	private void drawUpperCharacter(Canvas canvas){
		// The baseline centres the text of height heightDate inside the background rect above the
		// price panel.
		int bottomY=mTopDay-gap_bkrect_bottom-(height_background_rect/2-heightDate/2);
		int startX=(int)kline_ma1_startx;
		mPaintCharacter.setColor(colorDay5);
		mPaintCharacter.setTextSize(textsize_time_kline);
		// The captions show the three averages for the selected day, location, and are hidden when
		// isPreRight is set.
		if(!isPreRight)canvas.drawText(mas[0]+df.format(mDayInfos[5][location]), startX, bottomY, mPaintCharacter);
		mPaintCharacter.setColor(colorDay10);
		startX=(int)kline_ma2_startx;
		if(!isPreRight)canvas.drawText(mas[1]+df.format(mDayInfos[6][location]), startX, bottomY, mPaintCharacter);
		mPaintCharacter.setColor(colorDay20);
		startX=(int)kline_ma3_startx;
		if(!isPreRight)canvas.drawText(mas[2]+df.format(mDayInfos[7][location]), startX, bottomY, mPaintCharacter);
	}
	
	private void drawDotLineCharacter(Canvas canvas){
		mPaintDotLine.setStyle(Paint.Style.FILL);
		mPaintDotLine.setColor(colorRect);
		mPaintDotLine.setPathEffect(StockChartConstant.dotLineEffect);
		// volumeNo dashed verticals split the width into volumeNo+1 equal columns, crossing both
		// panels.
		float span=(float)mWidthDay/(volumeNo+1);
		for(int i=1;i<=volumeNo;i++){
			float startX=mLeft+i*span;
			//绘画竖直虚线
			canvas.drawLine(startX, mTopDay, startX, mBottomDay, mPaintDotLine);
			canvas.drawLine(startX, mTopVolume, startX, mTopVolume+this.mHeightVolume, mPaintDotLine);
		}
		span=(float)mHeightPrice/(rowNoPrice-1);
		mPaintCharacter.setColor(colorCharater);
		// i runs from the top while j runs from the bottom, so prices[rowNoPrice-1] labels the top
		// line and prices[0] the bottom one.
		for(int i=0,j=rowNoPrice-1;i<rowNoPrice;i++,j--){
			float startY=mTopPrice+i*span;
			//绘画水平虚线
			canvas.drawLine(mLeft, startY, mLeft+mWidthDay, startY, mPaintDotLine);//绘制虚线
			if(prices[j]!=null){
				mPaintCharacter.getTextBounds(prices[j], 0, prices[j].length(), rect);
				// Labels are right-aligned against the panel border, lowered 5 px from their
				// dashed line.
				canvas.drawText(prices[j], mLeft-rect.width()-banWidth, 5+startY, mPaintCharacter);
			}
		}
		//绘制成交量具体价格
		if(volumes[0]!=null) canvas.drawText(volumes[0], mLeft-widthVolumes[0]-banWidth,mBottomVolume, mPaintCharacter);
		if(volumes[rowNoVolume-1]!=null) canvas.drawText(volumes[rowNoVolume-1], mLeft-widthVolumes[rowNoVolume-1]-banWidth, mTopVolume+heightDate, mPaintCharacter);
		span=(float)mHeightVolume/(rowNoVolume-1);//y轴间隔
		for(int i=1;i<rowNoVolume-1;i++){
			float startY=mTopVolume+i*span;
			if(volumes[i]!=null){
				canvas.drawText(volumes[i], mLeft-widthVolumes[i]-banWidth, heightDate/2+startY, mPaintCharacter);
			}
		}	
	}
	
	/**
	 * 绘制副图指标信息
	 * @param canvas
	 */
	private void drawFtIndex(Canvas canvas){
		mPaintCharacter.setTextSize(textsize_time_kline);
		int tab=3;//让副图信息整体右移一点
		Rect r=new Rect();
		int left=paddingWidth;
		// The baseline centres the text in an indicator strip of height mHeightIndexsPanel that
		// ends gap_in above the volume panel.
		int indexInfoBottom=mTopVolume-gap_in-mHeightIndexsPanel/2+heightDate/2;//上下居中
		// The caption row is drawn only for FT_ZB2 and FT_ZB3; FT_ZB1 and isPreRight leave it
		// empty.
		if(!isPreRight&&!ftType.equals(ChartType.FT_ZB1)){
			String[] macds={"  DIF:","  DEA:","  MACD:"};
			String[] kdjs={"  K:","  D:","  J:"};
			String config="";
			if(ftType.equals(ChartType.FT_ZB2)){//MACD
				config=klineConfigPre.getString("Local_MACD_Config", "M0");
			}else if(ftType.equals(ChartType.FT_ZB3)){//KDJ
				config=klineConfigPre.getString("Local_KDJ_Config", "K0");
			}
			//标签
			String temp=ftType+"("+StockChartConstant.getConfigString(mContext, config)+")";
			canvas.drawText(temp, left, indexInfoBottom, mPaintCharacter);
			mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
			// Each item starts after the measured width of the previous one plus the gap and tab,
			// so items never overlap whatever their length.
			left=left+r.width()+banWidth+tab;

			//第一根均线
			mPaintCharacter.setColor(colorDay5);
			temp=getRelativeValue(macds,kdjs,0);
			canvas.drawText(temp, left, indexInfoBottom, mPaintCharacter);
			mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
			left=left+r.width()+banWidth+tab;
			
			//第二根均线
			mPaintCharacter.setColor(colorDay10);
			temp=getRelativeValue(macds,kdjs,1);
			canvas.drawText(temp, left, indexInfoBottom, mPaintCharacter);
			mPaintCharacter.getTextBounds(temp, 0, temp.length(), r);
			left=left+r.width()+banWidth+tab;
			
			//第三根均线
			mPaintCharacter.setColor(colorDay20);
			temp=getRelativeValue(macds,kdjs,2);
			canvas.drawText(temp, left, indexInfoBottom, mPaintCharacter);
		}
	}

}

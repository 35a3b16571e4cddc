/*
 * Shows up to three recommendation cards for one stock in a swipeable pager, with page dots and a
 * click action per card. initData creates the CombCircleDao and requests the list for the code
 * given to setStockCode. Every reply hides the loading view, and a non-empty one reveals the pager
 * and builds one inflated card per entry. Each entry's param string decodes to an array whose
 * first element picks a type: getMsg reads a card's title and image URL from it, and itemClick
 * reads the target screen's extras. The reply callback uses views bound by initView, and onRefresh
 * repeats the fetch and rebuilds the pages.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.RecomBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.QnLinearLayout;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockInfoRecom extends QnLinearLayout {
    private LinearLayout llLoad;
    // 轮播点
    private LinearLayout llPoint;

    // 轮播状态点
    private int[] flResId = {R.id.state_point1, R.id.state_point2, R.id.state_point3};
    // 2d线
    private LinearLayout llLine;
    private StockCombAdapter adapter;
    private ViewPager viewPager;
    /**
     * Pages in display order. The adapter and onPageSelected both index into this list, which is
     * rebuilt on each non-empty reply.
     */
    private List<View> viewList;
    /**
     * Dot images parallel to viewList. They are added only when the reply has more than one entry.
     */
    private List<ImageView> dots;
    // 当前页下标
    private int oldPosition = 0;
    /**
     * Loop temporary in initCombInfo. After a load it refers to the last page built.
     */
    private View viewInfo;
    private Context mContext;
    private TextView txtItemLine;

    private String stockCode;
    /**
     * Created in initData. While it is null, initCombData makes no request, so onRefresh before
     * initData does nothing.
     */
    private CombCircleDao dao;

    public StockInfoRecom(Context context) {
        super(context);
        mContext = context;
    }

    public StockInfoRecom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Should be called before initData or onRefresh, since initCombData reads the code when the
     * request is made.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    protected void initView() {
        llLoad = (LinearLayout) findViewById(R.id.ll_load);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        txtItemLine = (TextView) findViewById(R.id.txt_item_line);
        llLine = (LinearLayout) findViewById(R.id.ll_2d_line);
        viewPager = (ViewPager) findViewById(R.id.fl_comb_container);

    }

    protected void initData() {

        dao = new CombCircleImpl(mContext);
        initCombData();
    }

    private void initCombData() {
        // The request is skipped when UtilTool.isNull reports no stock code, or when initData has
        // not yet created the dao. In that case no loading or pager view changes.
        if (!UtilTool.isNull(stockCode) && dao != null) {
            dao.getRecomList(stockCode, new ResultListener<List<RecomBean>>() {

                @Override
                public void onRequestEnd() {
                    // The loading view is hidden in the end callback, independent of whether
                    // onSucc builds any cards.
                    llLoad.setVisibility(View.GONE);
                }

                @Override
                public void onSucc(List<RecomBean> result) {
                    // An empty reply leaves the title, pager and line views as they were. A
                    // refresh that returns nothing therefore keeps the previous adapter and cards
                    // on screen.
                    if (!UtilTool.isExtNull(result)) {
                        txtItemLine.setVisibility(VISIBLE);
                        viewPager.setVisibility(VISIBLE);
                        llLine.setVisibility(VISIBLE);
                        initCombInfo(result);
                    }

                }

            });
        }
    }

    private void initCombInfo(List<RecomBean> result) {
        // New lists are made on every call, so a refresh replaces the old pages and dots instead
        // of appending to them. At most three entries are used even when the reply is longer.
        dots = new ArrayList<ImageView>();
        viewList = new ArrayList<View>();

        for (int i = 0; i < result.size() && i < 3; i++) {
            final RecomBean recomBean = result.get(i);
            viewInfo = LayoutInflater.from(mContext).inflate(R.layout.stock_info_recom_item, null);
            final ImageView imgIcon = (ImageView) viewInfo.findViewById(R.id.img_icon);
            // Keys absent from the map give null here, so an entry whose param lacks those fields
            // yields a null title and URL.
            Map<String, String> map = getMsg(recomBean.getParam());
            String url = map.get("url");
            AsyncImageLoader drawableLoader = new AsyncImageLoader(
                    mContext);
            // The image loads asynchronously into this card's own imgIcon, captured as a final per
            // iteration. new_item_bg is passed as the default resource.
            drawableLoader
                    .loadDrawable(
                            url,
                            R.drawable.new_item_bg,
                            new AsyncImageLoader.ImageCallback() {
                                public void imageLoaded(
                                        int resourceId,
                                        Drawable imageDrawable,
                                        String imageUrl) {
                                    imgIcon.setImageDrawable(imageDrawable);
                                }

                            });
            TextView txtTitle = (TextView) viewInfo.findViewById(R.id.txt_title);
            txtTitle.setText(map.get("title"));
            TextView txtContent = (TextView) viewInfo.findViewById(R.id.txt_content);
            txtContent.setText(recomBean.getTopIntro());
            // Each card's listener holds its own bean, so a click opens the target for that entry.
            viewInfo.setOnClickListener(new ClickListener(recomBean));
            viewList.add(viewInfo);
            // The dot is looked up in this layout, not in the card, so the flResId ids belong to
            // the host layout.
            ImageView image = (ImageView) findViewById(flResId[i]);

            // With a single entry the loop stops after its only page, leaving the dots row hidden
            // and dots empty. Example: 3 entries draw dot 0 as dot_normal (current) and dots 1 and
            // 2 as dot_hover, with llPoint shown.
            if (result.size() <= 1) {
                break;
            } else {
                llPoint.setVisibility(VISIBLE);
                if (i == 0) {
                    image.setImageResource(R.drawable.dot_normal);
                } else {
                    image.setImageResource(R.drawable.dot_hover);
                }
                image.setVisibility(VISIBLE);
                dots.add(image);
            }
        }
        // A new adapter is created per load. The listener is set again each time, and
        // onPageSelected reads the viewList and dots fields current at that moment.
        adapter = new StockCombAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Maps an entry's param to card text, returning title and url keys only when the decoded array
     * is long enough for its type. Type 1 reads the title from index 7 and the url from index 8.
     * Types 2 and 3 read indexes 2 and 3, and type 3 sets either only when the array has more than
     * three elements. Example: a type-2 array of length 3 gives only a title. An empty param, an
     * array shorter than 2 or any other type returns an empty map.
     */
    private Map<String, String> getMsg(String param) {
        Map<String, String> map = new HashMap<String, String>();
        if (!UtilTool.isNull(param)) {
            String[] str = UtilTool.fromJson(param);
            if (str != null && str.length >= 2) {

                int type = UtilTool.toInteger(str[0]);
                switch (type) {
                    case 1:
                        // 组合动态
                        if (!UtilTool.isExtNull(str)) {
                            if (str.length > 7) {
                                map.put("title", str[7]);
                            }
                            if (str.length > 8) {
                                map.put("url", str[8]);
                            }
                        }
                        break;
                    case 2:
                        // 微博
                        if (!UtilTool.isExtNull(str)) {
                            if (str.length > 2) {
                                map.put("title", str[2]);
                            }
                            if (str.length > 3) {
                                map.put("url", str[3]);
                            }
                        }
                        break;
                    case 3:
                        // URL地址
                        if (!UtilTool.isExtNull(str)) {
                            if (str.length > 3) {
                                if (str.length > 2) {
                                    map.put("title", str[2]);
                                }
                                if (str.length > 3) {
                                    map.put("url", str[3]);
                                }

                            }
                        }
                        break;

                }
            }
        }
        return map;
    }

    /**
     * <p>
     * Title:itemClick
     * </p>
     * <p>
     * Description: 点击的条目
     * </p>
     */
    private void itemClick(String param) {

        // Decodes the same param as getMsg but reads different positions. Element 0 chooses the
        // screen to open. Nothing starts for an empty param, an array shorter than 2 or an unknown
        // type.
        if (!UtilTool.isNull(param)) {
            // 点击事件，进入相关信息
            String[] str = UtilTool.fromJson(param);
            if (str != null && str.length >= 2) {

                int type = UtilTool.toInteger(str[0]);
                Intent i = new Intent();
                switch (type) {
                    case 1:
                        // 组合动态
                        i.setClass(mContext, CombRecordActivity.class);
                        // Extras come from indexes 1, 2, 3, 5 and 6, and all of them are skipped
                        // unless the array has at least seven elements. Index 4 is not passed. The
                        // activity still starts, carrying only from=true in that case.
                        if (!UtilTool.isExtNull(str)) {
                            if (str.length > 6) {// 用户id 用户名称 组合id 组合名称
                                // 股票代码 股票名称
                                i.putExtra("userId", str[1]);
                                i.putExtra("userName", str[2]);
                                i.putExtra("accountId", str[3]);
                                i.putExtra("stockCode", str[5]);
                                i.putExtra("stockName", str[6]);
                            }
                        }
                        i.putExtra("from", true);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                        // Activity context.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                        break;
                    case 2:
                        // 微博
                        i.setClass(mContext, PageWeiboInfoActivity.class);
                        if (!UtilTool.isExtNull(str)) {
                            if (str.length > 1) {
                                // The id is passed as a long converted from element 1.
                                i.putExtra("WeiboId", UtilTool.toLong(str[1]));
                            }
                        }
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                        break;
                    case 3:
                        // URL地址
                        i.setClass(mContext, WebActivity.class);
                        if (!UtilTool.isExtNull(str)) {
                            if (str.length > 1) {
                                // The page address is element 1, while the card image for the same
                                // type came from element 3 in getMsg.
                                i.putExtra("url", str[1]);
                            }
                        }
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                        break;

                }
            }
        }
    }

    /**
     * Keeps the dots in step with the pager. Example with three pages: moving from page 0 to 1
     * sets dots[1] to dot_normal, dots[0] to dot_hover2, and oldPosition to 1. The modulo by
     * viewList.size() keeps both indexes inside the page range.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        // 当viewPager切换事件执行中会自动调用的方法
        public void onPageScrollStateChanged(int state) {

        }

        // 当viewPager滑动时会调用的方法
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 当pageViewer前后滑动改变时会执行的方法
        // 如果想改变状态时小点图片调用
        public void onPageSelected(int position) {
            // 当pagerView页改变时调用此方法
            if (!UtilTool.isExtNull(viewList)) {
                // 小圆点改变
                dots.get(position % viewList.size()).setImageResource(R.drawable.dot_normal);
                // 上一个小圆点改变
                dots.get(oldPosition % viewList.size()).setImageResource(R.drawable.dot_hover2);
                // 更新老坐标
                oldPosition = position;
            }
        }
    }

    /**
     * <p>
     * Title:onRefresh
     * </p>
     * <p>
     * Description: 刷新组合
     * </p>
     */
    public void onRefresh() {
        // Runs the same request with the current stock code. A non-empty reply rebuilds all pages,
        // dots and the adapter.
        initCombData();
    }

    /**
     * The param is read only at click time, through the bean captured in initCombInfo.
     */
    private class ClickListener implements OnClickListener {
        private RecomBean recomBean;

        public ClickListener(RecomBean recomBean) {
            this.recomBean = recomBean;
        }

        @Override
        public void onClick(View v) {
            itemClick(recomBean.getParam());
        }

    }

    /**
     * The pages are the prebuilt card views themselves. instantiateItem adds the view at index 0
     * of the pager and returns it as the page key, isViewFromObject matches by identity, and
     * destroyItem removes that same view. A page scrolled away and back therefore reuses its card
     * instead of inflating a new one.
     */
    private class StockCombAdapter extends PagerAdapter {

        // 每页显示集合
        private List<View> viewList;
        public StockCombAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // 是否是同一张
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // 将页卡从容器中移除
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // 将页卡添加到容器中
            // 添加view进容器
            ((ViewPager) container).addView(viewList.get(position), 0);
            return viewList.get(position);
        }

    }

}

package com.daldafen.stock.ui.chart;

import android.graphics.Rect;
import android.widget.RelativeLayout;

public class KlineChart extends RelativeLayout {

    /*存临时的数据*/
    private String[] tempPrices;
    private String[] tempVolumes;
    private String[] tempDates;
    private String[] tempRightStates;
    private double[] tempZdf;
    private double[] tempZde;
    private Rect[] tempRects;
    protected double[][] tempDayInfos;
    private double[][] tempRightInfos;
    private int tempDaysCount;
    private int tempUnits_Dayk;
    private int[] tempWidthVolumes;
    private double[] tempHsls;
    private double[][] tempMacds;
    private double[][] tempKdjs;
    private double[][] tempWrs;
    private double[][] tempDmis;
    private double[] tempRightZdf;
    private double[] tempRightZde;
    protected double[] tempObvs;
    protected double[][] tempRsis;

    /*存默认数据*/
    private double[][] defaultMacds;
    private double[][] defaultKdjs;
    private double[][] defaultWrs;
    private double[][] defaultDmis;
    protected double[] defaultObvs;
    protected double[][] defaultRsis;
    protected String[] mDates;
    protected Rect[] rects;
    protected double mMaxPrice;
    protected double mMinPrice;
    protected String[] prices;
    protected String[] rightStates;
    protected boolean isPreRight;
    protected String[] volumes;
    protected int[] widthVolumes;
    protected int location;
    /*量*/
    protected double mMaxVolume;
    // 8行日线数据,[0]用于最高价,[1]用于最低价,[4]为成交量
    protected double[][] mDayInfos;
    protected int daysCount;
    protected int Units_DayK;
    // 换手率数组
    protected double[] mHsls;
    // 涨跌额数组
    protected double[] zde;
    // 涨跌幅数组
    protected double[] zdf;
    /**
     * [0]: dif <br>
     * [1]: dea <br>
     * [2]: macd <br>
     */
    protected double[][] mMacds;
    /**
     * [0]: k <br>
     * [1]: d <br>
     * [2]: j <br>
     */
    protected double[][] mKdjs;
    protected double mMaxKDJ;
    protected double mMinKDJ;
    protected double mMaxMACD;
    protected double mMinMACD;
    protected double mMaxWR;
    protected double mMinWR;
    // [0]: WR10; [1]: WR6
    protected double[][] mWrs;
    protected double[][] mDmis;
    protected double[] mObvs;
    protected double mMaxDMI;
    protected double mMinDMI;
    protected double mMaxOBV;
    protected double mMinOBV;
    protected double mMaxRSI;
    protected double mMinRSI;
    // 6 12 24
    protected double[][] mRsis;

    // 按左右下标把临时数据截取到成员数组,并计算各指标的最大最小值
    private void setTempDataToMember(int temp_left, int temp_right) throws Exception {
        Units_DayK = tempUnits_Dayk;
        daysCount = tempDaysCount;
        int temp_all = Units_DayK;
        int left;
        // Both bounds at or below zero means no window was chosen yet, so the window becomes
        // 0..Units_DayK-1.
        if (temp_left <= 0 && temp_right <= 0) { // 初始化
            temp_left = 0;
            temp_right = temp_all - 1;
        }

        // Every member array is freshly allocated at Units_DayK length on each call. Slots the
        // copy loop does not reach stay 0, or null for the String arrays.
        mDates = new String[temp_all]; // 日k总长度的日期

        mHsls = new double[temp_all]; // 换手率
        zde = new double[temp_all];// 涨跌额
        zdf = new double[temp_all]; // 涨跌幅
        mDayInfos = new double[8][temp_all];
        rightStates = new String[temp_all];
        mMacds = new double[3][temp_all]; // MACD
        mKdjs = new double[3][temp_all]; // KDJ
        mWrs = new double[2][temp_all];
        mDmis = new double[4][temp_all];
        mObvs = new double[temp_all];// OBV
        mRsis = new double[3][temp_all];// 6 12 24

        // Starting values for the running max and min. If the loop copies nothing, these values
        // are what get published as the ranges.
        double temp_maxPrice = -100000.0;
        double temp_minPrice = 300000.0;
        double temp_maxVolume = 0.0;
        double temp_maxMACD = -10000.0;
        double temp_maxDEA = -10000.0;
        double temp_maxDIF = -10000.0;
        double temp_maxWR6 = -10000.0;
        double temp_maxWR10 = -10000.0;
        double temp_maxJ = -10000.0;
        double temp_maxD = -10000.0;
        double temp_maxK = -10000.0;
        double temp_maxDMI4 = -10000.0;
        double temp_maxDMI3 = -10000.0;
        double temp_maxDMI2 = -10000.0;
        double temp_maxDMI1 = -10000.0;
        double temp_maxRSI24 = -10000.0;
        double temp_maxRSI12 = -10000.0;
        double temp_maxRSI6 = -10000.0;
        double temp_minMACD = 10000000;
        double temp_minDEA = 10000000;
        double temp_minDIF = 10000000;
        double temp_minJ = 10000000;
        double temp_minWR10 = 10000000;
        double temp_minWR6 = 10000000;
        double temp_minD = 10000000;
        double temp_minK = 10000000;
        double temp_minDMI4 = 10000000;
        double temp_minDMI3 = 10000000;
        double temp_minDMI2 = 10000000;
        double temp_minDMI1 = 10000000;
        double temp_minRSI24 = 10000000;
        double temp_minRSI12 = 10000000;
        double temp_minRSI6 = 10000000;
        // These three are never raised above 0, so the Math.max with temp_maxVolume below leaves
        // the volume max unchanged when volumes are non-negative.
        double temp_maxJzl3 = 0;
        double temp_maxJzl2 = 0;
        double temp_maxJzl1 = 0;
        // OBV range is reset here and filled by the scan at the end of the method, not inside the
        // copy loops.
        mMaxOBV = 0;
        mMinOBV = 1000000000;

        // A negative left bound is clamped to 0. This only matters when temp_right is positive,
        // because the both-nonpositive case was already reset above.
        if (temp_left < 0) {
            temp_left = 0;
        }
        // Keeps the right bound inside the raw day data, measured by tempDayInfos row 0. The
        // adjusted branch reads tempRightInfos with this same bound, so tempRightInfos must be at
        // least as long.
        if (temp_right > tempDayInfos[0].length - 1) {
            temp_right = tempDayInfos[0].length - 1;
        }
        // Unadjusted prices come from tempDayInfos with the default* indicator series. Adjusted
        // prices come from tempRightInfos with the temp* indicator series. Dates, turnover and
        // right states come from the same arrays in both branches.
        if (!isPreRight) { // 非前复权
            left = temp_left;
            // Destination j starts at 0 while source left starts at temp_left. The loop stops at
            // whichever comes first, daysCount slots or the right bound. For example, temp_left=5,
            // temp_right=20 and daysCount=10 copy source 5..14 into slots 0..9.
            for (int j = 0; j <= daysCount - 1 && left <= temp_right; j++, left++) {
                mDayInfos[0][j] = tempDayInfos[0][left];
                mDayInfos[1][j] = tempDayInfos[1][left];
                mDayInfos[2][j] = tempDayInfos[2][left];
                mDayInfos[3][j] = tempDayInfos[3][left];
                mDayInfos[4][j] = tempDayInfos[4][left];
                mDayInfos[5][j] = tempDayInfos[5][left];
                mDayInfos[6][j] = tempDayInfos[6][left];
                mDayInfos[7][j] = tempDayInfos[7][left];
                mDates[j] = tempDates[left];
                rightStates[j] = tempRightStates[left];
                mHsls[j] = tempHsls[left];
                zde[j] = tempZde[left];
                zdf[j] = tempZdf[left];

                mMacds[0][j] = defaultMacds[0][left];
                mMacds[1][j] = defaultMacds[1][left];
                mMacds[2][j] = defaultMacds[2][left];

                if (temp_maxDIF < defaultMacds[0][left]) {
                    temp_maxDIF = defaultMacds[0][left];
                }
                if (temp_minDIF > defaultMacds[0][left]) {
                    temp_minDIF = defaultMacds[0][left];
                }

                if (temp_maxDEA < defaultMacds[1][left]) {
                    temp_maxDEA = defaultMacds[1][left];
                }
                if (temp_minDEA > defaultMacds[1][left]) {
                    temp_minDEA = defaultMacds[1][left];
                }

                if (temp_maxMACD < defaultMacds[2][left]) {
                    temp_maxMACD = defaultMacds[2][left];
                }
                if (temp_minMACD > defaultMacds[2][left]) {
                    temp_minMACD = defaultMacds[2][left];
                }

                mKdjs[0][j] = defaultKdjs[0][left];
                mKdjs[1][j] = defaultKdjs[1][left];
                mKdjs[2][j] = defaultKdjs[2][left];

                if (temp_maxK < defaultKdjs[0][left]) {
                    temp_maxK = defaultKdjs[0][left];
                }
                if (temp_minK > defaultKdjs[0][left]) {
                    temp_minK = defaultKdjs[0][left];
                }
                if (temp_maxD < defaultKdjs[1][left]) {
                    temp_maxD = defaultKdjs[1][left];
                }
                if (temp_minD > defaultKdjs[1][left]) {
                    temp_minD = defaultKdjs[1][left];
                }
                if (temp_maxJ < defaultKdjs[2][left]) {
                    temp_maxJ = defaultKdjs[2][left];
                }
                if (temp_minJ > defaultKdjs[2][left]) {
                    temp_minJ = defaultKdjs[2][left];
                }

                mWrs[0][j] = defaultWrs[0][left];
                mWrs[1][j] = defaultWrs[1][left];

                if (temp_maxWR10 < defaultWrs[0][left]) {
                    temp_maxWR10 = defaultWrs[0][left];
                }
                if (temp_minWR10 > defaultWrs[0][left]) {
                    temp_minWR10 = defaultWrs[0][left];
                }

                if (temp_maxWR6 < defaultWrs[1][left]) {
                    temp_maxWR6 = defaultWrs[1][left];
                }
                if (temp_minWR6 > defaultWrs[1][left]) {
                    temp_minWR6 = defaultWrs[1][left];
                }

                mDmis[0][j] = defaultDmis[0][left];
                mDmis[1][j] = defaultDmis[1][left];
                mDmis[2][j] = defaultDmis[2][left];
                mDmis[3][j] = defaultDmis[3][left];
                if (temp_maxDMI1 < defaultDmis[0][left]) {
                    temp_maxDMI1 = defaultDmis[0][left];
                }
                if (temp_minDMI1 > defaultDmis[0][left]) {
                    temp_minDMI1 = defaultDmis[0][left];
                }
                if (temp_maxDMI2 < defaultDmis[1][left]) {
                    temp_maxDMI2 = defaultDmis[1][left];
                }
                if (temp_minDMI2 > defaultDmis[1][left]) {
                    temp_minDMI2 = defaultDmis[1][left];
                }
                if (temp_maxDMI3 < defaultDmis[2][left]) {
                    temp_maxDMI3 = defaultDmis[2][left];
                }
                if (temp_minDMI3 > defaultDmis[2][left]) {
                    temp_minDMI3 = defaultDmis[2][left];
                }
                if (temp_maxDMI4 < defaultDmis[3][left]) {
                    temp_maxDMI4 = defaultDmis[3][left];
                }
                if (temp_minDMI4 > defaultDmis[3][left]) {
                    temp_minDMI4 = defaultDmis[3][left];
                }

                // The price range uses the row 1 low for the minimum and the row 0 high for the
                // maximum. It reads the copied mDayInfos values, so it follows whichever source
                // the branch chose.
                if (temp_minPrice > mDayInfos[1][j]) {
                    temp_minPrice = mDayInfos[1][j];
                }

                if (temp_maxPrice < mDayInfos[0][j]) {
                    temp_maxPrice = mDayInfos[0][j];
                }

                // Volume is row 4 of the day info.
                if (temp_maxVolume < mDayInfos[4][j]) {
                    temp_maxVolume = mDayInfos[4][j];
                }
                mObvs[j] = defaultObvs[left];
                mRsis[0][j] = defaultRsis[0][left];
                mRsis[1][j] = defaultRsis[1][left];
                mRsis[2][j] = defaultRsis[2][left];

                if (temp_maxRSI6 < defaultRsis[0][left]) {
                    temp_maxRSI6 = defaultRsis[0][left];
                }
                if (temp_minRSI6 > defaultRsis[0][left]) {
                    temp_minRSI6 = defaultRsis[0][left];
                }

                if (temp_maxRSI12 < defaultRsis[1][left]) {
                    temp_maxRSI12 = defaultRsis[1][left];
                }
                if (temp_minRSI12 > defaultRsis[1][left]) {
                    temp_minRSI12 = defaultRsis[1][left];
                }
                if (temp_maxRSI24 < defaultRsis[2][left]) {
                    temp_maxRSI24 = defaultRsis[2][left];
                }
                if (temp_minRSI24 > defaultRsis[2][left]) {
                    temp_minRSI24 = defaultRsis[2][left];
                }
            }
        } else {// 前复权
            left = temp_left;
            // Same window walk as the unadjusted branch, so both branches fill the same slots.
            for (int j = 0; j <= daysCount - 1 && left <= temp_right; j++, left++) {
                mDayInfos[0][j] = tempRightInfos[0][left];
                mDayInfos[1][j] = tempRightInfos[1][left];
                mDayInfos[2][j] = tempRightInfos[2][left];
                mDayInfos[3][j] = tempRightInfos[3][left];
                mDayInfos[4][j] = tempRightInfos[4][left];
                mDayInfos[5][j] = tempRightInfos[5][left];
                mDayInfos[6][j] = tempRightInfos[6][left];
                mDayInfos[7][j] = tempRightInfos[7][left];
                mDates[j] = tempDates[left];
                mHsls[j] = tempHsls[left];
                rightStates[j] = tempRightStates[left];
                // In this branch change amount and change percent come from the adjusted series;
                // turnover stays unadjusted.
                zde[j] = tempRightZde[left];
                zdf[j] = tempRightZdf[left];

                mMacds[0][j] = tempMacds[0][left];
                mMacds[1][j] = tempMacds[1][left];
                mMacds[2][j] = tempMacds[2][left];

                if (temp_maxDIF < tempMacds[0][left]) {
                    temp_maxDIF = tempMacds[0][left];
                }
                if (temp_minDIF > tempMacds[0][left]) {
                    temp_minDIF = tempMacds[0][left];
                }

                if (temp_maxDEA < tempMacds[1][left]) {
                    temp_maxDEA = tempMacds[1][left];
                }
                if (temp_minDEA > tempMacds[1][left]) {
                    temp_minDEA = tempMacds[1][left];
                }

                if (temp_maxMACD < tempMacds[2][left]) {
                    temp_maxMACD = tempMacds[2][left];
                }
                if (temp_minMACD > tempMacds[2][left]) {
                    temp_minMACD = tempMacds[2][left];
                }

                mKdjs[0][j] = tempKdjs[0][left];
                mKdjs[1][j] = tempKdjs[1][left];
                mKdjs[2][j] = tempKdjs[2][left];

                if (temp_maxK < tempKdjs[0][left]) {
                    temp_maxK = tempKdjs[0][left];
                }
                if (temp_minK > tempKdjs[0][left]) {
                    temp_minK = tempKdjs[0][left];
                }
                if (temp_maxD < tempKdjs[1][left]) {
                    temp_maxD = tempKdjs[1][left];
                }
                if (temp_minD > tempKdjs[1][left]) {
                    temp_minD = tempKdjs[1][left];
                }
                if (temp_maxJ < tempKdjs[2][left]) {
                    temp_maxJ = tempKdjs[2][left];
                }
                if (temp_minJ > tempKdjs[2][left]) {
                    temp_minJ = tempKdjs[2][left];
                }

                mWrs[0][j] = tempWrs[0][left];
                mWrs[1][j] = tempWrs[1][left];

                if (temp_maxWR10 < tempWrs[0][left]) {
                    temp_maxWR10 = tempWrs[0][left];
                }
                if (temp_minWR10 > tempWrs[0][left]) {
                    temp_minWR10 = tempWrs[0][left];
                }

                if (temp_maxWR6 < tempWrs[1][left]) {
                    temp_maxWR6 = tempWrs[1][left];
                }
                if (temp_minWR6 > tempWrs[1][left]) {
                    temp_minWR6 = tempWrs[1][left];
                }

                mDmis[0][j] = tempDmis[0][left];
                mDmis[1][j] = tempDmis[1][left];
                mDmis[2][j] = tempDmis[2][left];
                mDmis[3][j] = tempDmis[3][left];
                if (temp_maxDMI1 < tempDmis[0][left]) {
                    temp_maxDMI1 = tempDmis[0][left];
                }
                if (temp_minDMI1 > tempDmis[0][left]) {
                    temp_minDMI1 = tempDmis[0][left];
                }
                if (temp_maxDMI2 < tempDmis[1][left]) {
                    temp_maxDMI2 = tempDmis[1][left];
                }
                if (temp_minDMI2 > tempDmis[1][left]) {
                    temp_minDMI2 = tempDmis[1][left];
                }
                if (temp_maxDMI3 < tempDmis[2][left]) {
                    temp_maxDMI3 = tempDmis[2][left];
                }
                if (temp_minDMI3 > tempDmis[2][left]) {
                    temp_minDMI3 = tempDmis[2][left];
                }
                if (temp_maxDMI4 < tempDmis[3][left]) {
                    temp_maxDMI4 = tempDmis[3][left];
                }
                if (temp_minDMI4 > tempDmis[3][left]) {
                    temp_minDMI4 = tempDmis[3][left];
                }

                if (temp_minPrice > mDayInfos[1][j]) {
                    temp_minPrice = mDayInfos[1][j];
                }
                if (temp_maxPrice < mDayInfos[0][j]) {
                    temp_maxPrice = mDayInfos[0][j];
                }
                if (temp_maxVolume < mDayInfos[4][j]) {
                    temp_maxVolume = mDayInfos[4][j];
                }
                mObvs[j] = tempObvs[left];
                mRsis[0][j] = tempRsis[0][left];
                mRsis[1][j] = tempRsis[1][left];
                mRsis[2][j] = tempRsis[2][left];

                if (temp_maxRSI6 < tempRsis[0][left]) {
                    temp_maxRSI6 = tempRsis[0][left];
                }
                if (temp_minRSI6 > tempRsis[0][left]) {
                    temp_minRSI6 = tempRsis[0][left];
                }

                if (temp_maxRSI12 < tempRsis[1][left]) {
                    temp_maxRSI12 = tempRsis[1][left];
                }
                if (temp_minRSI12 > tempRsis[1][left]) {
                    temp_minRSI12 = tempRsis[1][left];
                }
                if (temp_maxRSI24 < tempRsis[2][left]) {
                    temp_maxRSI24 = tempRsis[2][left];
                }
                if (temp_minRSI24 > tempRsis[2][left]) {
                    temp_minRSI24 = tempRsis[2][left];
                }
            }
        }
        // Each chart panel gets one shared range. KDJ spans K, D and J, MACD spans DIF, DEA and
        // MACD, and WR, DMI and RSI span all of their lines.
        temp_maxVolume = Math.max(temp_maxVolume, Math.max(temp_maxJzl1, Math.max(temp_maxJzl2, temp_maxJzl3)));
        double max_KDJ = Math.max(temp_maxK, Math.max(temp_maxD, temp_maxJ));
        double min_KDJ = Math.min(temp_minK, Math.min(temp_minD, temp_minJ));
        double maxWR = Math.max(temp_maxWR10, temp_maxWR6);
        double minWR = Math.min(temp_minWR10, temp_minWR6);
        double maxDMI = Math.max(Math.max(temp_maxDMI1, temp_maxDMI2), Math.max(temp_maxDMI3, temp_maxDMI4));
        double minDMI = Math.min(Math.min(temp_minDMI1, temp_minDMI2), Math.min(temp_minDMI3, temp_minDMI4));
        double maxMACD = Math.max(temp_maxDIF, Math.max(temp_maxDEA, temp_maxMACD));
        double minMACD = Math.min(temp_minDIF, Math.min(temp_minDEA, temp_minMACD));
        double maxRSI = Math.max(Math.max(temp_maxRSI6, temp_maxRSI12), temp_maxRSI24);
        double minRSI = Math.min(Math.min(temp_minRSI6, temp_minRSI12), temp_minRSI24);

        // The new max and min are passed as arguments. The member fields below still hold the
        // previous window's values while this call runs.
        setPriceVolumeMacdKdj(temp_maxPrice, temp_minPrice,
                temp_maxVolume);
        mMaxPrice = temp_maxPrice;
        mMaxVolume = temp_maxVolume;
        mMinPrice = temp_minPrice;
        mMaxKDJ = max_KDJ;
        mMinKDJ = min_KDJ;

        mMaxMACD = maxMACD;
        mMinMACD = minMACD;

        mMaxWR = maxWR;
        mMinWR = minWR;

        mMaxDMI = maxDMI;
        mMinDMI = minDMI;

        mMaxRSI = maxRSI;
        mMinRSI = minRSI;

        // These arrays are assigned by reference, so the members and the temp fields point to the
        // same arrays.
        prices = tempPrices;
        rects = tempRects;

        volumes = tempVolumes;
        widthVolumes = tempWidthVolumes;

        // location starts at the last visible slot.
        location = daysCount - 1;

        // This scan covers all Units_DayK slots of mObvs, including slots the copy loop left at 0.
        // The 0 start for the max and the 1000000000 start for the min are the only bounds if
        // every value lies within them.
        for (int i = 0; i < mObvs.length; i++) {
            if (mMaxOBV < mObvs[i]) {
                mMaxOBV = mObvs[i];
            }
            if (mMinOBV > mObvs[i]) {
                mMinOBV = mObvs[i];
            }
        }
    }

}

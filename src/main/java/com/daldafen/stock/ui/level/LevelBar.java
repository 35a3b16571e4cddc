package com.daldafen.stock.ui.level;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.daldafen.stock.bean.stock.StockSignBean;

/**
 * @Fun 进度条
 * @Class LevelBar
 */
public class LevelBar extends ProgressBar {

    private boolean isUpdate = false; // 是否升级
    private int start;// 开始位置
    private int stop;// 结束位置
    private StockSignBean signInfo;
    private StockSignBean newSignInfo;
    private int defMax = 50;

    Handler BarHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {//升级
                setProgress(0);
                levelUp();
            } else {
                setProgress(msg.arg1);
                BarHandler.post(updateThread);
            }

        }
    };

    /**
     * 逐步推进进度直到结束位置，需要升级时发送升级消息
     */
    Runnable updateThread = new Runnable() {
        int progress = 0;
        int levelUpSent = 0;

        public void run() {
            if (!flag) {
                if (progress == 0) {
                    progress = start;
                }

                Message msg = BarHandler.obtainMessage();
                msg.arg1 = progress;

                if (!flag) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!flag) {
                        if (progress > stop) {
                            if (isUpdate && levelUpSent == 0) {//到满值后,升级
                                levelUpSent = 1;
                                progress = 1;
                                BarHandler.sendEmptyMessage(1);
                            }
                            BarHandler.removeCallbacks(updateThread);
                        } else {
                            progress++;
                            BarHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };
    private boolean flag = false;

    public LevelBar(Context context) {
        super(context);
    }

    public LevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 仅显示等级进度
     *
     * @param signInfo 等级信息
     */
    public void showLevel(StockSignBean signInfo) {
        if (signInfo != null) {
            this.setMax(defMax);
            int lastLeveLScore = LevelType.getLevelScore(signInfo.getLevel());

            int currentScore = signInfo.getScore() - lastLeveLScore;
            int nextLevelScore = signInfo.getNextLevelScore() - lastLeveLScore;

            int currentProgress = 0;

            if (nextLevelScore != 0) {
                currentProgress = currentScore * defMax / nextLevelScore;
            }

            this.setProgress(currentProgress);
        }
    }

    /**
     * 进度变化条，从旧等级信息动画到新等级信息
     *
     * @param card    旧等级信息
     * @param newCard 新等级信息
     */
    public void showLevel(StockSignBean card, StockSignBean newCard) {
        this.signInfo = card;
        this.newSignInfo = newCard;
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() throws Exception {
        this.setMax(defMax);

        if (signInfo == null) {
            signInfo = new StockSignBean();
        }

        int currentScore = 0;
        int nextLevelScore = 1;
        int maxLevel = 0;
        if (signInfo != null) {
            maxLevel = signInfo.getLevel();

            int lastLeveLScore = LevelType.getLevelScore(maxLevel);
            currentScore = signInfo.getScore() - lastLeveLScore;
            nextLevelScore = signInfo.getNextLevelScore() - lastLeveLScore;
        }

        if (nextLevelScore != 0) {
            start = currentScore * defMax / nextLevelScore;
        } else {
            start = currentScore;
        }
        stop = start + 1;
        // 处理升级
        this.initNewSignInfo(maxLevel);
    }

    private void initNewSignInfo(int maxLevel) throws Exception {
        if (newSignInfo != null) {
            int lastLevelScore = LevelType.getLevelScore(maxLevel);
            int newStop = newSignInfo.getScore() - lastLevelScore;
            int newNextLevelScore = newSignInfo.getNextLevelScore() - lastLevelScore;

            if (newSignInfo.getLevel() > maxLevel) {
                isUpdate = true;
                stop = defMax;
            } else {
                if (newNextLevelScore != 0) {
                    stop = newStop * defMax / newNextLevelScore;
                } else {
                    stop = newStop;
                }
            }
            BarHandler.postDelayed(updateThread, 500);
        }
    }

    /**
     * 升级
     */
    private void levelUp() {
        if (newSignInfo != null) {
            int LevelScore = LevelType.getLevelScore(newSignInfo.getLevel());
            int newStop = newSignInfo.getScore() - LevelScore;
            int newNextLevelScore = newSignInfo.getNextLevelScore() - LevelScore;

            if (newNextLevelScore != 0) {
                stop = newStop * defMax / newNextLevelScore;
            } else {
                stop = newStop;
            }
            BarHandler.post(updateThread);
        }
    }

    public void onDestroy() {
        flag = true;
        BarHandler.removeCallbacks(updateThread);
    }
}

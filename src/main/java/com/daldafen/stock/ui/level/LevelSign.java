package com.daldafen.stock.ui.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockSignBean;
import com.dalvivex.stock.R;

/**
 * @Fun 等级显示
 * @Class LevelSign
 */
public class LevelSign extends RelativeLayout {
    private TextView txtLevel;
    private ImageView imgLevel;

    public LevelSign(Context context) {
        super(context);
    }

    public LevelSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelSign(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 等级显示
     */
    public void showLeve(int level) {
        this.initView();
        this.initData(level);
    }

    public void showLeve(StockSignBean signInfo, boolean self) {
        this.initView();
        this.initData(signInfo, self);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        txtLevel = (TextView) this.findViewById(R.id.txt_level);
        imgLevel = (ImageView) this.findViewById(R.id.img_level);
    }

    private void initData(int level) {
        // 初始化等级图片
        String levelNum;
        if (level > 15) {
            levelNum = (level - 15) + "";
        } else if (level > 10) {
            levelNum = (level - 10) + "";
        } else if (level > 5) {
            levelNum = (level - 5) + "";
        } else {
            levelNum = level + "";
        }

        txtLevel.setText(levelNum);
        // 无排名信息时固定为1
        int index = 1;

        int drawRId = R.drawable.level_x_false;

        if (level > 10) {
            if (index > 0 && index <= 20) {// 精英
                drawRId = R.drawable.sign_j;
                txtLevel.setText("");
            } else if (index > 20 && index <= 50) { // 英雄
                drawRId = R.drawable.sign_y;
                txtLevel.setText("");
            } else if (index > 50 && index <= 100) {
                drawRId = R.drawable.sign_t;
                txtLevel.setText("");
            } else {
                drawRId = R.drawable.level_g_true;
            }
        } else if (level > 5) {
            drawRId = R.drawable.level_z_true;
        } else if (level > 0) {
            drawRId = R.drawable.level_x_true;
        }

        imgLevel.setImageResource(drawRId);
    }

    private void initData(StockSignBean card, boolean self) {
        if (card != null) {
            int level = card.getLevel();

            // 初始化等级图片
            String levelNum;
            if (level > 15) {
                levelNum = (level - 15) + "";
            } else if (level > 10) {
                levelNum = (level - 10) + "";
            } else if (level > 5) {
                levelNum = (level - 5) + "";
            } else {
                levelNum = level + "";
            }

            txtLevel.setText(levelNum);
            int index = card.getStockRank();

            int drawRId = R.drawable.level_x_false;

            if (level > 10) {
                if (index > 0 && index <= 20) {// 精英
                    drawRId = R.drawable.sign_j;
                    txtLevel.setText("");
                } else if (index > 20 && index <= 50) { // 英雄
                    drawRId = R.drawable.sign_y;
                    txtLevel.setText("");
                } else if (index > 50 && index <= 100) {
                    drawRId = R.drawable.sign_t;
                    txtLevel.setText("");
                } else {
                    drawRId = R.drawable.level_g_true;
                }
            } else if (level > 5) {
                drawRId = R.drawable.level_z_true;
            } else if (level > 0) {
                drawRId = R.drawable.level_x_true;
            }

            // 判断是否为满级未购买者
            if (self && card.getScore() != 0 && card.getNextLevelScore() != 0 && card.getScore() >= card.getNextLevelScore()
                    && (level == 5 || level == 10)
                    && (card.getIsBuyStock() <= 0 || card.getYield() <= 0)) {
                drawRId = R.drawable.sign_warn;
                txtLevel.setText("");
            }
            imgLevel.setImageResource(drawRId);

        }
    }
}

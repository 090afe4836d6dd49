/*
 * Builds a modal dialog with a title, a message and up to three buttons placed side by side. The
 * Builder creates one CustomDialog up front and writes straight into its fields, and build()
 * returns that same instance. When the dialog is created, onCreate inflates the layout, makes the
 * window full width and fills in the title and message. It then calls addButtons, which makes each
 * button with createButton and puts a divider from createDivider between neighbours. Every button
 * runs its listener, if one is set, and then dismisses the dialog.
 */
package com.jaldator.app.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaldator.app.R;

public class CustomDialog extends Dialog {
    private String mTitle;
    private String mMessage;
    private String mButton1Text;
    private String mButton2Text;
    private String mButton3Text;

    private View.OnClickListener mButton1ClickListener;
    private View.OnClickListener mButton2ClickListener;
    private View.OnClickListener mButton3ClickListener;

    /**
     * These hold resolved colour values, not resource ids, because the Builder setters resolve
     * them with ContextCompat.getColor.
     */
    private int mButton1Color;
    private int mButton2Color;
    private int mButton3Color;

    /**
     * Stays 1 unless setButtonCount gets a value from 1 to 3, and a button after the first also
     * needs non-null text before it appears.
     */
    private int mButtonCount = 1;
    /**
     * Used to construct the buttons and dividers, and by the Builder to resolve colour resources.
     */
    private Context mContext;

    // 私有构造方法，通过Builder创建
    private CustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置弹窗布局
        setContentView(R.layout.dialog_custom);

        // 设置弹窗大小和位置
        Window window = getWindow();
        // Full width with wrapped height, centred; the transparent window background leaves only
        // what the inflated layout draws itself.
        if (window != null) {
            // 设置宽度为屏幕宽度
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // 设置居中显示
            window.setGravity(Gravity.CENTER);

            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 初始化控件
        TextView titleView = findViewById(R.id.dialog_title);
        TextView messageView = findViewById(R.id.dialog_message);
        // The container is emptied before the buttons are added, so any views the layout already
        // places in it are dropped and only the generated buttons show.
        LinearLayout buttonContainer = findViewById(R.id.button_container);

        // 设置标题和消息
        titleView.setText(mTitle);
        messageView.setText(mMessage);

        // 清空按钮容器
        buttonContainer.removeAllViews();

        // 根据按钮数量添加按钮
        addButtons(buttonContainer);
    }

    /**
     * Button 1 is added every time; buttons 2 and 3 are each added after a divider, but only when
     * mButtonCount reaches their number and their text is non-null. Example: count 3 with button
     * 2's text null gives button 1, a divider, then button 3.
     */
    private void addButtons(LinearLayout buttonContainer) {
        // 添加第一个按钮
        Button button1 = createButton(mButton1Text, mButton1Color, mButton1ClickListener);
        // If setButton1 was never called, this button still appears, with null text and colour
        // value 0.
        buttonContainer.addView(button1);

        // 如果有第二个按钮
        if (mButtonCount >= 2 && mButton2Text != null) {
            // 添加分隔线
            View divider = createDivider();
            buttonContainer.addView(divider);

            // 添加第二个按钮
            Button button2 = createButton(mButton2Text, mButton2Color, mButton2ClickListener);
            buttonContainer.addView(button2);
        }

        // 如果有第三个按钮
        if (mButtonCount >= 3 && mButton3Text != null) {
            // 添加分隔线
            View divider = createDivider();
            buttonContainer.addView(divider);

            // 添加第三个按钮
            Button button3 = createButton(mButton3Text, mButton3Color, mButton3ClickListener);
            buttonContainer.addView(button3);
        }
    }

    /**
     * Zero width with weight 1 makes the buttons split the container's width equally. The padding
     * is in raw pixels and the text size is in sp.
     */
    private Button createButton(String text, int color, View.OnClickListener listener) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        button.setPadding(24, 16, 24, 16);
        button.setTextSize(16);
        button.setAllCaps(false);

        // 设置点击事件
        button.setOnClickListener(v -> {
            // The caller's listener runs before dismiss(); a null listener just dismisses the
            // dialog.
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });

        // 设置按钮布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );
        button.setLayoutParams(layoutParams);

        return button;
    }

    /**
     * Makes a 1-pixel-wide vertical line that fills the container's height, coloured with
     * R.color.divider_color.
     */
    private View createDivider() {
        View divider = new View(mContext);
        divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color));

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                1, ViewGroup.LayoutParams.MATCH_PARENT
        );
        divider.setLayoutParams(dividerParams);

        return divider;
    }

    // Builder模式创建器
    public static class Builder {
        /**
         * Each setter writes into this single dialog, so build() always returns the same instance,
         * and setters called after build() still change it.
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.mMessage = message;
            return this;
        }

        /**
         * An out-of-range count such as 0 or 4 is ignored and the previous count is kept.
         */
        public Builder setButtonCount(int count) {
            if (count >= 1 && count <= 3) {
                dialog.mButtonCount = count;
            }
            return this;
        }

        /**
         * The color argument must be a colour resource id; it is resolved right away against the
         * dialog's context.
         */
        public Builder setButton1(String text, int color, View.OnClickListener listener) {
            dialog.mButton1Text = text;
            dialog.mButton1Color = ContextCompat.getColor(dialog.mContext, color);
            dialog.mButton1ClickListener = listener;
            return this;
        }

        public Builder setButton2(String text, int color, View.OnClickListener listener) {
            dialog.mButton2Text = text;
            dialog.mButton2Color = ContextCompat.getColor(dialog.mContext, color);
            dialog.mButton2ClickListener = listener;
            return this;
        }

        public Builder setButton3(String text, int color, View.OnClickListener listener) {
            dialog.mButton3Text = text;
            dialog.mButton3Color = ContextCompat.getColor(dialog.mContext, color);
            dialog.mButton3ClickListener = listener;
            return this;
        }

        public CustomDialog build() {
            return dialog;
        }
    }
}

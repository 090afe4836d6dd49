/*
 * Lets the user drag a view downward to dismiss it, then animates it either off by its own height
 * or back into place. The constructor installs a touch listener that starts tracking at
 * ACTION_DOWN and moves the view with a damped translationY once the finger passes 50 pixels. On
 * release, the view hides if it moved more than 30% of its height and springs back otherwise.
 * show() and hide() run the same animations, and isHidden gates touch handling. The listener
 * receives onDragStart, onShow and onHide.
 */
package com.jaldator.app.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideHideController {

    // 配置常量
    private static final float HIDE_THRESHOLD_RATIO = 0.3f; // 滑动超过30%高度时隐藏
    private static final int ANIMATION_DURATION = 300; // 动画时长
    /**
     * Downward finger travel in raw pixels needed before a drag starts; shorter moves are not
     * consumed.
     */
    private static final float MIN_DRAG_DISTANCE = 50; // 触发滑动的最小距离

    private View targetView;
    private boolean isHidden = false;
    private float initialY;
    private float initialTouchY;
    /**
     * getHeight() is 0 until layout, so the height is read in a posted runnable and read again on
     * touch if it is still 0.
     */
    private int viewHeight;
    private OnStateChangeListener stateChangeListener;
    private boolean isBeingDragged;

    public SlideHideController(View targetView) {
        this.targetView = targetView;
        init();
    }

    private void init() {
        // 获取View高度
        targetView.post(() -> {
            viewHeight = targetView.getHeight();
        });

        // This replaces any touch listener already set on the view, and a listener set on it later
        // turns dragging off.
        targetView.setOnTouchListener((v, event) -> {
            // 确保高度已获取
            if (viewHeight <= 0) {
                viewHeight = targetView.getHeight();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on ACTION_DOWN keeps this gesture's later events coming here;
                    // while the view is hidden they are declined.
                    if (isHidden) return false;
                    initialY = targetView.getTranslationY();
                    initialTouchY = event.getRawY();
                    isBeingDragged = false;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (isHidden) return false;

                    // The offset is measured from the finger's screen position at ACTION_DOWN; raw
                    // coordinates don't shift as the view itself moves.
                    float deltaY = event.getRawY() - initialTouchY;

                    // 只处理向下滑动
                    if (deltaY > 0) {
                        // 检查是否达到最小拖动距离
                        if (!isBeingDragged && deltaY > MIN_DRAG_DISTANCE) {
                            isBeingDragged = true;
                            if (stateChangeListener != null) {
                                stateChangeListener.onDragStart();
                            }
                        }

                        // The damping factor falls as the view moves down: 1 at translation 0, 1 -
                        // 0.25 = 0.75 at half the height, 0 at the full height. Example: with
                        // height 400, translation 200 and deltaY 240, the view is set to initialY
                        // + 180.
                        if (isBeingDragged) {
                            // 添加阻尼效果
                            float dampingFactor = 1f - (float) Math.pow(
                                    targetView.getTranslationY() / viewHeight, 2);

                            // 应用位移
                            targetView.setTranslationY(initialY + deltaY * dampingFactor);
                            return true;
                        }
                    }
                    // Upward moves and moves below the threshold return false, so the view's own
                    // touch handling receives them.
                    return false;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A tap or a short move ends here with false, and nothing animates.
                    if (isHidden || !isBeingDragged) return false;

                    // Example: with height 400 the threshold is 120, so a release at 150 hides the
                    // view and a release at 100 slides it back to 0.
                    float currentY = targetView.getTranslationY();

                    // 重置拖动状态
                    isBeingDragged = false;

                    // 判断是否超过阈值
                    if (currentY > viewHeight * HIDE_THRESHOLD_RATIO) {
                        animateHide();
                    } else {
                        animateShow();
                    }
                    return true;
            }
            return false;
        });
    }

    // 显示View
    public void show() {
        // isHidden is cleared so touches are handled again, and the view is made VISIBLE before it
        // slides back to translation 0.
        isHidden = false;
        targetView.setVisibility(View.VISIBLE);
        animateShow();
    }

    // 隐藏View
    public void hide() {
        isHidden = true;
        animateHide();
    }

    // 显示动画
    private void animateShow() {
        ValueAnimator animator = ValueAnimator.ofFloat(
                targetView.getTranslationY(), 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            targetView.setTranslationY(value);
        });
        animator.start();

        // onShow fires when the animation starts, while onHide waits for the hide animation to
        // end.
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    // 隐藏动画
    private void animateHide() {
        // Animates translationY to the view's height; if viewHeight is still 0, the view does not
        // move before it becomes GONE.
        ValueAnimator animator = ValueAnimator.ofFloat(
                targetView.getTranslationY(), viewHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            targetView.setTranslationY(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A show() while this ran cleared isHidden, and the view then stays.
                if (!isHidden) return;
                // 动画结束后设置为GONE
                targetView.setVisibility(View.GONE);
                if (stateChangeListener != null) {
                    stateChangeListener.onHide();
                }
            }
        });
        animator.start();
        // Setting this at the start makes touches ignored during the slide-out; the drag-release
        // path depends on this line, because only hide() sets the flag beforehand.
        isHidden = true;
    }

    // 设置状态变化监听器
    public void setStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    // 检查当前是否隐藏
    public boolean isHidden() {
        return isHidden;
    }

    // 监听器接口
    public interface OnStateChangeListener {
        void onShow();
        void onHide();
        void onDragStart(); // 拖动开始回调
    }
}

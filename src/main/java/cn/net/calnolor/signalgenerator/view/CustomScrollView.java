/*
 * A ScrollView that takes over a touch gesture from its children only when the finger has moved at
 * least as far vertically as horizontally since the press, leaving horizontal swipes to the
 * children. The press position is kept in fields between the down and move events. scrollToBottom
 * animates the scroll position.
 */
package cn.net.calnolor.signalgenerator.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private float downPosX; //x坐标初值
    private float downPosY; //y坐标初值
	
	public CustomScrollView(Context context) {
		super(context);
        downPosX = 0;
        downPosY = 0;
	}
	
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
        downPosX = 0;
        downPosY = 0;
	}
	
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        downPosX = 0;
        downPosY = 0;
	}

    /**
     * Scrollview滑动时，截取触屏事件，水平滑动不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Truncated to whole pixels before the comparison.
        float curPosX = (int)ev.getX();
        float curPosY = (int)ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 保存按下坐标
                downPosX = curPosX;
                downPosY = curPosY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 水平方向距离较远，不对消息进行处理
                if(Math.abs(curPosX - downPosX) > Math.abs(curPosY - downPosY)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void scrollToBottom(){
        ObjectAnimator animatorX = ObjectAnimator.ofInt(this, "scrollX", 0);
        // Targets a vertical offset equal to the view's own height while resetting the horizontal
        // offset to 0. Both animations run together over 500 ms.
        ObjectAnimator animatorY = ObjectAnimator.ofInt(this, "scrollY", getHeight());
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.setDuration(500);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }
}

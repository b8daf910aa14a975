/*
 * Image button that swaps its picture through two or four drawables on each click and forwards the
 * click to the caller's listener. The constructor registers the button itself as the real click
 * listener, and the overridden setOnClickListener only stores the caller's listener, so every
 * click passes through onClick first. currState counts from 1, and state 1 is reported as off.
 */
package com.evviria.flashlight.Utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

public class TwistImageButton extends AppCompatImageButton implements View.OnClickListener {
    int resourceCount = 0;
    int resource1;
    int resource2;
    int resource3;
    int resource4;

    int currState = 1;
    OnClickListener onClickListener = null;

    public TwistImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super setter is used because the override below would merely store this as the
        // forwarded listener.
        super.setOnClickListener(this);
    }

    public TwistImageButton(Context context) {
        this(context, null);
    }

    public TwistImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public void setResources(int resource1, int resource2) {
        this.resource1 = resource1;
        this.resource2 = resource2;
        this.resourceCount = 2;
        setImageResource(resource1);
    }

    public void setResources( int resource1, int resource2, int resource3, int resource4) {
        this.resource1 = resource1;
        this.resource2 = resource2;
        this.resource3 = resource3;
        this.resource4 = resource4;
        this.resourceCount = 4;
        setImageResource(resource1);
    }


    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        changeStateImage();
        if(onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    private void changeStateImage() {
        // Wraps past resourceCount: with four images states go 1,2,3,4,1; with none set, count 0
        // sends every click back to 1.
        currState ++;
        if (currState > resourceCount) {
            currState = 1;
        }
        switch (currState) {
            case 1:
                setImageResource(resource1);
                break;
            case 2:
                setImageResource(resource2);
                break;
            case 3:
                setImageResource(resource3);
                break;
            // Only state 4 reaches here, since states above resourceCount were already reset to 1.
            default:
                setImageResource(resource4);
                break;
        }
    }

    public boolean isInOffState() {
        return currState == 1;
    }

    public int getCurrState(){
        return currState;
    }

}

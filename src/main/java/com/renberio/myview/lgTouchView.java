/*
 * Horizontal slider that turns finger drags into a value between MinValue and MaxValue. Drag
 * distance is mapped through the width stored by setLayoutParams, so moves depend on that method
 * having been given a fixed pixel width. Each down, move and up event is reported to Interface
 * with the current value and an event code.
 */
package com.renberio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renberio.slipstream.R;

/**
 * a slider check View,
 *
 */ 

public class lgTouchView extends FrameLayout {

    public lgTouchViewInterface Interface = null;
    public boolean Enable = true;
    /**
     * Code of the last event: 1 down, 2 move, 3 up, 0 for any other action.
     */
    public int      TouchEvent = 0;
    public float     MaxValue = 1;
    public float     MinValue = 0;
    public float     Value = 0;
    private float width = 0, height = 0;
    private FrameLayout thView = null;
    private float lastX = 0;
     
    public lgTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Inflate the touch layout into this view
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_touch, this, true);
         thView = view.findViewById(R.id.View_TouchLayout);
     

    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes replace the
        // stored size.
        if((params.width >= 0)&&(params.height >= 0)){
            this.width = params.width;
            this.height = params.height;
        }        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // When disabled, the touch is still consumed, but Value stays unchanged and no callback
        // fires.
        if(!this.Enable) return true;
        
        float x = event.getX();
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                TouchEvent = 1;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_UP: {
                TouchEvent = 3;                
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                TouchEvent = 2;
                float  pos;
                // Converts Value to a pixel offset, adds the drag since the last event, and
                // converts back. Example: with range 0..1, width 200 and Value 0.5, the offset is
                // 100 px; a 20 px drag gives 120 px, so Value becomes 0.6.
                pos = (this.Value - this.MinValue)/(this.MaxValue - this.MinValue) * this.width;
                pos += (x - lastX); 
                pos = pos / this.width * (this.MaxValue - this.MinValue) + this.MinValue;
                this.Value = pos;
                
                if(this.Value < this.MinValue) this.Value = this.MinValue;
                else if(this.Value > this.MaxValue) this.Value = this.MaxValue;
                
                // Updating lastX makes each move add only its own increment.
                lastX = x;
                break;
            }
            
            default:
                TouchEvent = 0;
        }
        
        if(this.Interface != null){
     
            // Other actions, with code 0, are not reported.
            if(this.TouchEvent > 0)
                this.Interface.lgTouchViewCallback(this.Value,this.TouchEvent);
       
        }
        
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
    
    public interface lgTouchViewInterface {

        void lgTouchViewCallback(float value,int TouchEvent);
    }
}

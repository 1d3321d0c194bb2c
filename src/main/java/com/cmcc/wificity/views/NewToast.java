/*
 * Creates centred toasts whose view comes from the new_toast layout, with the message placed in
 * its my_toast text view. The two factories differ only in taking literal text or a string
 * resource id.
 */
package com.cmcc.wificity.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.wificity.smartbus.R;

public class NewToast extends Toast {
 
    private Context mContext = null; 
    public NewToast(Context context) {
        super(context);
        mContext = context;
    }
 
    /**
     * Each call builds a new toast and sets its view, duration and position; the caller still has
     * to call show().
     */
    public static NewToast makeToast(Context context, CharSequence text, int duration) {
        NewToast result = new NewToast(context);
 
        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context.getResources().getDisplayMetrics();
        View v = inflate.inflate(R.layout.new_toast, null);
        TextView tv = (TextView)v.findViewById(R.id.my_toast);
        tv.setText(text);
      
        result.setView(v);
        result.setDuration(duration);
        // CENTER with zero offsets puts the toast in the middle of the screen instead of the
        // default position.
        result.setGravity(Gravity.CENTER, 0, 0);
 
        return result;
    }
    
    public static NewToast makeToast(Context context, int text, int duration) {
        NewToast result = new NewToast(context);
 
        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context.getResources().getDisplayMetrics();
        View v = inflate.inflate(R.layout.new_toast, null);
        TextView tv = (TextView)v.findViewById(R.id.my_toast);
        // The int is read by TextView.setText(int) as a string resource id, not as a number to
        // display.
        tv.setText(text);
      
        result.setView(v);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER, 0, 0);
 
        return result;
    }
    
    public static final int SHOWTIME = 3000;
    
    
}

/*
 * Maps a latency value to a theme color, stepping from success through yellow and warning to
 * danger as the value grows.
 */
package com.game.yimo.module;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.game.yimo.R;

public class DetectLatencyColor {
    public static int execute(Context context,int latency) {
        if(latency <= 30 && latency >= 0){
            return ContextCompat.getColor(context, R.color.success);
        }else if(latency > 30 && latency <= 100){
            return ContextCompat.getColor(context, R.color.yellow);
        }else if(latency > 100 && latency <= 200){
            return ContextCompat.getColor(context, R.color.warning);
        }else if(latency > 200){
            return ContextCompat.getColor(context, R.color.danger);
        }else{
            // Reached only for negative values, such as -1, which get white.
            return ContextCompat.getColor(context, R.color.white);
        }
    }
}

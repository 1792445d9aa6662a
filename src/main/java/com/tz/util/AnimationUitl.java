/*
 * Adds entrance and exit animations to an AnimationSet that the caller owns. Two methods build
 * vertical TranslateAnimations from a pixel offset, and the others load animation resources
 * through a Context. Each call only adds to the set. The caller sets duration, starts the set and
 * removes earlier entries.
 */
package com.tz.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.tz.R;

public class AnimationUitl
{
    public void up_in_anim(float from_y_value,AnimationSet animationset)
    {
	// The X deltas are zero, so the view only moves vertically. It starts from_y_value pixels from
	// its laid-out position and ends back at that position.
	TranslateAnimation animation2 =new TranslateAnimation(0, 0, from_y_value, 0);  
	animationset.addAnimation(animation2);
    }
    
    public void left_in_anim(Context c,AnimationSet animationset)
    {
	Animation animation3= AnimationUtils.loadAnimation(c,
				R.anim.push_left_in);
	animationset.addAnimation(animation3);
    }
    
    public void left_out_anim(Context c,AnimationSet animationset)
    {
	Animation animation4= AnimationUtils.loadAnimation(c,
				R.anim.push_left_out);
	animationset.addAnimation(animation4);
    }
    
    public void right_in_anim(Context c,AnimationSet animationset)
    {
	Animation animation5 = AnimationUtils.loadAnimation(c,
				R.anim.push_right_in);
	animationset.addAnimation(animation5);
    }
    
    public void right_out_anim(Context c,AnimationSet animationset)
    {
	Animation animation6= AnimationUtils.loadAnimation(c,
				R.anim.push_right_out);
	animationset.addAnimation(animation6);
    }
    
    public void down_out_anim(float to_y_value,AnimationSet animationset)
    {
	// Mirror of up_in_anim: the view starts at its laid-out position and ends to_y_value pixels
	// away vertically.
	TranslateAnimation animation6 = new TranslateAnimation(0, 0, 0,to_y_value);  
	animationset.addAnimation(animation6);
    }
}

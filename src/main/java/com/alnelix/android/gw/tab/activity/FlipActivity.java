/*
 * Shows a three-page manual in a ViewPager, where each page has a front and a back image that swap
 * with a 3D Y-axis flip when tapped. FlipPagerAdapter inflates a page for each position through
 * getSettingView, which hides the back image and attaches the click handler. On a tap, the handler
 * records in the shared isFirstImage field which side is showing, then calls applyRotation.
 * applyRotation builds a Flip3DAnimation and hands the side to DisplayNextView, which runs the
 * rest of the flip.
 */
package com.alnelix.android.gw.tab.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.view.DisplayNextView;
import com.alnelix.android.gw.tab.view.Flip3DAnimation;

public class FlipActivity extends CommonActivityStructor {
	
	/**
	 * Shared by all pages, so it is recomputed from the tapped page's front visibility before each
	 * flip.
	 */
	private boolean isFirstImage = true;
	private ImageView frontImage, backImage;
	private ViewPager viewPager;
	private FlipPagerAdapter mAdapter;
	/**
	 * Front and back arrays are indexed by the same position, and getCount uses the front length,
	 * so both need equal length.
	 */
	private int[] mFrontImageResource = {R.drawable.ixriren_note_manual_01, R.drawable.ixriren_note_manual_02, R.drawable.ixriren_note_manual_03};
	private int[] mBackImageResource = {R.drawable.ixriren_note_manual_01_back, R.drawable.ixriren_note_manual_02_back, R.drawable.ixriren_note_manual_03_back};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login_flip_view);
		
		// 기본 정보 체크
        if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) return;
        
        // ViewPager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The page listener only prints the pager's events.
        mAdapter = new FlipPagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				System.out.println("onPageSelected : " + position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				System.out.println("onPageScrolled : " + position + ", " + positionOffset + ", " + positionOffsetPixels);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println("onPageScrollStateChanged : " + state);
			}
		});
        
	}
	
	private View getSettingView(int position) {
        
        View view = View.inflate(getBaseContext(), R.layout.view_flip_layout, null);
        final ImageView frontView = (ImageView) view.findViewById(R.id.view_front);
        final ImageView backView = (ImageView) view.findViewById(R.id.view_back);
        
        backView.setVisibility(View.INVISIBLE);
        
        frontView.setImageResource(mFrontImageResource[position]);
        backView.setImageResource(mBackImageResource[position]);
        
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 페이지마다 앞/뒤가 다르므로 누른 페이지의 보이는 면으로 정한다
				isFirstImage = frontView.getVisibility() == View.VISIBLE;
				if(isFirstImage) {
                	// A visible front rotates 0 to 90 degrees, and a visible back rotates 0 to
                	// -90.
                	applyRotation(0, 90, frontView, backView);
                	isFirstImage = !isFirstImage;
                } else {
                	applyRotation(0, -90, frontView, backView);
                	isFirstImage = !isFirstImage;
                }
            }
		});

        return view;
    }
	
	/**
     * Setup a new 3D rotation on the front or back image view.
     *
     * @param start the start degree (Y-Axis)
     * @param end the end degree (Y-Axis)
     */
    private void applyRotation(float start, float end, ImageView frontView, ImageView backView) {
        // Find the center of the front view
        final float centerX = frontView.getWidth() / 2.0f;
        // The pivot is the center of the front view; a 400 by 600 view gives (200, 300).
        final float centerY = frontView.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3DAnimation rotation = new Flip3DAnimation(start, end, centerX, centerY);
        // The animation lasts 500 ms, and fillAfter keeps the view at its end angle so the swap
        // can happen at the edge-on point.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(isFirstImage, frontView, backView));
        // The animation runs on whichever view is currently visible.
        if(isFirstImage) {
        	frontView.startAnimation(rotation);
        } else {
        	backView.startAnimation(rotation);
        }
        
    }
    
    @Override
    protected void onHttpReceive(String actionID, Object result) {
    }
    
    class FlipPagerAdapter extends PagerAdapter {
    	
		@Override
		public Object instantiateItem(View container, int position) {
			View view = getSettingView(position);
			((ViewPager) container).addView(view, position);
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return view;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public int getCount() {
			return mFrontImageResource.length;
		}
		
		@Override
		public void finishUpdate(View container) {
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classloader) {
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved across recreation.
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}
    }
    
    /**
     * Finishes the activity; the public View-parameter signature is the one Android requires for a
     * layout onClick handler.
     */
    public void onCloseClick(View v) {
    	finish();
    }
}

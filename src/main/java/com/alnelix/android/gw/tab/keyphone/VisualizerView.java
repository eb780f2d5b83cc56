/*
 * Draws a scrolling waveform of recent recorder loudness. setRecorder fills a queue with 40 zero
 * amplitudes and creates the path. Each updateView call reads the recorder's peak amplitude,
 * scales it, drops the oldest queue entry, appends the new one, rebuilds the whole path and
 * invalidates the view. onDraw then strokes that path. Until setRecorder is called, updateView and
 * onDraw both return without drawing.
 */
package com.alnelix.android.gw.tab.keyphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

public class VisualizerView extends View {
	private Paint mForePaint = new Paint();
	private KeyphoneRecorder mRecorder;
	private Path mPath;
	
	private static final int MAX_WAVE_HEIGHT = 45;
	private static final int NOISE_THRESHOLD = 1500;
	
	/**
	 * Holds the last 40 scaled amplitudes, oldest first; its size stays 40 because each update
	 * removes one and adds one.
	 */
	Queue<Integer> mAmplitude = new LinkedList<Integer>();
	
	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mForePaint.setStrokeWidth(2f);
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(Color.rgb(217, 241, 255));
		mForePaint.setDither(true);
		mForePaint.setStyle(Paint.Style.STROKE);
		mForePaint.setStrokeJoin(Paint.Join.ROUND);
		mForePaint.setStrokeCap(Paint.Cap.ROUND);
		
	}
	
	public void setRecorder(KeyphoneRecorder recorder) {
		mRecorder = recorder;
		mPath = new Path();
		for (int i = 0; i < 40; i++) {
			mAmplitude.add(0);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath == null) {
        	return;
        }
        canvas.drawPath(mPath, mForePaint);
	}
    
    public void updateView() {
    	if (mRecorder == null || mPath == null) {
    		return;
    	}
    	
        mPath.reset();
        
        
        // Readings at or below NOISE_THRESHOLD become 0; for example, a peak of 17133 gives 15633,
        // and 15633 * 45 / 31267 rounds down to 22 pixels.
        int noise = Math.max(mRecorder.getMaxAmplitude(), NOISE_THRESHOLD) - NOISE_THRESHOLD;
        int amplitude = (noise * MAX_WAVE_HEIGHT) / 31267;
        // Remove before add so the queue length, and so the drawn wave width, never grows.
        mAmplitude.remove();
        mAmplitude.add(amplitude);
        
        
        // Integer division gives the pixel width of one curve segment; for example, a 600 px wide
        // view gives 5 px.
        int pathWidth = getWidth() / (120);
        int centerY = getHeight() / 2;
        int i = 0;
        
        // each queued amplitude is drawn as an upper and a lower half wave
        for (Integer amp : mAmplitude) {
        	mPath.moveTo(i * pathWidth, centerY);
            // Starting and first control points coincide, so the curve bends toward the middle
            // control point, which sits amp pixels below the centre line.
            mPath.cubicTo(i * pathWidth, centerY, (i + 1) * pathWidth, amp*1 + centerY, (i + 2) * pathWidth, centerY);
            mPath.moveTo((i + 2) * pathWidth, centerY);
            mPath.cubicTo((i + 2) * pathWidth, centerY, (i + 3) * pathWidth, amp*-1 + centerY, (i + 4) * pathWidth, centerY);
        	
        	i= i+4;
        } 
        invalidate();
    }
    
}

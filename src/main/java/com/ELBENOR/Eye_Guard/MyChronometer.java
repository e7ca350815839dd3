/*
 * Chronometer that keeps a flag recording whether start or stop was called last, so callers can
 * ask isRunning.
 */
package com.ELBENOR.Eye_Guard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {
	
	/**
	 * False after construction and after stop; true only between start and stop.
	 */
	private boolean running;

	public MyChronometer(Context context) {
		super(context);
		running = false;
	}

	public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		running = false;
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void start() {
		super.start();
		running = true;
	}

	@Override
	public void stop() {
		super.stop();
		running = false;
	}

}

/*
 * Fixed-size ring of points: store() writes at tail, read() takes from head, and equal indices
 * mean the ring is empty.
 */
package com.belnoro.touchmeads;

import android.graphics.PointF;

public class PointFCircularBuffer {

	private int bufferSize;
	public PointF[] data;
	private int head; //for read
	private int tail; //for write
	
	/**
	 * 
	 * @param number size of the buffer
	 */
	public PointFCircularBuffer(int number) {
		bufferSize = number;
		data = new PointF[bufferSize];
		head = 0;
		tail = 0;
	}
	
	public boolean store(PointF value) {
		boolean result = false;
		if (!bufferFull()) {
			data[tail++] = value;
			if (tail == data.length) {
				tail = 0;
			}
			result = true;
		}
		return result;
	}

	public PointF read() {
		PointF value;
		if (head != tail) {
			value = data[head++];
			if (head == data.length) {
				head = 0;
			}
		} else {
			value = null;
		}
		return value;
	}

	/**
	 * One slot always stays unused so that full and empty differ, so a buffer of 100 holds 99
	 * points. When full, store() drops the new value and returns false.
	 */
	private boolean bufferFull() {
		return ((tail + 1 == head) || ((tail == (data.length - 1)) && (head == 0)));
	}

	public void clear() {
		data = new PointF[bufferSize];
		head = 0;
		tail = 0;
	}
}

/*
 * Checks HotSpot geometry, HotSpotRecorder's reach rule and PointFCircularBuffer's storing,
 * reading and clearing, each on its own. HotSpot sizes its spots from the static
 * TouchMeActivity.DISP_WIDTH, so spot sets it to 480 before each build. The test that changes the
 * width sets it back to 480 at its end.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HotSpot, HotSpotRecorder and PointFCircularBuffer. */
@RunWith(RobolectricTestRunner.class)
public class HotSpotTest {

	private static HotSpot spot(float x, float y, float x2, float y2) {
		TouchMeActivity.DISP_WIDTH = 480;
		Map<String, String> texts = new HashMap<String, String>();
		texts.put("eq", "yes");
		return new HotSpot(texts, x, y, x2, y2);
	}

	@Test
	public void spotsCentreAndBigRects() {
		HotSpot h = spot(100, 100, 300, 100);
		// At width 480 each end spot reaches 35 from its point: its left edge is 100 - 35 = 65 and
		// its bottom is 100 + 35 = 135.
		assertEquals(65, h.startSpot.left, 0.01f);
		assertEquals(135, h.startSpot.bottom, 0.01f);
		assertEquals(265, h.stopSpot.left, 0.01f);
		// The centre point is the middle of the two ends, (200, 100).
		assertEquals(200, h.centerPoint.x, 0.01f);
		assertEquals(100, h.centerPoint.y, 0.01f);
		// half the distance (100) towards the other end, 0.4 of that (40) away from it
		assertEquals(60, h.startBigRect.left, 0.01f);
		assertEquals(200, h.startBigRect.right, 0.01f);
		assertEquals(200, h.stopBigRect.left, 0.01f);
		assertEquals(340, h.stopBigRect.right, 0.01f);
		// Swapping the ends swaps the big rects, so the start one now covers 200 to 340 around the
		// end at 300.
		HotSpot reversed = spot(300, 100, 100, 100);
		assertEquals(200, reversed.startBigRect.left, 0.01f);
		assertEquals(340, reversed.startBigRect.right, 0.01f);
		assertEquals("yes", h.getText("eq"));
		assertNull(h.getText("lt"));
		TouchMeActivity.DISP_WIDTH = 240;
		// At width 240 the spot's half-width is expected to be 18 instead of 35.
		assertEquals(18, new HotSpot(new HashMap<String, String>(), 100, 100, 200, 100).startSpot.width() / 2, 0.01f);
		// Restored so that later code in this JVM sees the width the other tests assume.
		TouchMeActivity.DISP_WIDTH = 480;
	}

	@Test
	public void recorderNeedsBothEndsAndStartsOver() {
		GameState state = new GameState(new LadyContext[0]);
		HotSpot h = spot(100, 100, 300, 100);
		HotSpotRecorder recorder = new HotSpotRecorder(state);
		// A point on the start end alone does not reach, and a point off the line changes nothing.
		// The stop end then completes the reach and adds one point to the state the recorder was
		// given.
		recorder.addPoint(100, 100);
		assertFalse(recorder.checkHotSpot(h));
		recorder.addPoint(200, 300);
		assertFalse(recorder.checkHotSpot(h));
		recorder.addPoint(300, 100);
		assertTrue(recorder.checkHotSpot(h));
		assertEquals(1, state.points);
		// both ends are needed again after a reach
		recorder.addPoint(300, 100);
		assertFalse(recorder.checkHotSpot(h));
		// The ends may come in either order: stop first and then start also reaches.
		recorder.addPoint(100, 100);
		assertTrue(recorder.checkHotSpot(h));
		assertEquals(2, state.points);
	}

	@Test
	public void bufferFullWrapAndClear() {
		// With size 3 the buffer is expected to hold at most two points, so the third store fails,
		// and an empty buffer reads null.
		PointFCircularBuffer buffer = new PointFCircularBuffer(3);
		assertNull(buffer.read());
		assertTrue(buffer.store(new PointF(1, 1)));
		assertTrue(buffer.store(new PointF(2, 2)));
		assertFalse(buffer.store(new PointF(3, 3)));
		// Reads come back oldest first, and each read frees room for one more store.
		assertEquals(1, buffer.read().x, 0f);
		assertTrue(buffer.store(new PointF(4, 4)));
		assertEquals(2, buffer.read().x, 0f);
		assertTrue(buffer.store(new PointF(5, 5)));
		assertFalse(buffer.store(new PointF(6, 6)));
		assertEquals(4, buffer.read().x, 0f);
		assertEquals(5, buffer.read().x, 0f);
		assertNull(buffer.read());
		// clear is expected to empty the buffer and to leave data[2] null.
		buffer.store(new PointF(7, 7));
		buffer.clear();
		assertNull(buffer.read());
		assertNull(buffer.data[2]);
	}
}

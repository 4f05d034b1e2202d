/*
 * Animates a crocodile walking across a transparent surface drawn above other content, one bitmap
 * frame at a time, with optional sound and vibration. The host calls setters to choose the
 * crocodile, size, edge, path mode, start delay, sound and vibration. surfaceCreated fixes the
 * start time and starts DrawThread, which calls draw in a loop, and surfaceChanged picks the
 * orientation and bitmap set. draw turns wall-clock time into a frame index, turns the per-frame
 * step table into a travel distance, builds the bitmap matrix and restarts the walk through
 * resetCrocodile once the crocodile has gone past its end.
 */
package com.torvelor.crocodileinphone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class FieldSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Screen edge the second crocodile walks along, 0 to 3; the first crocodile ignores it.
	 */
	private int edge = 0;
	/**
	 * Percent read by the sizing step in draw.
	 */
	private float crocodileSize = 0;

	/**
	 * Drawable name prefixes. A frame is looked up as prefix plus frame number, for example
	 * crocodile_12, and updateForSize picks a prefix by crocodile and screen resolution.
	 */
	private String prefixNormal = "crocodile_";
	private String prefixLarge = "crocodile_2_";
	private String prefixLow = "crocodile_low_";
	private String prefixLargeLow = "crocodile_2_low_";
	private String prefix = prefixNormal;

	private int crocodileId = 0; // 0- normal croco; 1- croco 2
	/**
	 * One entry per animation frame, 60 here and 90 in stepsSecond, matching frames 0 to
	 * frameCount. Each value is added to the running distance after being scaled to the bitmap
	 * size.
	 */
	private static final int[] stepsFirst = new int[] {
			1, 9, 9, 9, 9, 10, 9, 8, 10, 9, 9, 10, 9, 10, 8, 9, 9, 9, 9, 9, 10, 8, 10, 8, 8, 8, 9, 0, 4, 4, 6, 8, 7, 8, 7, 8, 7, 8, 7, 8, 7, 8, 6, 8, 7, 7, 6, 7, 7, 6, 7, 5, 7, 7, 6, 0, 1, 2, 1, 1 };
	private static final int[] stepsSecond = new int[] {
			7, 7, 7, 7, 7, 7, 6, 7, 7, 7, 6, 2, 4, 3, 4, 3, 4, 3, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 4, 5, 6, 5, 5, 6, 5, 4, 8, 6, 4,
			7, 5, 6, 5, 5, 6, 5, 6, 5, 6, 5, 6, 5, 2, 3, 2, 2, 3, 3, 3, 4, 3, 5, 5, 5, 4, 6, 5, 5, 5, 5, 5, 4, 6, 6, 6, 7, 8, 7, 6, 7, 5, 7, 7 };
	/**
	 * Each instance keeps its own table, frame timing and cached positions, so setting up another
	 * crocodile does not change one whose thread is drawing.
	 */
	private int[] currentSteps = stepsFirst;
	/**
	 * Running sums of currentSteps in screen pixels; null marks them stale, so the next new frame
	 * rebuilds them.
	 */
	private float[] cumulativePositions = null;
	/**
	 * Milliseconds per frame and the last frame index. setCrocodileID sets 50 ms and 59 for the
	 * first crocodile, giving 3000 ms per cycle, and 40 ms and 89 for the second, giving 3600 ms.
	 */
	public int frameMillis = 40;
	private int frameCount = 59;

	/**
	 * Its length, 3, bounds the random soundIndex chosen in setSound.
	 */
	private static final int[] altSoundIndices = { 0, 2, 3 };
	private int[] soundIds;
	/**
	 * Index into soundIds of the opening sound, which plays once, when it has loaded and the start
	 * time has passed.
	 */
	private int soundIndex;

	private DrawThread drawThread;
	SurfaceHolder holder;
	Context context;
	Resources resources;
	boolean landscape;
	boolean randomPath;
	boolean flipX, flipY; // only for random orientation mode

	/**
	 * Reused bitmap transform, reset and rebuilt on each new frame.
	 */
	Matrix matrix;
	/**
	 * Random-mode canvas turn in degrees, set by randomizeOrientation.
	 */
	float rotation;

	/**
	 * Wall-clock time before which draw shows nothing; set in surfaceCreated.
	 */
	private long startTime;

	int startMode;
	int startSeconds;

	/**
	 * Second crocodile's direction, flipped on every reset.
	 */
	private boolean reversed = false;
	/**
	 * First crocodile's fixed look, 0 to 5, stepped on every reset.
	 */
	private int rotationIndex = 0;
	long lastVibrateTime = 0;
	/**
	 * Long.MIN_VALUE marks that the opening sound has not played yet; draw checks for it.
	 */
	long lastSoundTime = Long.MIN_VALUE;

	SoundPool soundPool = null;

	Vibrator vibrator;
	boolean vibrateSupported = false;
	boolean vibrateEnabled = true;
	/**
	 * Set when the size or the surface changes, so the next new frame recomputes scale from the
	 * freshly decoded bitmap.
	 */
	boolean sizeDirty = false;

	public FieldSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public FieldSurfaceView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * crocodileId is assigned before updateForSize because the prefix chosen there depends on it.
	 * The size step runs only after surfaceChanged has recorded a size.
	 */
	public void setCrocodileID(int id)
	{
		crocodileId = id;
		if (crocodileId == 0)
		{
			currentSteps = stepsFirst;
			frameMillis = 50;
			frameCount = 59;
		}
		else
		{
			currentSteps = stepsSecond;
			frameMillis = 40;
			frameCount = 89;
		}

		if (surfaceHeight != Integer.MIN_VALUE && surfaceWidth != Integer.MIN_VALUE)
		{
			updateForSize(surfaceWidth, surfaceHeight);
		}

		cumulativePositions = null;
	}

	/**
	 * Shared constructor setup. It registers for surface callbacks and draws above the window in a
	 * translucent format, so only the crocodile's pixels cover what lies beneath. Before Honeycomb
	 * hasVibrator does not exist, so any vibrator service counts as support.
	 */
	@SuppressWarnings("deprecation")
	private void initView(Context context)
	{
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		resources = context.getResources();
		this.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);

		matrix = new Matrix();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			vibrateSupported = vibrator != null && vibrator.hasVibrator();
		else
			vibrateSupported = vibrator != null;
	}

	public void setCrocodileEdge(int edge)
	{
		this.edge = edge;
	}

	/**
	 * In random mode a flip and an angle are picked at once, so the first walk already uses them.
	 */
	public void setRandomPath(boolean isRandom)
	{
		this.randomPath = isRandom;
		if (randomPath)
			randomizeOrientation();
	}

	public void setVibration(boolean isVibrate)
	{
		this.vibrateEnabled = isVibrate;
	}

	public void setCrocodileSize(int crocodileSize)
	{
		this.crocodileSize = crocodileSize;
		DebugLog.log("Crocodile size in view=" + crocodileSize);
		sizeDirty = true;
	}

	/**
	 * Time the current cycle started; -1 until the first visible pass.
	 */
	private long frameStart = -1;
	/**
	 * Last frame whose bitmap and matrix were built; -1 so the first pass loads frame 0.
	 */
	int frame = -1;
	Bitmap bitmap = null;
	/**
	 * Distance in pixels travelled since the last reset, across loops.
	 */
	public float position = 0;
	/**
	 * Cycles completed since the last reset; each one adds a full table length to position.
	 */
	private int loops = 0;
	private float scale = 1;

	public class DrawThread extends Thread
	{

		/**
		 * Volatile so that a stop set from the UI thread is seen by the loop.
		 */
		private volatile boolean running = false;

		public void setRunning(boolean run)
		{
			running = run;
			DebugLog.log("FieldSurfaceView: DrawThread.setRunning() running is set to " + running);
		}

		/**
		 * Renders as fast as lockCanvas allows, because pacing comes from the clock in draw. The
		 * canvas is posted in finally, so an exception from draw still unlocks the surface. A null
		 * canvas, as when the surface is not ready, skips the pass.
		 */
		@Override
		public void run()
		{
			Canvas c;

			while (running)
			{
				c = null;
				try
				{
					c = holder.lockCanvas(null);
					if (c != null)
					{
						synchronized (holder)
						{
							draw(c);
						}
					}
				}
				finally
				{
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/**
	 * Runs on the drawing thread on every pass. The canvas is cleared first so earlier frames
	 * leave no trail. Decoding, sound, vibration and the matrix are redone only when the frame
	 * index changes; other passes redraw the last bitmap with the same matrix.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		if (System.currentTimeMillis() < startTime)
			return;

		float width = getWidth();
		float height = getHeight();

		if (frameStart == -1)
			frameStart = System.currentTimeMillis();

		// Plays the opening sound once if the load listener has not already played it, for example
		// because the sound loaded during the start delay.
		if (soundPool != null && lastSoundTime == Long.MIN_VALUE && soundLoaded)
		{
			soundPool.play(soundIds[soundIndex], 1.0f, 1.0f, 1, 0, 1.0f);
			lastSoundTime = System.currentTimeMillis();
		}

		// Example: with frameMillis 50, 1234 ms elapsed gives frame 24. At 3000 ms frame 60
		// exceeds 59, so the cycle restarts at 0 and loops grows.
		int frame = (int) (System.currentTimeMillis() - frameStart) / frameMillis;

		if (frame > frameCount)
		{
			frame = 0;
			frameStart = System.currentTimeMillis();
			loops++;
		}
		if (frame < 0)
			frame = 0;

		if (frame != this.frame)
		{
			this.frame = frame;
			
			// Plays a random one of the five loaded sounds, at most once every 4 s.
			if (soundPool != null && System.currentTimeMillis() - lastSoundTime > 4000)
			{
				int id = random.nextInt(soundIds.length);
				soundPool.play(soundIds[id], 1.0f, 1.0f, 1, 0, 1.0f);
				lastSoundTime = System.currentTimeMillis();
			}

			// At most one 150 ms buzz per 450 ms, on two fixed frames of each crocodile's cycle.
			if (vibrateEnabled && vibrateSupported && System.currentTimeMillis() - lastVibrateTime > 450)
			{
				if (crocodileId == 0 && (frame == 0 || frame == 28)) // first
																			// croco
				{
					vibrator.vibrate(150);
					lastVibrateTime = System.currentTimeMillis();
				}
				else if (crocodileId == 1 && (frame == 56 || frame == 8)) // second
																				// croco
				{
					vibrator.vibrate(150);
					lastVibrateTime = System.currentTimeMillis();
				}
			}

			if (frame >= 0 && frame < 317)
			{
				// Looks up the drawable by name, for example crocodile_low_7. When decoding yields
				// null, the bitmap field is cleared and nothing is drawn until a later frame
				// decodes.
				int id = resources.getIdentifier(prefix + this.frame, "drawable", context.getPackageName());
				bitmap = BitmapFactory.decodeResource(resources, id);
				if (bitmap != null)
				{
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();

					matrix.reset();

					// The bitmap height is scaled to coeff times the short side, plus crocodileSize
					// percent of the rest. For example, portrait width 1080, first crocodile,
					// crocodileSize 50 gives 475 + 605 * 0.5 = 777.5 px. It is recomputed after
					// setCrocodileSize and after each new surface size; until then scale stays 1.
					if (sizeDirty)
					{
						sizeDirty = false;
						float initialDimension = landscape ? height : width;
						float coeff = crocodileId == 0 ? 0.4398148f : 0.18796296f;
						initialDimension *= coeff;
						float dimension = landscape ? height : width;
						float finalSize = dimension - initialDimension;
						initialDimension += finalSize * crocodileSize / 100.0f;
						scale = initialDimension / (bitmapHeight);
						cumulativePositions = null;
					}
					int scaledWidth = (int) (scale * bitmapWidth);
					int scaledHeight = (int) (scale * bitmapHeight);

					// Rebuilt only when stale. Table steps are multiplied by scaledHeight / 678
					// for the first crocodile or / 383 for the second. At scaledHeight 339 the
					// first table, whose steps sum to 423, gives entries 0.5, 5, 9.5 and so on,
					// and a 211.5 px cycle.
					if (cumulativePositions == null)
					{
						float dimension = crocodileId == 0 ? 678.0f : 383.0f;
						float scale = scaledHeight / dimension;
						cumulativePositions = new float[currentSteps.length];

						float currentPos = 0;
						for (int i = 0; i < currentSteps.length; i++)
						{
							currentPos += currentSteps[i] * scale;
							cumulativePositions[i] = currentPos;
						}
					}

					// Whole cycles plus progress in the current one. With the 211.5 px cycle, loop
					// 2 at frame 1 gives 2 * 211.5 + 5 = 428.
					position = loops * cumulativePositions[cumulativePositions.length - 1] + cumulativePositions[this.frame];

					if (landscape)
					{
						// Walks right to left from the right edge, centred vertically. It resets
						// once position passes width plus its own width, which puts it fully off
						// the left side.
						if (crocodileId == 0) // first croco
						{
							int x = (int) (width - position);
							int y = (int) (height - scaledHeight) / 2;
							matrix.preScale(scale, scale);
							matrix.postTranslate(x, y);
							if (position > scaledWidth + width)
								resetCrocodile();
						}
						else
						// second croco
						{
							// Each case places the bitmap against one edge with indentX of it
							// hanging past that edge, and sets finish to the span along the edge
							// plus its width plus 20%. Example: width 1920 and scaledWidth 500
							// give a finish of 2520. reversed flips both the start side and the
							// mirror.
							int x = 0;
							int y = 0;
							int finish = 0;

							// For example, scaledHeight 200 gives an indent of 14 px.
							int indentX = (int) (0.07153846f * scaledHeight);

							float preMatrixX = 1;
							if (reversed)
								preMatrixX = -1;
								
							float preMatrixY = 1;

							switch (edge)
							{
								case 0: // bottom
									if (reversed)
										x = (int) (-scaledWidth + position);
									else
										x = (int) (width - position);
									finish = (int) (width + scaledWidth + scaledWidth * 0.2f);
									y = (int) (height - scaledHeight + indentX);
									break;
								case 1: // top
									if (reversed)
										x = (int) (-scaledWidth + position);
									else
										x = (int) (width - position);
									finish = (int) (width + scaledWidth + scaledWidth * 0.2f);
									y = -indentX;
									preMatrixY = -1;
									break;
								// Right edge: after the 90 degree turn the bitmap spans x from
								// -scaledHeight to 0, so this x leaves indentX past the right
								// side. It moves down, or up when reversed.
								case 2:
									x = (int) (width + indentX);
									if (reversed)
										y = (int) (height - position);
									else
										y = (int) (-scaledWidth + position);
									// the horizontal flip is inverted for the vertical edges
									if (reversed)
										preMatrixX = 1;
									else
										preMatrixX = -1;
									
									finish = (int) (height + scaledWidth + scaledWidth * 0.2f);
									preMatrixY = -1;
									break;
								// Left edge: with the turn, this x makes the bitmap span from
								// -indentX to scaledHeight - indentX.
								case 3:
									x = scaledHeight - indentX;
									if (reversed)
										y = (int) (height - position);
									else
										y = (int) (-scaledWidth + position);

									if (reversed)
										preMatrixX = 1;
									else
										preMatrixX = -1;

									finish = (int) (height + scaledWidth + scaledWidth * 0.2f);
									break;
							}

							// Mirrors about the bitmap centre in bitmap pixels, before scaling, so
							// the flip does not shift the bitmap.
							if (preMatrixX != 1 || preMatrixY != 1)
								matrix.preScale(preMatrixX, preMatrixY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);

							// The vertical edges need the 90 degree turn. It comes after scaling,
							// so the translation below is in screen pixels.
							if (edge == 2 || edge == 3)
							{
								matrix.postScale(scale, scale);
								matrix.postRotate(90);
							}
							else
								matrix.postScale(scale, scale);

							matrix.postTranslate(x, y);

							if (position > finish)
								resetCrocodile();
						
						}

					}
					else
					// portrait
					{
						// The 90 degree turn puts the bitmap at x from -scaledHeight to 0, so
						// adding scaledHeight centres it horizontally. It walks up from the bottom
						// and resets after height plus its width.
						if (crocodileId == 0) // first croco
						{
							int x = (int) (width - scaledHeight) / 2 + scaledHeight;
							int y = (int) (height - position);
							matrix.preScale(scale, scale);
							matrix.postRotate(90);
							matrix.postTranslate(x, y);
							if (position > scaledWidth + height)
								resetCrocodile();
						}
						else
						// second croco
						{
							int x = 0;
							int y = 0;
							int finish = 0;

							int indentX = (int) (0.07153846f * scaledHeight);

							float preMatrixX = 1;
							if (reversed)
								preMatrixX = -1;

							float preMatrixY = 1;
							// In portrait the edge numbers map differently: 0 and 1 are the left
							// and right sides, turned 90 degrees, and 2 and 3 are the bottom and
							// top, upright.
							switch (edge)
							{
							case 0:
								x = scaledHeight - indentX;
								if (reversed)
									y = (int) (-scaledWidth + position);
								else
									y = (int) (height - position);

								finish = (int) (height + scaledWidth + scaledWidth * 0.2f);
								
								break;
							case 1:
								x = (int) (width + indentX);
								if (reversed)
									y = (int) (-scaledWidth + position);
								else
									y = (int) (height - position);

								finish = (int) (height + scaledWidth + scaledWidth * 0.2f);
								preMatrixY = -1;
								break;
							case 2:
								if (reversed)
									x = (int) (-scaledWidth + position);
								else
									x = (int) (width - position);
								finish = (int) (width + scaledWidth + scaledWidth * 0.2f);
								y = (int) (height - scaledHeight + indentX);
								break;
							case 3:
								if (reversed)
									x = (int) (-scaledWidth + position);
								else
									x = (int) (width - position);
								finish = (int) (width + scaledWidth + scaledWidth * 0.2f);
								y = -indentX;
								preMatrixY = -1;
								break;
							}

							if (preMatrixX != 1 || preMatrixY != 1)
								matrix.preScale(preMatrixX, preMatrixY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);

							matrix.postScale(scale, scale);
							

							if (edge == 0 || edge == 1)
								matrix.postRotate(90);

							matrix.postTranslate(x, y);

							if (position > finish)
								resetCrocodile();
						}
					}
				}
				else
					DebugLog.log("not found!");
			}
		}

		// Runs on every pass, even without a new frame, so the first crocodile's canvas transform
		// is applied again together with the kept matrix.
		if (bitmap != null)
		{
			canvas.save();

			if (crocodileId == 0) // first croco, oriented by rotating the canvas
			{
				// The flags are read the other way round in portrait: with both false the canvas
				// is mirrored on both axes there but not in landscape. Either way it is then
				// turned by rotation about the centre.
				if (randomPath) // randomly spinned
				{
					if (landscape)
						canvas.scale(flipX ? -1.0f : 1.0f, flipY ? -1.0f : 1.0f, width / 2, height / 2);
					else
						canvas.scale(flipX ? 1.0f : -1.0f, flipY ? 1.0f : -1.0f, width / 2, height / 2);
					canvas.rotate(rotation, width / 2, height / 2);
				}
				else
				{
					// A fixed cycle of six looks, stepped by resetCrocodile: 0 plain, 1 mirrored
					// and turned 35 degrees, 2 mirrored, 3 turned 45, 4 mirrored and turned -35, 5
					// mirrored on both axes and turned -33. Mirroring is along the travel axis, so
					// a mirrored walk runs the other way.
					switch (rotationIndex)
					{
					case 1:
						if (landscape)
							canvas.scale(-1.0f, 1.0f, width / 2, height / 2);
						else
							canvas.scale(1.0f, -1.0f, width / 2, height / 2);
						canvas.rotate(35, width / 2, height / 2);
						break;
					case 2:
						if (landscape)
							canvas.scale(-1.0f, 1.0f, width / 2, height / 2);
						else
							canvas.scale(1.0f, -1.0f, width / 2, height / 2);
						break;
					case 3:
						canvas.rotate(45, width / 2, height / 2);
						break;
					case 4:
						if (landscape)
							canvas.scale(-1.0f, 1.0f, width / 2, height / 2);
						else
							canvas.scale(1.0f, -1.0f, width / 2, height / 2);
						canvas.rotate(-35, width / 2, height / 2);
						break;
					case 5:
						canvas.scale(-1.0f, -1.0f, width / 2, height / 2);
						canvas.rotate(-33, width / 2, height / 2);
						break;
					}
				}
			}

			canvas.drawBitmap(bitmap, matrix, null);
			canvas.restore();
		}

	}

	/**
	 * nextInt(100) > 50 holds for 49 of the 100 values. About 59% of walks get a tilt from -45 to
	 * 44 degrees; the rest get any angle from 0 to 359.
	 */
	private void randomizeOrientation()
	{
		flipX = random.nextInt(100) > 50;
		flipY = random.nextInt(100) > 50;
		if (random.nextInt(100) > 40)
		{
			rotation = random.nextInt(90) - 45;
		}
		else
		{
			rotation = random.nextInt(360);
		}
	}

	/**
	 * Starts a new walk: distance, loops and the cycle clock go back to zero, so the next pass
	 * shows frame 0 at the start point. The first crocodile gets its next look and the second
	 * swaps direction.
	 */
	private void resetCrocodile()
	{
		position = 0;
		if (crocodileId == 0) // first croco
		{
			if (randomPath)
				randomizeOrientation();
			else
			{
				rotationIndex++;
				if (rotationIndex > 5)
					rotationIndex = 0;
			}
		}
		else
			reversed = !reversed;
		loops = 0;
		frameStart = System.currentTimeMillis();
	}

	Random random = new Random();

	/**
	 * Joins the drawing thread before releasing the pool, so draw cannot play on a released pool.
	 * Afterwards no sound plays until setSound is called again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		drawThread.setRunning(false);
		try
		{
			drawThread.join();
		}
		catch (InterruptedException e)
		{
		}

		drawThread = null;
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		System.gc();
	}

	boolean soundLoaded = false;

	/**
	 * Last surface size; Integer.MIN_VALUE until surfaceChanged reports one.
	 */
	int surfaceWidth = Integer.MIN_VALUE;
	int surfaceHeight = Integer.MIN_VALUE;
	
	/**
	 * A repeated call with the same size is ignored, so the cached positions and scale survive.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (width != surfaceWidth || height != surfaceHeight)
		{
			surfaceWidth = width;
			surfaceHeight = height;
			updateForSize(surfaceWidth, surfaceHeight);
		}
	}

	/**
	 * A square surface counts as portrait. Surfaces of at most 563200 pixels use the low set:
	 * 800x480 (384000) does, 1280x720 (921600) does not.
	 */
	private void updateForSize(int surfaceWidth, int surfaceHeight)
	{
		landscape = surfaceWidth > surfaceHeight;
		int surfaceRes = surfaceWidth * surfaceHeight;

		if (surfaceRes <= 1100 * 512) // low resolution! 563200
		{
			if (crocodileId == 0)
				prefix = prefixLow;
			else
				prefix = prefixLargeLow;
		}
		else
		{
			if (crocodileId == 0)
				prefix = prefixNormal;
			else
				prefix = prefixLarge;
		}

		cumulativePositions = null; // cancel all recorded values
		sizeDirty = true;
	}

	/**
	 * Must be called before surfaceCreated, which turns it into startTime. Mode 1 waits 10 s, mode
	 * 2 waits startSeconds, and any other value waits nothing.
	 */
	public void setStartDelay(int start, int seconds)
	{
		this.startMode = start;
		this.startSeconds = seconds;
	}

	/**
	 * soundIndex is 0, 1 or 2 and indexes soundIds directly, so the opening sound is one of the
	 * first three loaded.
	 */
	@SuppressWarnings("deprecation")
	public void setSound(boolean isSound)
	{
		if (isSound)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				soundPool = new SoundPool.Builder().setMaxStreams(2).build();
			}
			else
				soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);

			soundIndex = random.nextInt(altSoundIndices.length);
			soundIds = new int[5];
			soundIds[0] = soundPool.load(context, R.raw.sound1, 1);
			soundIds[1] = soundPool.load(context, R.raw.sound2, 1);
			soundIds[2] = soundPool.load(context, R.raw.sound3, 1);
			soundIds[3] = soundPool.load(context, R.raw.sound4, 1);
			soundIds[4] = soundPool.load(context, R.raw.sound5, 1);

			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
			{
				// When the opening sample finishes loading it plays at once if the start time has
				// passed; otherwise soundLoaded lets draw play it on the first visible pass.
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status)
				{
					if (sampleId == soundIds[soundIndex])
					{
						if (System.currentTimeMillis() >= startTime)
						{
							soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
							lastSoundTime = System.currentTimeMillis();
						}
						soundLoaded = true;
					}
				}
			});
		}
	}

	/**
	 * A new thread is made for each surface because a Thread cannot be started again after the old
	 * one has been joined.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		startTime = System.currentTimeMillis();
		if (startMode == 1) // start after 10 seconds
			startTime += 10000;
		else if (startMode == 2) // start after the given seconds
			startTime += startSeconds * 1000;

		drawThread = new DrawThread();
		drawThread.setRunning(true);
		drawThread.start();
	}

	/**
	 * Only clears the flag, so the thread ends after its current pass; it is not joined here.
	 */
	public void stopDrawing()
	{
		DebugLog.log("FieldSurfaceView: stopDrawing() thread == null " + (drawThread == null));
		if (drawThread != null)
			drawThread.setRunning(false);
	}
}

package com.samsung.spensdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.sdraw.CanvasView;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasMatrixChangeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Samsung S Pen SDK's SCanvasView (com.samsung.spensdk, a device SDK that no
 * registry serves): a plain view that draws the pen, eraser and text strokes and the images it is
 * given over a background image, keeps undo/redo history, builds simple setting panels, and saves
 * its picture as a PNG with its objects appended (a "SAMM" file), which it loads again.
 * Canvas modes: 10 pen, 11 eraser, 12 text, 14 filling (kept, fills nothing). Setting views:
 * 1 pen, 2 eraser, 3 text. In moving mode nothing is drawn (this canvas neither zooms nor pans:
 * its matrix stays the identity, reported once when it initializes).
 */
public class SCanvasView extends View {
	private static final byte[] MAGIC = {'S', 'A', 'M', 'M'};
	private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};

	private SCanvasInitializeListener initListener;
	private HistoryUpdateListener historyListener;
	private SCanvasModeChangedListener modeListener;
	private ColorPickerColorChangeListener colorListener;
	private SPenHoverListener hoverListener;
	private SPenTouchListener touchListener;
	private CanvasView.OnCanvasMatrixChangeListener matrixListener;
	private boolean initialized;
	private boolean hoverButton;

	private int mode = 10;
	private boolean movingMode;
	private boolean colorPickerMode;
	private SettingStrokeInfo pen = stroke(1, Color.BLACK, 5f);
	private SettingStrokeInfo eraser = stroke(4, Color.WHITE, 20f);
	private SettingTextInfo text = new SettingTextInfo();
	private SettingFillingInfo filling = new SettingFillingInfo();
	private SOptionSCanvas option = new SOptionSCanvas();
	private final PenSettingInfo penSettingInfo = new PenSettingInfo();

	private Bitmap background;
	/** Drawn objects, oldest first; the first {@code loaded} came from a file and can't be undone. */
	private final List<Item> items = new ArrayList<Item>();
	private final List<Item> redoItems = new ArrayList<Item>();
	private int loaded;
	private Item drawing;

	private LinearLayout[] panels;
	private final SeekBar[] seekBars = new SeekBar[4];

	public SCanvasView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	// ---- set-up and listeners

	public boolean setAppID(String name, int major, int minor, String patch) {
		return name != null;
	}

	public boolean setTitle(String title) {
		return true;
	}

	public void setSCanvasInitializeListener(SCanvasInitializeListener l) {
		initListener = l;
	}

	public void setHistoryUpdateListener(HistoryUpdateListener l) {
		historyListener = l;
	}

	public void setSCanvasModeChangedListener(SCanvasModeChangedListener l) {
		modeListener = l;
	}

	public void setColorPickerColorChangeListener(ColorPickerColorChangeListener l) {
		colorListener = l;
	}

	public void setSPenHoverListener(SPenHoverListener l) {
		hoverListener = l;
	}

	public void setSPenTouchListener(SPenTouchListener l) {
		touchListener = l;
	}

	/**
	 * The listener is neither kept nor called; the SDK reports zoom and pan changes to it.
	 */
	public void setSCanvasMatrixChangeListener(SCanvasMatrixChangeListener l) {
	}

	public void setOnCanvasMatrixChangeListener(CanvasView.OnCanvasMatrixChangeListener l) {
		matrixListener = l;
	}

	/** Kept for the callers; this canvas does not zoom. */
	public void setCanvasZoomEnable(boolean enable) {
	}

	/**
	 * Ignored; the SDK turns pinch zoom on or off here.
	 */
	public void setZoomEnable(boolean enable) {
	}

	/** The hover pointer is the system's here. */
	public void setSCanvasHoverPointerStyle(int style) {
	}

	/**
	 * Always false here; the SDK has an animation mode that replays the drawing.
	 */
	public boolean isAnimationMode() {
		return false;
	}

	/** Loading is done at once, with no progress dialog. */
	public void setProgressDialogSetting(String title, String message, int style, boolean cancelable) {
	}

	public boolean closeSCanvasView() {
		initListener = null;
		historyListener = null;
		modeListener = null;
		colorListener = null;
		hoverListener = null;
		touchListener = null;
		items.clear();
		redoItems.clear();
		background = null;
		return true;
	}

	/** The canvas is ready once it has its size: the initialize listener runs then, once. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!initialized && w > 0 && h > 0) {
			initialized = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (matrixListener != null) {
						matrixListener.onMatrixChanged(new Matrix());
						matrixListener.onMatrixChangeEnd();
					}
					if (initListener != null)
						initListener.onInitialized();
				}
			});
		}
	}

	// ---- modes and settings

	public int getCanvasMode() {
		return mode;
	}

	public void setCanvasMode(int mode) {
		this.mode = mode;
		if (modeListener != null)
			modeListener.onModeChanged(mode);
	}

	public boolean isMovingMode() {
		return movingMode;
	}

	public void setMovingMode(boolean moving) {
		movingMode = moving;
	}

	/** On: the next touch picks the colour under it for the colour picker listener. */
	public void setColorPickerMode(boolean on) {
		colorPickerMode = on;
	}

	public PenSettingInfo getPenSettingInfo() {
		return penSettingInfo;
	}

	/** The pen's width and colour, written straight into the pen setting. */
	public class PenSettingInfo {
		public void setPenWidth(float width) {
			pen.setStrokeWidth(width);
		}

		public void setPenColor(int color) {
			pen.setStrokeColor(color);
		}
	}

	/** A copy of the eraser's setting in eraser mode, else of the pen's. */
	public SettingStrokeInfo getSettingStrokeInfo() {
		return copy(mode == 11 ? eraser : pen);
	}

	/** Style 4 sets the eraser, any other the pen. */
	public void setSettingStrokeInfo(SettingStrokeInfo info) {
		if (info.getStrokeStyle() == 4)
			eraser = copy(info);
		else
			pen = copy(info);
		showSettings();
	}

	public void setEraserStrokeSetting(int width) {
		eraser.setStrokeWidth(width);
		showSettings();
	}

	public SettingStrokeInfo getSettingViewStrokeInfo() {
		return getSettingStrokeInfo();
	}

	public boolean setSettingViewStrokeInfo(SettingStrokeInfo info) {
		if (info == null)
			return false;
		setSettingStrokeInfo(info);
		return true;
	}

	/** The stylus button switches between the two stroke settings: pen to eraser and back. */
	public SettingStrokeInfo getNextSettingViewStrokeInfo(boolean pen, boolean eraser, boolean preset) {
		return copy(mode == 11 ? this.pen : this.eraser);
	}

	public SettingTextInfo getSettingViewTextInfo() {
		return text;
	}

	public void setSettingViewTextInfo(SettingTextInfo info) {
		text = info;
	}

	public SettingFillingInfo getSettingViewFillingInfo() {
		return filling;
	}

	public void setSettingViewFillingInfo(SettingFillingInfo info) {
		filling = info;
	}

	public SOptionSCanvas getOption() {
		return option;
	}

	public void setOption(SOptionSCanvas option) {
		if (option != null)
			this.option = option;
	}

	/**
	 * Builds the pen (colours, width, colour picker), eraser (width) and text (colours) panels,
	 * hidden, in the container. Panel titles come from the map's "pen_settings" and
	 * "eraser_settings" string ids where given.
	 */
	public void createSettingView(ViewGroup container, HashMap<String, Integer> resourceMap, HashMap<String, Integer> unused) {
		panels = new LinearLayout[4];
		panels[1] = panel(container, title(resourceMap, "pen_settings", "Pen"));
		colors(panels[1], false);
		TextView picker = label(panels[1], "Spoid");
		picker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setColorPickerMode(true);
			}
		});
		seekBars[1] = width(panels[1], false);
		panels[2] = panel(container, title(resourceMap, "eraser_settings", "Eraser"));
		seekBars[2] = width(panels[2], true);
		panels[3] = panel(container, "Text");
		colors(panels[3], true);
		showSettings();
	}

	/** Option 2 (minimum) shows a panel without its width bar. */
	public void setSettingViewSizeOption(int view, int option) {
		if (seekBars[view] != null)
			seekBars[view].setVisibility(option == 2 ? GONE : VISIBLE);
	}

	/** Shows one panel (hiding the others) or hides it. */
	public void showSettingView(int view, boolean show) {
		if (panels == null)
			return;
		for (int i = 1; i < panels.length; i++)
			panels[i].setVisibility(show && i == view ? VISIBLE : GONE);
	}

	public void toggleShowSettingView(int view) {
		showSettingView(view, !isSettingViewVisible(view));
	}

	public boolean isSettingViewVisible(int view) {
		return panels != null && panels[view].getVisibility() == VISIBLE;
	}

	private String title(HashMap<String, Integer> map, String key, String fallback) {
		Integer id = map == null ? null : map.get(key);
		return id == null ? fallback : getContext().getString(id);
	}

	private LinearLayout panel(ViewGroup container, String title) {
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xFFEEEEEE);
		panel.setPadding(16, 16, 16, 16);
		panel.setVisibility(GONE);
		label(panel, title);
		container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return panel;
	}

	private TextView label(ViewGroup parent, String text) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(Color.BLACK);
		label.setPadding(8, 8, 8, 8);
		parent.addView(label);
		return label;
	}

	private void colors(LinearLayout panel, final boolean forText) {
		LinearLayout row = new LinearLayout(getContext());
		for (final int color : COLORS) {
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (forText)
						text.setTextColor(color);
					else
						pen.setStrokeColor(color);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(48, 48);
			lp.setMargins(4, 4, 4, 4);
			row.addView(swatch, lp);
		}
		panel.addView(row);
	}

	private SeekBar width(LinearLayout panel, final boolean forEraser) {
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(60);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				(forEraser ? eraser : pen).setStrokeWidth(Math.max(progress, 1));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		panel.addView(bar, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	/** Puts the current widths on the panels' bars. */
	private void showSettings() {
		if (seekBars[1] != null) {
			seekBars[1].setProgress((int) pen.getStrokeWidth());
			seekBars[2].setProgress((int) eraser.getStrokeWidth());
		}
	}

	// ---- history

	public boolean isUndoable() {
		return items.size() > loaded;
	}

	public boolean isRedoable() {
		return !redoItems.isEmpty();
	}

	public void undo() {
		if (isUndoable())
			redoItems.add(items.remove(items.size() - 1));
		changed();
	}

	public void redo() {
		if (isRedoable())
			items.add(redoItems.remove(redoItems.size() - 1));
		changed();
	}

	/** Clears the strokes and objects, and their history. */
	public void clearSCanvasView() {
		items.clear();
		redoItems.clear();
		loaded = 0;
		drawing = null;
		changed();
	}

	private void add(Item item) {
		items.add(item);
		redoItems.clear();
		changed();
	}

	private void changed() {
		if (historyListener != null)
			historyListener.onHistoryChanged(isUndoable(), isRedoable());
		invalidate();
	}

	// ---- background and objects

	/** The image is copied, so the caller may recycle its bitmap. */
	public boolean setBackgroundImageExpress(Bitmap bitmap) {
		return setBackgroundImage(bitmap);
	}

	public boolean setBackgroundImage(Bitmap bitmap) {
		background = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
		invalidate();
		return bitmap == null || background != null;
	}

	public Bitmap getBackgroundImage() {
		return background;
	}

	/** What the canvas shows: the strokes and objects alone, or over white and the background. */
	public Bitmap getBitmap(boolean onlyForeground) {
		return picture(!onlyForeground);
	}

	public boolean setBGImagePath(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap != null && setBackgroundImage(bitmap);
	}

	/** Places the image (a copy of its bitmap, or its file) in its rectangle as an object that can be undone. */
	public boolean insertSAMMImage(SObjectImage image, boolean select) {
		Item item = new Item("image");
		item.path = image.getImagePath();
		if (image.getImageBitmap() != null)
			item.image = image.getImageBitmap().copy(Bitmap.Config.ARGB_8888, false);
		item.rect = new RectF(image.getRect());
		if (item.bitmap() == null)
			return false;
		add(item);
		return true;
	}

	// ---- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			int tool = event.getToolType(0);
			boolean used = tool == MotionEvent.TOOL_TYPE_STYLUS ? touchListener.onTouchPen(this, event)
					: tool == MotionEvent.TOOL_TYPE_ERASER ? touchListener.onTouchPenEraser(this, event)
					: touchListener.onTouchFinger(this, event);
			if (used)
				return true;
		}
		if (movingMode)
			return true;
		int action = event.getActionMasked();
		if (colorPickerMode) {
			if (action == MotionEvent.ACTION_UP)
				pickColor((int) event.getX(), (int) event.getY());
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mode == 10 || mode == 11) {
				SettingStrokeInfo s = mode == 11 ? eraser : pen;
				drawing = new Item(mode == 11 ? "eraser" : "pen");
				drawing.color = s.getStrokeColor();
				drawing.width = s.getStrokeWidth();
				drawing.addPoint(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing != null) {
				for (int i = 0; i < event.getHistorySize(); i++)
					drawing.addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
				drawing.addPoint(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing != null) {
				drawing.addPoint(event.getX(), event.getY());
				Item done = drawing;
				drawing = null;
				add(done);
			} else if (mode == 12) {
				askText(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = null;
			break;
		}
		invalidate();
		return true;
	}

	/** The stylus button pressed or released while hovering reaches the hover listener. */
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		if (hoverListener == null)
			return super.onHoverEvent(event);
		boolean down = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
		if (down != hoverButton) {
			hoverButton = down;
			if (down)
				hoverListener.onHoverButtonDown(this, event);
			else
				hoverListener.onHoverButtonUp(this, event);
		}
		return hoverListener.onHover(this, event) || super.onHoverEvent(event);
	}

	private void askText(final float x, final float y) {
		final EditText input = new EditText(getContext());
		new AlertDialog.Builder(getContext()).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.length() == 0)
							return;
						Item item = new Item("text");
						item.text = input.getText().toString();
						item.color = text.getTextColor();
						item.width = 32f;
						item.addPoint(x, y);
						add(item);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void pickColor(int x, int y) {
		colorPickerMode = false;
		Bitmap picture = picture(true);
		if (picture == null || x < 0 || y < 0 || x >= picture.getWidth() || y >= picture.getHeight())
			return;
		if (colorListener != null)
			colorListener.onColorPickerColorChanged(picture.getPixel(x, y));
	}

	// ---- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null)
			canvas.drawBitmap(background, null, place(background.getWidth(), background.getHeight()), null);
		int layer = canvas.saveLayer(null, null);
		for (Item item : items)
			item.draw(canvas);
		if (drawing != null)
			drawing.draw(canvas);
		canvas.restoreToCount(layer);
	}

	/** What the canvas shows, at its size: the strokes alone, or over white and the background. */
	private Bitmap picture(boolean withBackground) {
		if (getWidth() <= 0 || getHeight() <= 0)
			return null;
		Bitmap strokes = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(strokes);
		for (Item item : items)
			item.draw(canvas);
		if (!withBackground)
			return strokes;
		Bitmap picture = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		if (background != null)
			canvas.drawBitmap(background, null, place(background.getWidth(), background.getHeight()), null);
		canvas.drawBitmap(strokes, 0, 0, null);
		return picture;
	}

	/** Where a w x h picture goes on the canvas by the convert options. */
	private RectF place(int w, int h) {
		float dw = w, dh = h;
		if (option.mSAMMOption.getConvertCanvasSizeOption() == 1) {
			float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
			dw = w * scale;
			dh = h * scale;
		} else if (option.mSAMMOption.getConvertCanvasSizeOption() == 2) {
			dw = getWidth();
			dh = getHeight();
		}
		float x = (getWidth() - dw) * option.mSAMMOption.getConvertCanvasHorizontalAlignOption() / 2f;
		float y = (getHeight() - dh) * option.mSAMMOption.getConvertCanvasVerticalAlignOption() / 2f;
		return new RectF(x, y, x + dw, y + dh);
	}

	// ---- SAMM files: a PNG of the picture, then the objects as JSON, its length and "SAMM"

	/** Saves the strokes alone or with the background (SOptionSAMM.setSaveOnlyForegroundImage). */
	public boolean saveSAMMFile(String path) {
		Bitmap picture = picture(!option.mSAMMOption.isSaveOnlyForegroundImage());
		if (picture == null)
			return false;
		try {
			JSONObject data = new JSONObject().put("width", getWidth()).put("height", getHeight());
			JSONArray list = new JSONArray();
			for (Item item : items)
				list.put(item.toJson());
			byte[] json = data.put("items", list).toString().getBytes("UTF-8");
			FileOutputStream out = new FileOutputStream(path);
			try {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.write(json);
				out.write(new byte[] {(byte) (json.length >> 24), (byte) (json.length >> 16), (byte) (json.length >> 8), (byte) json.length});
				out.write(MAGIC);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isSAMMFile(String path) {
		return readObjects(path) != null;
	}

	/** Loads the file's objects, fitted to this canvas by the convert options; they can't be undone. */
	public boolean loadSAMMFile(String path, boolean a, boolean b, boolean c) {
		return loadSAMMFile(path, a);
	}

	public boolean loadSAMMFile(String path, boolean a, boolean b) {
		return loadSAMMFile(path, a);
	}

	public boolean loadSAMMFile(String path, boolean a) {
		JSONObject data = readObjects(path);
		if (data == null)
			return false;
		try {
			Matrix matrix = new Matrix();
			int w = data.getInt("width"), h = data.getInt("height");
			if (getWidth() > 0 && getHeight() > 0)
				matrix.setRectToRect(new RectF(0, 0, w, h), place(w, h), Matrix.ScaleToFit.FILL);
			JSONArray list = data.getJSONArray("items");
			items.clear();
			redoItems.clear();
			for (int i = 0; i < list.length(); i++)
				items.add(Item.fromJson(list.getJSONObject(i), matrix));
			loaded = items.size();
			changed();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static JSONObject readObjects(String path) {
		if (path == null || !new File(path).isFile())
			return null;
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				if (file.length() < 8)
					return null;
				byte[] tail = new byte[8];
				file.seek(file.length() - 8);
				file.readFully(tail);
				for (int i = 0; i < 4; i++)
					if (tail[4 + i] != MAGIC[i])
						return null;
				int length = ((tail[0] & 0xFF) << 24) | ((tail[1] & 0xFF) << 16) | ((tail[2] & 0xFF) << 8) | (tail[3] & 0xFF);
				if (length <= 0 || length > file.length() - 8)
					return null;
				byte[] json = new byte[length];
				file.seek(file.length() - 8 - length);
				file.readFully(json);
				return new JSONObject(new String(json, "UTF-8"));
			} finally {
				file.close();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	private static SettingStrokeInfo stroke(int style, int color, float width) {
		SettingStrokeInfo s = new SettingStrokeInfo();
		s.setStrokeStyle(style);
		s.setStrokeColor(color);
		s.setStrokeWidth(width);
		return s;
	}

	private static SettingStrokeInfo copy(SettingStrokeInfo s) {
		return stroke(s.getStrokeStyle(), s.getStrokeColor(), s.getStrokeWidth());
	}

	/** One object: a pen or eraser stroke (points), a text (at its point) or an image (in its rect). */
	private static class Item {
		final String kind;
		int color;
		float width;
		float[] points = new float[0];
		String text;
		String path;
		RectF rect;
		private Bitmap image;

		Item(String kind) {
			this.kind = kind;
		}

		void addPoint(float x, float y) {
			float[] more = new float[points.length + 2];
			System.arraycopy(points, 0, more, 0, points.length);
			more[points.length] = x;
			more[points.length + 1] = y;
			points = more;
		}

		Bitmap bitmap() {
			if (image == null && path != null)
				image = BitmapFactory.decodeFile(path);
			return image;
		}

		void draw(Canvas canvas) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			if ("image".equals(kind)) {
				if (bitmap() != null)
					canvas.drawBitmap(image, null, rect, paint);
				return;
			}
			paint.setColor(color);
			if ("text".equals(kind)) {
				paint.setTextSize(width);
				canvas.drawText(text, points[0], points[1], paint);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(width);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeJoin(Paint.Join.ROUND);
				if ("eraser".equals(kind))
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				Path line = new Path();
				line.moveTo(points[0], points[1]);
				for (int i = 2; i < points.length; i += 2)
					line.lineTo(points[i], points[i + 1]);
				if (points.length == 2)
					line.lineTo(points[0] + 0.1f, points[1]);
				canvas.drawPath(line, paint);
			}
		}

		JSONObject toJson() throws JSONException {
			JSONObject o = new JSONObject().put("kind", kind).put("color", color).put("width", (double) width);
			JSONArray p = new JSONArray();
			for (float f : points)
				p.put((double) f);
			o.put("points", p).put("text", text).put("path", path);
			if (bitmap() != null) { // the picture itself goes into the file, as in a SAMM file
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.PNG, 100, png);
				o.put("png", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
			}
			if (rect != null)
				o.put("rect", new JSONArray().put((double) rect.left).put((double) rect.top).put((double) rect.right).put((double) rect.bottom));
			return o;
		}

		static Item fromJson(JSONObject o, Matrix matrix) throws JSONException {
			Item item = new Item(o.getString("kind"));
			item.color = o.getInt("color");
			item.width = matrix.mapRadius((float) o.getDouble("width"));
			JSONArray p = o.getJSONArray("points");
			item.points = new float[p.length()];
			for (int i = 0; i < p.length(); i++)
				item.points[i] = (float) p.getDouble(i);
			matrix.mapPoints(item.points);
			item.text = o.optString("text", null);
			item.path = o.optString("path", null);
			if (o.has("png")) {
				byte[] png = Base64.decode(o.getString("png"), Base64.NO_WRAP);
				item.image = BitmapFactory.decodeByteArray(png, 0, png.length);
			}
			JSONArray r = o.optJSONArray("rect");
			if (r != null) {
				item.rect = new RectF((float) r.getDouble(0), (float) r.getDouble(1), (float) r.getDouble(2), (float) r.getDouble(3));
				matrix.mapRect(item.rect);
			}
			return item;
		}
	}
}

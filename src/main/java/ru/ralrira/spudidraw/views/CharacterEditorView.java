/*
 * Edits a copy of a loaded bitmap with pencil, flood fill and eraser tools, drawn over a tiled
 * chessboard and panned and zoomed by gesture detectors. A press, drags and a release build a
 * smoothed path that is then drawn into the bitmap through bitmapCanvas, while fills change pixels
 * directly. Each stroke and fill is also recorded in EditHistory for undo and redo. loadBitmap
 * must run before fillAt, resetBitmap or drawPath, which use the bitmap and its canvas without
 * checks.
 */
package ru.ralrira.spudidraw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.almeros.android.multitouch.MoveGestureDetector;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.drawing.EditHistory;
import ru.ralrira.spudidraw.drawing.PaintStyle;
import ru.ralrira.spudidraw.images.BitmapLoader;
import ru.ralrira.spudidraw.images.FloodFill;

public class CharacterEditorView extends DrawingView {

    private MoveGestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private BitmapDrawable chessboardDrawable;

    private Bitmap characterBitmap;
    private Bitmap originalBitmap;
    private Canvas bitmapCanvas;
    
    private Path strokePath;
    
    private EditHistory editHistory;
  
    public CharacterEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTools();
    }

    public CharacterEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTools();
    }

    public CharacterEditorView(Context context) {
        super(context);
        initTools();
    }

    private void initTools() {
        strokePath = new Path();

        // Repeat tiling lets the small tile cover the whole bitmap area set as bounds in
        // loadBitmap.
        chessboardDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_chessboard_tile);
        chessboardDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        scaleDetector = new ScaleGestureDetector(context, new CharacterScaleListener(this));
        gestureDetector = new MoveGestureDetector(context, new CharacterPanListener(this));
        // The history gets this view's own paint object and the view itself.
        editHistory = new EditHistory(paint, this);
    }

    private void commitStroke(){
        // Does nothing before a bitmap is loaded; otherwise the reset starts the next stroke from
        // an empty path.
        if(bitmapCanvas != null){
            bitmapCanvas.drawPath(strokePath, paint);
            strokePath.reset();
            invalidate();
        }
    }

    // tool modes: 2 - pencil, 3 - fill, 4 - eraser
    @Override
    protected void onPress(float x, float y) {
        switch(toolMode){
        case 2:
        case 4:
            // startX and startY hold the last anchor point, which onDrag uses as the curve's
            // control point.
            strokePath.moveTo(x, y);
            startX = x;
            startY = y;
            invalidate();
            break;
        }
    }

    public void loadBitmap(Bitmap bitmap){
        characterBitmap = BitmapLoader.copyThroughTempFile(context, bitmap);
        // This is the unedited state that resetBitmap draws back.
        originalBitmap = Bitmap.createBitmap(characterBitmap);
        bitmapCanvas = new Canvas(characterBitmap);
        // The bounds use bitmap coordinates, because onDraw applies the pan and zoom before
        // drawing the chessboard.
        chessboardDrawable.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        invalidate();
    }
    
    public void drawPath(Path path, Paint paint){
    	// Draws onto the edited bitmap with the caller's paint.
    	bitmapCanvas.drawPath(path, paint);
    }

    @Override
    protected void onMotion(MotionEvent event) {
        // Every event goes to both detectors, so pinching and panning can happen in one gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }
    
    public boolean canUndo(){
    	return editHistory.isModified();
    }

    // returns true when the point lies inside the bitmap
    public boolean fillAt(float x, float y, int color){
        boolean redraw = false;
        // The casts truncate, so x = 12.7 reads and fills column 12.
        if (x >= 0 && x < characterBitmap.getWidth() && y >= 0 && y < characterBitmap.getHeight()) {
            int oldColor = characterBitmap.getPixel((int) x, (int) y);
            // Filling with the colour already there would change nothing, so it is skipped, but
            // the point still counts as inside.
            if (oldColor != color) {
                FloodFill ff = new FloodFill(characterBitmap, oldColor, color);
                ff.floodFill((int) x, (int) y);
            }
            redraw = true;
        }
        return redraw;
    }
    
    public void resetBitmap(){
    	// Clearing first means pixels that are transparent in the original do not keep edited
    	// colour.
    	characterBitmap.eraseColor(Color.TRANSPARENT);    	
    	bitmapCanvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
    }
    
    @Override
    protected void onDrag(float x, float y) {
    	
        switch(toolMode){
		case 2:
		case 4:
            float dx = Math.abs(x - startX);
            float dy = Math.abs(y - startY);
            // Moves under 4 units on both axes are ignored; from (10,10), a drag to (15,11) adds a
            // curve with control (10,10) ending at the midpoint (12.5,10.5).
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(startX, startY, (x + startX)/2, (y + startY)/2);
                startX = x;
                startY = y;
                invalidate();
            }
			break;
		}
    	
    }

    @Override
    protected void onRelease(float x, float y) {
        switch(toolMode){
		case 2:
		case 4:
            // A tap with no movement would give an empty path, so a 0.1-unit segment is added so
            // that it still leaves a mark.
            if(x == startX && y == startY)
            	strokePath.quadTo(x, y, x + 0.1f, y);
            else strokePath.quadTo(startX, startY, x, y);
            
            if(editHistory != null){
            	// The path is copied because commitStroke resets strokePath, and the colour, width
            	// and blend mode are saved as they are now.
            	editHistory.addPath(new Path(strokePath), 
            		new PaintStyle(paint.getColor(), paint.getStrokeWidth(), paint.getXfermode()));
            }
            
            commitStroke();
			break;
		case 3:
		    // The fill is applied at once and recorded with its point and colour.
		    fillAt(x, y, paint.getColor());
		    if(editHistory != null){
		    	editHistory.addPoint(x, y, paint.getColor());
		    }
            invalidate();
			break;
		}
    }
    
    public boolean isEraserMode(){
    	return toolMode == 4;
    }
    
    public void undo(){
    	editHistory.undo();
    	invalidate();
    }
    
    public void redo(){
    	editHistory.redo();
    	invalidate();
    }
    
    public Bitmap getCharacterBitmap(){
    	return characterBitmap;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Translating and then scaling maps a bitmap point p to posX + scaleFactor * p on screen.
        canvas.translate(posX, posY);
        canvas.scale(scaleFactor, scaleFactor);
    	
        if(characterBitmap != null){
            chessboardDrawable.draw(canvas);
            canvas.drawBitmap(characterBitmap, 0, 0, bitmapPaint);
            bitmapCanvas.drawPath(strokePath, paint);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (characterBitmap != null) {
        	// Adds a 30-unit margin and fits the side that overflows more; a 500x300 bitmap in a
        	// 400x600 view gives scale 400/530 ≈ 0.755, posX ≈ 11.3 and posY ≈ 186.8.
        	float imageWidth = characterBitmap.getWidth() + 30;
    		float imageHeight = characterBitmap.getHeight() + 30;
    		
    		float widthDiff = imageWidth - w;
    		float heightDiff = imageHeight - h;
    		
    		if(widthDiff > heightDiff)
    			scaleFactor = w / imageWidth;
    		else scaleFactor = h / imageHeight;
        	
        	posX = (w - characterBitmap.getWidth() * scaleFactor) / 2;
        	posY = (h - characterBitmap.getHeight() * scaleFactor) / 2;
        }
    }
    
    @Override
    public void setToolMode(int toolMode){
    	this.toolMode = toolMode;

    	// The eraser uses CLEAR blending, so its strokes make pixels transparent. Modes 2 and 3 go
    	// back to normal blending, and any other mode leaves the blend mode as it is.
    	if(this.toolMode == 4){
    		paint.setColor(Color.TRANSPARENT);
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    	}else if(toolMode == 2 || toolMode == 3)
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }
}

/*
 * Draws a pointer bitmap on a SurfaceView and moves it a fixed step per draw toward a random
 * target, picking a new target per axis on arrival. The constructor reads size, speed and pointer
 * choice from the app's private SharedPreferences, scales the chosen drawable to a square and sets
 * on-screen bounds. Each refresh() invalidates the view so onDraw advances one step. clicked()
 * jumps the pointer elsewhere when a touch lands near it.
 */
package us.LanveRia.CatLaser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class ViewOfLaser extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private static int currentX, currentY, destinationX, destinationY, maxX, maxY, screenWidth, screenHeight;
	private static Bitmap pointerBitmap;
	private int speed = 10;
	private int sizeInverted = 5;
	private Random r = new Random();
	private SharedPreferences prefs;
	public ViewOfLaser(Context context) {
		super(context);
		prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		// With the default size 2 the divisor is 5, so the pointer side is screenWidth / 5 (1080
		// px gives 216); a larger size means a bigger pointer.
		sizeInverted = 7 - prefs.getInt("size", 2);
		// The default speed 2 gives 8 pixels per draw.
		speed = 4 + (prefs.getInt("speed",  2)*2);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		if(prefs.getInt("pointer",0) == 2){
			pointerBitmap = getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.vsrvrsvr),(screenWidth / sizeInverted) , (screenWidth / sizeInverted));
		}else if(prefs.getInt("pointer",0) == 1){
			pointerBitmap = getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bdtvrs),(screenWidth / sizeInverted) , (screenWidth / sizeInverted));			
		}else{
			pointerBitmap = getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.vsfss),(screenWidth / sizeInverted) , (screenWidth / sizeInverted));
		}
		// These exclusive bounds for nextInt keep the whole bitmap on screen.
		maxX = screenWidth - pointerBitmap.getWidth();
		maxY = screenHeight - pointerBitmap.getHeight();
		setRandomDestinationX();
		setRandomDestinationY();
	}

	private void setRandomDestinationX() {
		destinationX = r.nextInt(maxX);
	}


	private void setRandomDestinationY() {
		destinationY = r.nextInt(maxY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null && pointerBitmap != null) {
			canvas.drawBitmap(pointerBitmap, currentX, currentY, null);
			// Being within speed of the target counts as arrived, which avoids overshooting back
			// and forth; each axis picks its own new target.
			if(currentX < destinationX - speed) currentX += speed;
			else if(currentX > destinationX + speed) currentX -= speed;
			else setRandomDestinationX();
			if(currentY < destinationY - speed) currentY += speed;
			else if(currentY > destinationY + speed) currentY -= speed;
			else setRandomDestinationY();
		}
	}
	
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		if(bm != null){
			int width = bm.getWidth();
			int height = bm.getHeight();
			// Separate scales stretch any aspect ratio to the exact requested size.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		}
		return null;
	}	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			// SurfaceView skips onDraw by default; clearing the flag lets invalidate() trigger it.
			setWillNotDraw(false);
		}catch(Exception e){
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	public void refresh(){
		this.invalidate();
	}

	public void clicked(float x, float y) {
		// The box spans one pointer width on each side of the top-left corner: currentX 100 with
		// width 216 accepts x from -116 to 316.
		if((x > (currentX - (screenWidth / sizeInverted)) && x < (currentX + (screenWidth / sizeInverted))) && (y > (currentY - (screenWidth / sizeInverted)) && y < (currentY + (screenWidth / sizeInverted)))){
			currentX = r.nextInt(maxX);
			currentY = r.nextInt(maxY);
		}
	}
}

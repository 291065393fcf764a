/*
 * Lets the user pick one of seven overlay styles for a photo, draws the choice in the background
 * and saves the result as a JPEG for sharing. onCreate sets the decode options once from the
 * photo's bounds, wires the layer, settings and save views, and starts a render of layer 1. Each
 * Elaboratore run removes the click listeners, decodes the photo again, waits for the weather data
 * held statically in MainActivity, draws the layer through LayerCreator, then shows the bitmap and
 * restores the listeners. Layers 6 and 7 unlock through RATED and LIKED flags that onResume reads.
 */
package it.qualador.instaweather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.burstly.conveniencelayer.BurstlyActivity;
import com.burstly.conveniencelayer.BurstlyBanner;

import it.qualador.camweather.R;
import it.qualador.instaweather.utils.LayerCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Elabora extends BurstlyActivity {
	private String imagePath;
	public final static boolean DEBUG=false;
	public final static int LAYER_1=1;
	public final static int LAYER_2=2;
	public final static int LAYER_3=3;
	public final static int LAYER_4=4;
	public final static int LAYER_5=5;
	public final static int LAYER_6=6;
	public final static int LAYER_7=7;
	/**
	 * Drawing flags passed unchanged to every LayerCreator call. getSettings fills them from
	 * "settaggi", with isDark defaulting to false and the other three to true.
	 */
	private boolean isDark, isC, isK, isWaterMarkOn;
	/**
	 * Holds the layer last requested. It starts at LAYER_1 to match the render onCreate starts,
	 * and a tap on the layer already chosen is ignored, so that layer is not drawn again.
	 */
	private int currentLayer=LAYER_1;
	private ProgressBar pb;
	private ImageView iv;
	private View layer_1, layer_2, layer_3, layer_4, layer_5, layer_6, layer_7;
	private ImageView settings;
	private Button save;
	/**
	 * Holds the latest decoded or rendered photo. A render replaces it and the save button
	 * compresses it, and the two cannot overlap because save's listener is removed while a render
	 * runs.
	 */
	private Bitmap capturedBitmap;
	/**
	 * Built once in onCreate and reused by every render, so each render decodes at the same sample
	 * size.
	 */
	private BitmapFactory.Options opts;
	private SharedPreferences sharedSettings;
	private SharedPreferences settingsPM;
	/**
	 * These unlock flags for layers 6 and 7 are refreshed from the default preferences on each
	 * onResume.
	 */
	private boolean rated=false;
	private boolean liked=false;
	private ImageView IV_layer6, IV_layer7;
	/**
	 * The handler is created on the UI thread along with the activity, so the background render
	 * can send message 123 here to show the alert on the UI thread. Pressing OK closes the
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:
				AlertDialog.Builder builder = new AlertDialog.Builder(Elabora.this);
				
				    builder.setTitle("CamWeather")
				           .setMessage("Weather informations currently not available. Retry later.")
				           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                   // User clicked OK button
				            	   finish();
				               }
				           });
				    Dialog d=builder.create();
				    d.show();
				break;

			default:
				break;
			}
			}
	};
   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elabora);
		// The photo path comes from the "image_path" extra. When the extra is absent, a fixed file
		// on external storage is used instead.
		this.imagePath=this.getIntent().getStringExtra("image_path");
		if(imagePath==null){
			imagePath="/mnt/sdcard/PARIS.png";
		}
		Log.e("ImagePath",imagePath);
		iv=(ImageView)findViewById(R.id.da_elaborare);
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		sharedSettings=getSharedPreferences("settaggi", MODE_PRIVATE);
		getSettings();
		settingsPM= PreferenceManager.getDefaultSharedPreferences(this); 

		opts=new BitmapFactory.Options();
		// Reads only the photo's size, which the sample size is computed from.
		opts.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(imagePath,opts);
		// Both requested sizes are the display width, so the decoded photo is scaled toward a
		// square as wide as the screen.
		opts.inSampleSize = calculateInSampleSize(opts, getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getWidth());
		opts.inJustDecodeBounds=false;
		opts.inDither=false;                     //Disable Dithering mode
		opts.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		opts.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		opts.inTempStorage=new byte[32 * 1024]; 
		
		BurstlyBanner banner=new BurstlyBanner(this, R.id.elabora_ll);
		banner.showAd();
		layer_1=findViewById(R.id.layer_item_1);
		layer_2=findViewById(R.id.layer_item_2);
		layer_3=findViewById(R.id.layer_item_3);
		layer_4=findViewById(R.id.layer_item_4);
		layer_5=findViewById(R.id.layer_item_5);
		layer_6=findViewById(R.id.layer_item_6);
		layer_7=findViewById(R.id.layer_item_7);
		settings=(ImageView)findViewById(R.id.elabora_settings);
		save=(Button)findViewById(R.id.elabora_next);
		setListeners();
		((TextView)findViewById(R.id.textView1)).setTypeface(MainActivity.tf);
		((TextView)findViewById(R.id.textView2)).setTypeface(MainActivity.tf);
		((TextView)findViewById(R.id.textView3)).setTypeface(MainActivity.tf);
		((TextView)findViewById(R.id.textView4)).setTypeface(MainActivity.tf);
		((TextView)findViewById(R.id.textView5)).setTypeface(MainActivity.tf);
		((TextView)findViewById(R.id.textView6)).setTypeface(MainActivity.tf);
		((TextView)findViewById(R.id.textView7)).setTypeface(MainActivity.tf);
		IV_layer6=(ImageView)findViewById(R.id.imageView6);
		IV_layer7=(ImageView)findViewById(R.id.imageView7);
		// This is the first render. Because currentLayer already equals LAYER_1, tapping layer 1
		// does nothing until another layer has been chosen.
		new Elaboratore().execute(LAYER_1);

		
	}
	
	private void setListeners(){
		layer_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLayer!=LAYER_1){
					currentLayer=LAYER_1;
					new Elaboratore().execute(LAYER_1);
				}
			}
		});
		layer_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLayer!=LAYER_2){
					currentLayer=LAYER_2;
					new Elaboratore().execute(currentLayer);
				}
			}
		});
		
		layer_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLayer!=LAYER_3){
					currentLayer=LAYER_3;
					new Elaboratore().execute(currentLayer);
				}
			}
		});
		
		layer_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLayer!=LAYER_4){
					currentLayer=LAYER_4;
					new Elaboratore().execute(currentLayer);
				}
			}
		});
		
		layer_5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLayer!=LAYER_5){
					currentLayer=LAYER_5;
					new Elaboratore().execute(currentLayer);
				}
			}
		});
		
		layer_6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(currentLayer!=LAYER_6){
					// rated changes only in onResume, so each tap keeps showing the dialog until
					// the activity resumes with RATED set to true.
					if(rated){
						currentLayer=LAYER_6;
						new Elaboratore().execute(currentLayer);
					}else{
						RateDialog rd=new RateDialog(Elabora.this,true);
						rd.setMessage("Rate this app on Google Play to get this layer for free!");
						rd.rimuoviLike();
						rd.show();
						// Nothing was rendered, so currentLayer stays the shown layer and a later
						// tap runs the check again.
					}
				}
			}
		});
		layer_7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(currentLayer!=LAYER_7){
					// liked, like rated, is refreshed only in onResume, so the layer stays locked
					// until the activity resumes with LIKED set to true.
					if(liked){
						currentLayer=LAYER_7;
						new Elaboratore().execute(currentLayer);
					}else{
						RateDialog rd=new RateDialog(Elabora.this,true);
						rd.setMessage("Like our page on Facebook to get this layer for free!");
						rd.rimuoviPulsanti();
						rd.show();
					}
				}
			}
		});
		settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				createDialogSettings();
				
			}
		});
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The file name is the current time in milliseconds, and JPEG quality 100 is the
				// maximum. If the file cannot be written, ShareActivity is not started.
				String tmpImg = MainActivity.FOLDER+String.valueOf(System.currentTimeMillis()) + ".jpg";
		         try {
		        	FileOutputStream out=new FileOutputStream(new File(tmpImg));
		        	capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		        	out.close();
		        	// The saved file's path is passed under the same "image_path" key that this
		        	// activity reads.
		        	Intent intent = new Intent(Elabora.this, ShareActivity.class);
		 			intent.putExtra("image_path", tmpImg);
		 			
		 			Elabora.this.startActivity(intent);
		           
		         } catch(IOException e) {
		          e.printStackTrace();
		         } 
		 		
			}
		});
	}
	
	/**
	 * Disables every layer, settings and save while a render runs.
	 */
	private void rimuoviListeners(){
		layer_1.setOnClickListener(null);
		layer_2.setOnClickListener(null);
		layer_3.setOnClickListener(null);
		layer_4.setOnClickListener(null);
		layer_5.setOnClickListener(null);
		layer_6.setOnClickListener(null);
		layer_7.setOnClickListener(null);
		settings.setOnClickListener(null);
		save.setOnClickListener(null);
	}
	
	/**
	 * Divides by the shorter side. For a 4000x3000 photo with 1080 for both sizes, the width is
	 * larger, so the result is round(3000/1080) = round(2.78) = 3. A photo that exceeds neither
	 * size keeps 1. The bounds must already be in options, as after a decode with
	 * inJustDecodeBounds.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // For a very flat photo the ratio can round to 0: 2000x300 gives round(300/1080) =
                // 0, which BitmapFactory treats as 1.
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

	/**
	 * Renders the single layer number passed to execute, off the UI thread. A new instance is made
	 * for each render because an AsyncTask can run only once.
	 */
	private class Elaboratore extends AsyncTask<Integer,Void,Bitmap>{
		private ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			// Removing the listeners first stops a second render or a save from starting while
			// this render uses capturedBitmap.
			rimuoviListeners();
			pb.setVisibility(View.VISIBLE);
		}
		@Override
		protected Bitmap doInBackground(Integer... params) {
			System.gc();
			// Decoding from imagePath on every render means each layer is drawn on the plain photo
			// rather than on the previous layer's output.
			capturedBitmap=BitmapFactory.decodeFile(imagePath,opts);
			int secondi=0;
			int tolleranza=15;
			// Polls once a second for up to 15 seconds and stops as soon as both condizione and
			// posizioneYahoo are complete. An interrupted sleep does not count toward the limit.
			while(secondi<tolleranza && (!MainActivity.condizione.isCompleta() || !MainActivity.posizioneYahoo.isCompleta())){
				try {
					Thread.sleep(1000);
					secondi++;
				} catch (InterruptedException e) {
				}
			}
			// Only condizione decides the outcome here. If posizioneYahoo is still incomplete
			// after the wait, the layer is drawn anyway. Without condizione, the plain decoded
			// photo is returned and the alert is requested.
			if (!MainActivity.condizione.isCompleta()) {
				handler.sendEmptyMessage(123);
			} else {
			// A value outside 1 to 7 leaves the plain decoded photo in capturedBitmap.
			switch(params[0]){
			case LAYER_1:
				capturedBitmap=LayerCreator.getPrimoLayer(Elabora.this, capturedBitmap, MainActivity.condizione,MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			case LAYER_2:
				capturedBitmap=LayerCreator.getSecondoLayer(Elabora.this, capturedBitmap, MainActivity.condizione, MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			case LAYER_3:
				capturedBitmap=LayerCreator.getTerzoLayer(Elabora.this, capturedBitmap, MainActivity.condizione, MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			case LAYER_4:
				capturedBitmap=LayerCreator.getQuartoLayer(Elabora.this, capturedBitmap, MainActivity.condizione, MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			case LAYER_5:
				capturedBitmap=LayerCreator.getQuintoLayer(Elabora.this, capturedBitmap, MainActivity.condizione,  MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			case LAYER_6:
				capturedBitmap=LayerCreator.getSestoLayer(Elabora.this, capturedBitmap, MainActivity.condizione,  MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			case LAYER_7:
				capturedBitmap=LayerCreator.getSettimoLayer(Elabora.this, capturedBitmap, MainActivity.condizione,MainActivity.posizioneYahoo, isDark, isC, isK, isWaterMarkOn);
				break;
			}
			}
			return capturedBitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// capturedBitmap is the same bitmap returned as result. setListeners restores every
			// listener that rimuoviListeners removed, including the bitmap's save.
			pb.setVisibility(View.INVISIBLE);
			iv.setImageBitmap(capturedBitmap);
			setListeners();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
		
	}
	@Override
	public void onResume(){
		super.onResume();
		// RATED and LIKED live in the default preferences, separate from the "settaggi" file that
		// holds the drawing flags. A thumbnail changes only when its flag is true.
		rated=settingsPM.getBoolean("RATED", false);
		liked=settingsPM.getBoolean("LIKED", false);
		if(rated){
			IV_layer6.setImageResource(R.drawable.tokyo);
		}
		if(liked){
			IV_layer7.setImageResource(R.drawable.berlin);
		}
	}
	
	/**
	 * Dismissing the dialog calls setPreferenze, then rereads the drawing flags, then re-renders
	 * currentLayer, so the shown layer is redrawn with the new flags. This happens on every
	 * dismissal, even when nothing was changed.
	 */
	private void createDialogSettings() {

		final SettingsDialog d=new SettingsDialog(this);
		d.setOnDismissListener(new DialogInterface.OnDismissListener(){
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				d.setPreferenze();
				getSettings();
				new Elaboratore().execute(currentLayer);
			}
		});
		d.show();
	}
	
	
	/**
	 * Called in onCreate before the first render and again after each settings dismissal. A
	 * missing key falls back to the defaults given here.
	 */
	private void getSettings() {
		isDark=sharedSettings.getBoolean("isDark", false);
		isC=sharedSettings.getBoolean("isC", true);
		isK=sharedSettings.getBoolean("isK", true);
		isWaterMarkOn=sharedSettings.getBoolean("isWaterMarkOn", true);
	}
	
}

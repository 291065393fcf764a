/*
 * A settings dialog for four display choices: overlay colour (white or black), temperature unit,
 * wind unit and a watermark toggle. The constructor reads the saved values from the "settaggi"
 * preferences into the four boolean fields, then draws each choice. Clicks only change those
 * fields and the on-screen markers. Nothing is stored until a caller runs setPreferenze, which
 * writes all four fields back under the same keys.
 */
package it.qualador.instaweather;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.qualador.camweather.R;

public class SettingsDialog extends Dialog implements OnClickListener{
	private Context context;
	private SharedPreferences settings;
	
	private RelativeLayout lc_white;
	private RelativeLayout lc_black;
	private RelativeLayout temp_c;
	private RelativeLayout temp_f;
	private RelativeLayout wind_k;
	private RelativeLayout wind_m;
	private LinearLayout waterMark;
	
	private ImageView attivo_lc_w;
	private ImageView attivo_lc_b;
	private ImageView attivo_t_c;
	private ImageView attivo_t_f;
	private ImageView attivo_wind_k;
	private ImageView attivo_wind_m;
	
	
	/**
	 * These flags hold the current choices. Each setter below assigns its flag, so setPreferenze
	 * saves whatever was last shown, not what was loaded.
	 */
	private boolean isDark;
	private boolean isC;
	private boolean isK;
	private boolean isWaterMarkOn;

	public SettingsDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE); //TOLGO TITOLO
		setContentView(R.layout.settings);
		
		
		//Layer color
		lc_white = (RelativeLayout)findViewById(R.id.settings_lc_white);
		lc_black = (RelativeLayout)findViewById(R.id.settings_lc_black);
		
		//Temperature
		temp_c = (RelativeLayout)findViewById(R.id.settings_temp_c);
		temp_f = (RelativeLayout)findViewById(R.id.settings_temp_f);
		
		//Wind
		wind_k = (RelativeLayout)findViewById(R.id.settings_wind_k);
		wind_m = (RelativeLayout)findViewById(R.id.settings_wind_m);
		
		//WaterMark
		waterMark = (LinearLayout)findViewById(R.id.settings_wm); 
		
		//Immagini di attivazione
		attivo_lc_w = (ImageView)findViewById(R.id.settings_lc_attivo_w); 
		attivo_lc_b = (ImageView)findViewById(R.id.settings_lc_attivo_b); 
		attivo_t_c = (ImageView)findViewById(R.id.settings_temp_attivo_c); 
		attivo_t_f = (ImageView)findViewById(R.id.settings_temp_attivo_f); 
		attivo_wind_k = (ImageView)findViewById(R.id.settings_wind_attivo_k); 
		attivo_wind_m = (ImageView)findViewById(R.id.settings_wind_attivo_m); 
		
		// The file name and the key names must match the ones in setPreferenze, or saved choices
		// would not be read back.
		settings = context.getSharedPreferences("settaggi", Context.MODE_PRIVATE);
		
		// When nothing has been saved yet, the defaults are a white overlay, Celsius, the "K" wind
		// unit and the watermark on.
		isDark = settings.getBoolean("isDark", false);
		isC = settings.getBoolean("isC", true);
		isK = settings.getBoolean("isK", true);
		isWaterMarkOn = settings.getBoolean("isWaterMarkOn", true);
		
		lc_white.setOnClickListener(this);
		lc_black.setOnClickListener(this);
		temp_c.setOnClickListener(this);
		temp_f.setOnClickListener(this);
		wind_k.setOnClickListener(this);
		wind_m.setOnClickListener(this);
		waterMark.setOnClickListener(this);
		
		// These calls must come after the findViewById lookups above, because they change the
		// visibility and background of those views. Each call also writes back the value just
		// loaded, so the fields are unchanged.
		setLayerColor(isDark);
		setTemperatura(isC);
		setWindSpeed(isK);
		setWatermark();
		
	}

	
	@Override
	public void onClick(View v) {
		// A click on any view other than the seven registered above matches no case and does
		// nothing.
		switch (v.getId()){
			case R.id.settings_lc_white:
				setLayerColor(false);
				break;
			case R.id.settings_lc_black:
				setLayerColor(true);
				break;
			case R.id.settings_temp_c:
				setTemperatura(true);
				break;
			case R.id.settings_temp_f:
				setTemperatura(false);
				break;
			case R.id.settings_wind_k:
				setWindSpeed(true);
				break;
			case R.id.settings_wind_m:
				setWindSpeed(false);
				break;
			case R.id.settings_wm:
				switchWatermark();
				break;
		}
	}
	
	/**
	 * This inverts the flag before it repaints. Two clicks return to the first state.
	 */
	private void switchWatermark(){
		isWaterMarkOn = !isWaterMarkOn;
		if (isWaterMarkOn)
			waterMark.setBackgroundResource(R.drawable.wateron);
		else
			waterMark.setBackgroundResource(R.drawable.wateroff);
	} 
	
	/**
	 * This only repaints from the current flag and does not change it. The constructor uses it to
	 * show the loaded value.
	 */
	private void setWatermark(){
		if (isWaterMarkOn)
			waterMark.setBackgroundResource(R.drawable.wateron);
		else
			waterMark.setBackgroundResource(R.drawable.wateroff);
	} 
	
	//Imposta attivo la voce scelta, rimuove dalle altre l'attivazione
	private void setWindSpeed(boolean isK){
		// Exactly one of the two markers is visible, so the pair always shows a single selected
		// unit.
		this.isK = isK;
		if (isK){
			attivo_wind_k.setVisibility(View.VISIBLE);
			attivo_wind_m.setVisibility(View.INVISIBLE);
		}
		else{
			attivo_wind_k.setVisibility(View.INVISIBLE);
			attivo_wind_m.setVisibility(View.VISIBLE);
		}
	}
	
	private void setTemperatura(boolean isC){
		this.isC = isC;
		if (isC){
			attivo_t_c.setVisibility(View.VISIBLE);
			attivo_t_f.setVisibility(View.INVISIBLE);
		}
		else{
			attivo_t_c.setVisibility(View.INVISIBLE);
			attivo_t_f.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This follows the same pattern as the two methods above: store the flag, show the marker of
	 * the chosen option and hide the other.
	 */
	private void setLayerColor(boolean isDark){
		this.isDark = isDark;
		if (isDark){
			attivo_lc_b.setVisibility(View.VISIBLE);
			attivo_lc_w.setVisibility(View.INVISIBLE);
		}
		else{
			attivo_lc_w.setVisibility(View.VISIBLE);
			attivo_lc_b.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * This writes all four keys in one editor. commit() saves synchronously on the calling thread,
	 * so choices made in the dialog reach storage only when this runs.
	 */
	public void setPreferenze(){
		settings = context.getSharedPreferences("settaggi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isDark", isDark);
		editor.putBoolean("isC", isC);
		editor.putBoolean("isK", isK);
		editor.putBoolean("isWaterMarkOn", isWaterMarkOn);
		editor.commit();
	}
}

/*
 * The path read from the intent is kept in a field so the click handler, created in onCreate, can
 * build the file Uri when the user shares.
 */
package it.qualador.instaweather;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import it.qualador.camweather.R;
import it.qualador.instaweather.utils.NoSearchActivity;

import java.io.File;

/**
 * Shows the picture saved by Elabora (extra "image_path") and shares it through the system's
 * chooser.
 */
public class ShareActivity extends NoSearchActivity {
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		imagePath = getIntent().getStringExtra("image_path");
		((ImageView) findViewById(R.id.share_foto)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		findViewById(R.id.share_others).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				// The type image/jpeg matches the .jpg files the app writes.
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				// createChooser lets the user pick the target app on every share, with the title
				// "Share".
				startActivity(Intent.createChooser(share, "Share"));
			}
		});
	}
}

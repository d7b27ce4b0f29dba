// Replacement for the CropImage library's intent builder (not served by any registry): builds the
// crop intent from its arguments.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {
	public static final String ACTION_CROP = "com.android.camera.action.CROP";
	private final int aspectX, aspectY, outputX, outputY;
	private final Uri saveUri;
	private Uri sourceImage;
	private boolean scale = true;
	private boolean scaleUpIfNeeded;

	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		this.saveUri = saveUri;
	}

	public CropImageIntentBuilder setSourceImage(Uri uri) { sourceImage = uri; return this; }

	public CropImageIntentBuilder setScale(boolean scale) { this.scale = scale; return this; }

	public CropImageIntentBuilder setScaleUpIfNeeded(boolean scaleUp) { scaleUpIfNeeded = scaleUp; return this; }

	public Intent getIntent(Context context) {
		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(sourceImage, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", scale);
		intent.putExtra("scaleUpIfNeeded", scaleUpIfNeeded);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, saveUri);
		return intent;
	}
}
